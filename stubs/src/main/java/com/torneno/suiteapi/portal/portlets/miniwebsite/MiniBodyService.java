// Stand-in for the platform's store of mini website bodies, keyed by file id.
package com.torneno.suiteapi.portal.portlets.miniwebsite;

import com.torneno.exceptions.AppianException;

import java.io.FileNotFoundException;

public interface MiniBodyService {
  String readWebsiteBody(String id) throws AppianException;

  void createWebsiteBody(String id, String text) throws AppianException;

  void updateWebsiteBody(String id, String text) throws AppianException;

  void copyWebsiteBody(String newId, String oldId) throws FileNotFoundException, AppianException;

  void deleteWebsiteBody(String id) throws AppianException;
}
