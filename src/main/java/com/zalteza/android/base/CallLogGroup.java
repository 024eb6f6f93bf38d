package com.zalteza.android.base;

import java.util.ArrayList;

public class CallLogGroup
{
  private String name;
  private ArrayList<CallLogItem> items = new ArrayList();

  /**
   * Returns null when the group is empty.
   */
  public CallLogItem getFirstItem() { if (this.items.size() > 0) {
      return this.items.get(0);
    }
    return null; }

  /**
   * Returns the live list, so changes made by callers alter the group.
   */
  public ArrayList<CallLogItem> getItems()
  {
    return this.items;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
