package com.torneno.ap2;

import com.torneno.common.struts.BaseActionForm;

/**
 * Holds the group id, subject and body for EmailGroup. All three are null until set, and a null
 * group id makes EmailGroup send nothing.
 */
public class EmailGroupForm extends BaseActionForm {
  private Integer _gid = null;
  private String _body = null;
  private String _subject = null;

  /** Getter for property _gid.
   * @return Value of property _gid.
   */
  public Integer getGid() {
    return _gid;
  }

  /** Setter for property _gid.
   * @param gid_ New value of property _gid.
   */
  public void setGid(Integer gid_) {
    this._gid = gid_;
  }

  /** Getter for property _subject.
   * @return Value of property _subject.
   */
  public String getSubject() {
    return _subject;
  }

  /** Setter for property _subject.
   * @param subject_ New value of property _subject.
   */
  public void setSubject(String subject_) {
    this._subject = subject_;
  }

  /** Getter for property _body.
   * @return Value of property _body.
   */
  public String getBody() {
    return _body;
  }

  /** Setter for property _body.
   * @param body_ New value of property _body.
   */
  public void setBody(String body_) {
    this._body = body_;
  }

}
