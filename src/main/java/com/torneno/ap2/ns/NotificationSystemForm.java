package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form for NotificationSystemAction; every field starts null, and that action turns a null subject
 * into an empty one and trims it.
 */
public class NotificationSystemForm extends BaseActionForm
{
  // the userids of all checks on-screen
  private String _users = null;
  public String getUsers() { return _users; }
  public void setUsers(String users_) {this._users = users_; }
	
  // the groupids of all checks on-screen
  private String _groups = null;
  public String getGroups() { return _groups; }
  public void setGroups(String groups_) {this._groups = groups_; }

  // the message to send to the users as a notification when the message is sent
  private String _msg = null;
  public String getMsg() { return _msg; }
  public void setMsg(String msg_) {this._msg = msg_; }

  // the subject used for the notification
  private String _subject = null;
  public String getSubject() { return _subject; }
  public void setSubject(String subject_) { this._subject = subject_; }
}
