package com.samsung.android.scpm.model;

public class CodedValue {
  public final String label;
  public final int code;

  public CodedValue(String label, int code) {
    this.label = label;
    this.code = code;
  }
}
