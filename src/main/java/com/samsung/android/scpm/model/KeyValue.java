/*
 * Describes a named, versioned entry that carries either an integer item id or a content URL.
 */
package com.samsung.android.scpm.model;

public class KeyValue {
  public final String name;
  public final String version;
  public final int itemId;
  public final String contentUrl;

  /**
   * The item-id form always leaves contentUrl null.
   */
  public KeyValue(String name, String version, int itemId) {
    this.name = name;
    this.version = version;
    this.itemId = itemId;
    this.contentUrl = null;
  }

  /**
   * The URL form sets itemId to -1, so -1 marks a value built from a URL.
   */
  public KeyValue(String name, String version, String contentUrl) {
    this.name = name;
    this.version = version;
    this.contentUrl = contentUrl;
    this.itemId = -1;
  }
}
