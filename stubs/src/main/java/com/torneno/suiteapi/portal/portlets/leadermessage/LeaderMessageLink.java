// Stand-in for the platform's link of a leader message.
package com.torneno.suiteapi.portal.portlets.leadermessage;

import com.torneno.suiteapi.portal.portlets.links.Link;

public class LeaderMessageLink extends Link {
  public LeaderMessageLink() {
  }
}
