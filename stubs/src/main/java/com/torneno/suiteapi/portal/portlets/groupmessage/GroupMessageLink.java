// Stand-in for the platform's link of a group message.
package com.torneno.suiteapi.portal.portlets.groupmessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

public class GroupMessageLink extends Link {
  public GroupMessageLink() {
  }
}
