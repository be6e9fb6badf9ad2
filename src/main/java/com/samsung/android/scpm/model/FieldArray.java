package com.samsung.android.scpm.model;

public class FieldArray {
  public final String value0;
  public final String value1;
  public final String value2;
  public final String value3;
  public final String value4;
  public final String value5;
  public final String value6;

  public FieldArray(String[] values) {
    this.value0 = getOrNull(values, 0);
    this.value1 = getOrNull(values, 1);
    this.value2 = getOrNull(values, 2);
    this.value3 = getOrNull(values, 3);
    this.value4 = getOrNull(values, 4);
    this.value5 = getOrNull(values, 5);
    this.value6 = getOrNull(values, 6);
  }

  private static String getOrNull(String[] values, int index) {
    try {
      return values[index];
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }
}
