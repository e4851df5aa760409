// Stand-in for the platform's view bean of a collaboration folder.
package com.torneno.ac.beans;

import com.torneno.suiteapi.collaboration.Folder;

public class CollaborationFolder {

  private final Folder folder;

  public CollaborationFolder(Folder folder) {
    this.folder = folder;
  }

  public Folder getFolder() {
    return folder;
  }

  public String getName() {
    return folder.getName();
  }
}
