// Stand-in for the platform's content bean of a community.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

public class Community extends Content {

  public Community() {
  }
}
