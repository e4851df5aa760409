/*
 * Form bean for deletions: one id as text, a comma-separated id list as text, and a delete-all
 * flag that is false by default.
 */
package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseActionForm;

public class NotificationsDeleteNotificationForm extends BaseActionForm
{
  // The single notification to be deleted
  private String _notification;

  public String getNotification() { return this._notification; }
  public void setNotification(String notification_) { this._notification = notification_; }

  /**
   * Comma-separated ids such as 12,34; read only when the flag is off and no single id is set.
   */
  private String _notifications;

  public String getNotifications() { return this._notifications; }
  public void setNotifications(String notifications_) { this._notifications = notifications_; }

	private boolean deleteAllNotifications = false;

	/**
	 * @param deleteAllNotifications the deleteAllNotifications to set
	 */
	public void setDeleteAllNotifications(boolean deleteAllNotifications) {
		this.deleteAllNotifications = deleteAllNotifications;
	}

	/**
	 * @return the deleteAllNotifications
	 */
	public boolean isDeleteAllNotifications() {
		return deleteAllNotifications;
	}
}
