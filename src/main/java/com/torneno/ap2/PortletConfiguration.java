/*
 * Supplies typed settings for forums, the mini website, process notes, proxy and portal features,
 * read through AbstractConfiguration from the resource named in the constructor. Each getter names
 * one key and passes a default value. String, int and list settings go through the superclass
 * helpers, while long and boolean settings are read from getConfiguration() directly.
 */
package com.torneno.ap2;

import com.torneno.common.config.AbstractConfiguration;

import java.util.Collections;
import java.util.List;

public class PortletConfiguration extends AbstractConfiguration {
    
    public PortletConfiguration() {
        super("resources.appian.ap.constants");
    }
    
   public long getProcessNotesCacheMaxByteCount() {
        // The three cache groups (forums, mini and process notes) each have a file count, a byte
        // count and a lifetime setting, several of which default to -1.
        return getConfiguration().getLong("process.notes.cache.maxbytecount", -1);
    }

    public String getForumsPrependRead() {
        return getString("forums.prepend.read", "");
    }

    public int getMiniCacheMaxFileCount() {
        return getInt("mini.cache.maxfilecount", 1024);
    }

    public String getForumsMessageBodyNotFound() {
        return getString("forums.message.bodynotfound", "The content of the message was not found.");
    }

    public String getMiniPrependWrite() {
        return getString("mini.prepend.write", "");
    }

    public int getForumsCacheMaxLifeInSeconds() {
        return getInt("forums.cache.maxlifeinseconds", 60);
    }

    public String getProxyPort() {
        return getString("proxy.port", "");
    }

    public int getForumsCacheMaxFileCount() {
        return getInt("forums.cache.maxfilecount", -1);
    }

    public String getMiniPrependRead() {
        return getString("mini.prepend.read", "");
    }

    public List<String> getPortalPortletAttributePrefixes() {
        // The default passed is a one-element unmodifiable list holding "ap_".
        return getList("portal.portlet.attribute.prefixes", Collections.singletonList("ap_"));
    }

    public long getMiniCacheMaxLifeInSeconds() {
        return getConfiguration().getLong("mini.cache.maxlifeinseconds", -1);
    }

    /**
     * The forums byte limit is read as an int, while the mini and process notes byte limits are
     * read as longs.
     */
    public int getForumsCacheMaxByteCount() {
        return getInt("forums.cache.maxbytecount", -1);
    }

    public String getProxyHost() {
        return getString("proxy.host", "");
    }

    public long getProcessNotesCacheMaxLifeInSeconds() {
        return getConfiguration().getLong("process.notes.cache.maxlifeinseconds", 60);
    }

    public long getMiniCacheMaxByteCount() {
        // 10 * 1024 * 1024 evaluates to 10485760 as an int and is widened to long for the call.
        return getConfiguration().getLong("mini.cache.maxbytecount", 10 * 1024 * 1024);
    }

    public String getProcessNotesPrependWrite() {
        return getString("process.notes.prepend.write", "");
    }

    public String getForumsPrependWrite() {
        return getString("forums.prepend.write", "");
    }

    public String getProcessNotesPrependRead() {
        return getString("process.notes.prepend.read", "");
    }

    public boolean getForumsQuoting() {
        return getConfiguration().getBoolean("forums.quoting", false);
    }

    public long getPortalAdministratorsId() {
        return getConfiguration().getLong("portal.administrators.id", 1);
    }

    public int getProcessNotesCacheMaxFileCount() {
        return getInt("process.notes.cache.maxfilecount", -1);
    }

    public String getMiniBodyNotFound() {
        return getString("mini.bodynotfound", "The content of the mini website was not found.");
    }
}
