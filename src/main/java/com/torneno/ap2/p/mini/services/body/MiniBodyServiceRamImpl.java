/*
 * Keeps website body text in the static RamStore map, keyed by the caller's string, so contents
 * live only in this JVM's memory and every instance shares them. Create and update both overwrite
 * any existing entry.
 */
package com.torneno.ap2.p.mini.services.body;

import com.torneno.services.exceptions.ServiceException;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;

/**
 * Implementation of Miniwebsite body service that uses RAM (Random Access Memory) to persist data.
 *
 */
public class MiniBodyServiceRamImpl implements MiniBodyService
{
  public String readWebsiteBody(String text_) throws ServiceException
  {
    return (String) RamStore.data.get(text_);
  }

  public void createWebsiteBody(String key_, String value_) throws ServiceException
  {
    RamStore.data.put(key_, value_);
  }

  public void updateWebsiteBody(String key_, String value_) throws ServiceException
  {
    RamStore.data.put(key_, value_);
  }

  public void copyWebsiteBody(String newKey_, String origText_) throws ServiceException
  {
    // If the source key is absent, the new key is mapped to null rather than left out.
    RamStore.data.put(newKey_, RamStore.data.get(origText_));
  }

  public void deleteWebsiteBody(String text_) throws ServiceException
  {
    RamStore.data.remove(text_);
  }
}
