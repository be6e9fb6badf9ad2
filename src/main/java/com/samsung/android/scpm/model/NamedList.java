/*
 * Pairs a sync period string with a list of KeyValue entries; the list reference is stored as
 * passed.
 */
package com.samsung.android.scpm.model;

import java.util.List;

public class NamedList {
  public final String syncPeriod;
  public final List<KeyValue> items;

  public NamedList(String syncPeriod, List<KeyValue> items) {
    this.syncPeriod = syncPeriod;
    this.items = items;
  }
}
