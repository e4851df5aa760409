package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form shared by the feedback prepare and send actions. pageName only builds the default subject;
 * the send action reads the name from the stored page.
 */
public class NotificationsSendFeedbackForm extends BaseActionForm
{
	// the subject used for the notification
	private String _subject = null;
	public String getSubject() { return _subject; }
	public void setSubject(String subject_) { this._subject = subject_; }
	
  // the message to send to the users as a notification when the message is sent
  private String _msg = null;
  public String getMsg() { return _msg; }
  public void setMsg(String msg_) {this._msg = msg_; }

  private String _pageId = null;
  public String getPageId() { return _pageId; }
  public void setPageId(String pageId_) {this._pageId = pageId_; }

  private String _pageName = null;
  public String getPageName() { return _pageName; }
  public void setPageName(String pageName_) {this._pageName = pageName_; }

}
