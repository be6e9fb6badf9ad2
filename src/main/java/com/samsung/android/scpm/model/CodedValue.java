/*
 * Holds a title and an integer category id, both fixed once by the constructor.
 */
package com.samsung.android.scpm.model;

public class CodedValue {
  public final String title;
  public final int categoryId;

  public CodedValue(String title, int categoryId) {
    this.title = title;
    this.categoryId = categoryId;
  }
}
