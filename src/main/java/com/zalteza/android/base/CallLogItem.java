package com.zalteza.android.base;

import java.io.Serializable;

public class CallLogItem implements Serializable
{
  public String local = "";
  public String callName = "";

  public String callNumber = "";
  
  /**
   * -999 marks a timestamp that was never set.
   */
  public long callTimestamp = -999L;
  
  public String callLength = "";
  
  public String callType = "";
  
  /**
   * The constructor repeats the field defaults, except callType, which keeps its initializer "".
   */
  public int directCall = 1;

  public CallLogItem()
  {
    this.callName = "";
    this.callNumber = "";
    this.callTimestamp = -999L;
    this.callLength = "";
    this.directCall = 1;
    this.local = "";
  }

  public String toString()
  {
    return "KcCallLogItem [local=" + this.local + ", callName=" + this.callName + ", callNumber=" + this.callNumber + ", calltimestamp=" + this.callTimestamp + ", calltimelength=" + this.callLength + ", ctype=" + this.callType + ", directCall=" + this.directCall + "]";
  }
}
