// Stand-in for the platform's metadata of one version of a mini website (state, body file, lock, options).
package com.torneno.suiteapi.portal.portlets.miniwebsite;

import java.io.Serializable;
import java.sql.Timestamp;

public class MiniMetadata implements Serializable {
  /** Created, with no content yet. */
  public static final Integer STATE_NEW = Integer.valueOf(0);
  /** Being edited by the lock holder. */
  public static final Integer STATE_DRAFT = Integer.valueOf(1);
  /** Submitted for approval. */
  public static final Integer STATE_SUBMISSION = Integer.valueOf(2);
  /** The published version. */
  public static final Integer STATE_PUBLISHED = Integer.valueOf(3);

  private Integer state;
  private String filename;
  private String lockedBy;
  private boolean approvalRequired;
  private boolean versioned;
  private String template;
  private String versionId;
  private Timestamp timestamp;

  public MiniMetadata() {
  }

  public Integer getState() {
    return state;
  }

  public void setState(Integer state) {
    this.state = state;
  }

  /** The id under which the body is kept by the body service. */
  public String getFilename() {
    return filename;
  }

  public void setFilename(String filename) {
    this.filename = filename;
  }

  /** The user editing the website, or null. */
  public String getLockedBy() {
    return lockedBy;
  }

  public void setLockedBy(String lockedBy) {
    this.lockedBy = lockedBy;
  }

  public boolean isApprovalRequired() {
    return approvalRequired;
  }

  public void setApprovalRequired(boolean approvalRequired) {
    this.approvalRequired = approvalRequired;
  }

  public boolean isVersioned() {
    return versioned;
  }

  public void setVersioned(boolean versioned) {
    this.versioned = versioned;
  }

  public String getTemplate() {
    return template;
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  /** The version number, as text. */
  public String getVersionId() {
    return versionId;
  }

  public void setVersionId(String versionId) {
    this.versionId = versionId;
  }

  public Timestamp getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Timestamp timestamp) {
    this.timestamp = timestamp;
  }
}
