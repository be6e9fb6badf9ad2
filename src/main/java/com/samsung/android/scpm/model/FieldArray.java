/*
 * Unpacks a positional string array into seven named fields, so a shorter array leaves the
 * trailing fields null.
 */
package com.samsung.android.scpm.model;

public class FieldArray {
  public final String item;
  public final String category;
  public final String data1;
  public final String data2;
  public final String data3;
  public final String data4;
  public final String data5;

  public FieldArray(String[] values) {
    // For a three-element array, item, category and data1 are set and data2 through data5 stay
    // null.
    this.item = getOrNull(values, 0);
    this.category = getOrNull(values, 1);
    this.data1 = getOrNull(values, 2);
    this.data2 = getOrNull(values, 3);
    this.data3 = getOrNull(values, 4);
    this.data4 = getOrNull(values, 5);
    this.data5 = getOrNull(values, 6);
  }

  /**
   * Returns the element at index, or null when the array is too short; a null array still throws
   * NullPointerException, since only index errors are caught.
   */
  private static String getOrNull(String[] values, int index) {
    try {
      return values[index];
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }
}
