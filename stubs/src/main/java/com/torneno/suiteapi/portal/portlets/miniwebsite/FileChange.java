// Stand-in for the platform's record of a mini website body moving from one file to another.
package com.torneno.suiteapi.portal.portlets.miniwebsite;

import java.io.Serializable;

public class FileChange implements Serializable {
  private String oldFilename;
  private String newFilename;

  public FileChange() {
  }

  public FileChange(String oldFilename, String newFilename) {
    this.oldFilename = oldFilename;
    this.newFilename = newFilename;
  }

  public String getOldFilename() {
    return oldFilename;
  }

  public void setOldFilename(String oldFilename) {
    this.oldFilename = oldFilename;
  }

  public String getNewFilename() {
    return newFilename;
  }

  public void setNewFilename(String newFilename) {
    this.newFilename = newFilename;
  }
}
