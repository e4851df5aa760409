// Stand-in for the platform's content bean of a knowledge folder.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

public class KnowledgeFolder extends Content {

  public KnowledgeFolder() {
  }
}
