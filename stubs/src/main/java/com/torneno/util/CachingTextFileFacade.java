// Stand-in for the platform's text file store with a most-recently-used cache in front.
package com.torneno.util;

import com.torneno.ap2.p.mini.services.body.MRUFileCache;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads and writes whole text files by name through an MRUFileCache. Entries are refreshed when
 * the file on disk is newer, so the time to live is not applied separately.
 */
public class CachingTextFileFacade {

  private final MRUFileCache cache;

  public CachingTextFileFacade(int maxCount, long maxBytes, long secondsToLive, String writePrepend,
      String readPrepend) {
    this.cache = new MRUFileCache(maxCount, maxBytes, writePrepend, readPrepend);
  }

  public String fetchFile(String name) throws FileNotFoundException, IOException {
    return cache.fetchFile(name);
  }

  public void storeFile(String name, String contents) throws IOException {
    cache.storeFile(name, contents);
  }

  public void removeFile(String name) {
    cache.removeFile(name);
  }
}
