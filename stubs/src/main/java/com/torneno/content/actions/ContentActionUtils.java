// Stand-in for the platform's content action helpers.
package com.torneno.content.actions;

import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;

import javax.servlet.http.HttpServletRequest;

public class ContentActionUtils {

  /**
   * The content item at the given version (-1 for the current one).
   */
  public static Content getContent(HttpServletRequest request, ContentService cs, Long id, Integer version)
      throws Exception {
    return cs.download(id, version, Boolean.FALSE)[0];
  }
}
