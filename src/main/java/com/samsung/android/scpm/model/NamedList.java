package com.samsung.android.scpm.model;

import java.util.List;

public class NamedList {
  public final String name;
  public final List<KeyValue> items;

  public NamedList(String name, List<KeyValue> items) {
    this.name = name;
    this.items = items;
  }
}
