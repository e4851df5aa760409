// Stand-in for the platform's description of a file download (kept in the request under its id).
package com.torneno.km.beans;

import java.util.UUID;

public class DownloadProperties {

  private final String downloadId = "download_" + UUID.randomUUID().toString();
  private String filePath;
  private String fileName;

  public String getDownloadId() {
    return downloadId;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
}
