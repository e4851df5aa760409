// Stand-in for the platform's content bean of a knowledge document.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

import java.sql.Timestamp;

public class Document extends Content {

  private Integer _state;
  private Timestamp _expirationTimestamp;
  private String _internalFilename;
  private String _displayName;

  public Document() {
  }

  /**
   * 255 for a published document; other values mean it awaits approval.
   */
  public Integer getState() {
    return _state;
  }

  public void setState(Integer state_) {
    _state = state_;
  }

  /**
   * Null when the document never expires.
   */
  public Timestamp getExpirationTimestamp() {
    return _expirationTimestamp;
  }

  public void setExpirationTimestamp(Timestamp expirationTimestamp_) {
    _expirationTimestamp = expirationTimestamp_;
  }

  /**
   * The server path of the file that holds this version's bytes.
   */
  public String getInternalFilename() {
    return _internalFilename;
  }

  public void setInternalFilename(String internalFilename_) {
    _internalFilename = internalFilename_;
  }

  /**
   * The file name shown to users, with its extension.
   */
  public String getDisplayName() {
    return _displayName;
  }

  public void setDisplayName(String displayName_) {
    _displayName = displayName_;
  }
}
