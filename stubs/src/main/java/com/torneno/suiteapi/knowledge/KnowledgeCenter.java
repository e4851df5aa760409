// Stand-in for the platform's content bean of a knowledge center.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

public class KnowledgeCenter extends Content {

  public KnowledgeCenter() {
  }
}
