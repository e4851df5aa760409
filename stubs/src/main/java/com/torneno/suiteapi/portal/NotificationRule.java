// Stand-in for the platform's notification rule: a user's preferences for one rule type.
package com.torneno.suiteapi.portal;

import java.io.Serializable;

public class NotificationRule implements Serializable {
  private String type;
  private int[] messageIds = new int[0];
  private String[] channels = new String[0];
  private String[] sources = new String[0];

  public NotificationRule() {
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int[] getMessageIds() {
    return messageIds;
  }

  public void setMessageIds(int[] messageIds) {
    this.messageIds = messageIds;
  }

  public String[] getChannels() {
    return channels;
  }

  public void setChannels(String[] channels) {
    this.channels = channels;
  }

  public String[] getSources() {
    return sources;
  }

  public void setSources(String[] sources) {
    this.sources = sources;
  }
}
