package com.samsung.android.scpm.model;

public class KeyValue {
  public final String key;
  public final String value;
  public final int priority;
  public final String extra;

  public KeyValue(String key, String value, int priority) {
    this.key = key;
    this.value = value;
    this.priority = priority;
    this.extra = null;
  }

  public KeyValue(String key, String value, String extra) {
    this.key = key;
    this.value = value;
    this.extra = extra;
    this.priority = -1;
  }
}
