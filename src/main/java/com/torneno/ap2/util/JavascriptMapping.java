/*
 * Maps a portal object type ID to a fixed action name, building the lookup table lazily on the
 * first call. Because the method is synchronized, the table is filled once and is never read while
 * half built.
 */
package com.torneno.ap2.util;

import com.torneno.suiteapi.common.ObjectTypeMapping;

import java.util.HashMap;
import java.util.Map;

public class JavascriptMapping {

    private static Map _urlMap;

    public static synchronized String getMapping(Integer id) {
      if (_urlMap == null) {
        _urlMap = new HashMap();
        _urlMap.put(ObjectTypeMapping.TYPE_COMMUNITY, "ACGetCommunity");
        _urlMap.put(ObjectTypeMapping.TYPE_DISCUSSION_THREAD, "GetThread");
        _urlMap.put(ObjectTypeMapping.TYPE_DOCUMENT, "ACGetDocument");
        _urlMap.put(ObjectTypeMapping.TYPE_FOLDER, "ACGetFolder");
        _urlMap.put(ObjectTypeMapping.TYPE_FORUM, "GetForum");        
        _urlMap.put(ObjectTypeMapping.TYPE_GROUP, "APGetGroup");
        _urlMap.put(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER, "ACGetKnowledgeCenter");
        _urlMap.put(ObjectTypeMapping.TYPE_PAGE, "GetPage");
        _urlMap.put(ObjectTypeMapping.TYPE_USER, "APGetUser");
      }
      // An ID that is not among the nine types put above returns null.
      return (String) _urlMap.get(id);      
    }
    
}
