/*
 * Struts form bean holding the notification preference screen's data. It carries the applications
 * list, the selected application and notification type ids as raw strings, and the custom
 * attributes, media and rules for that type. NotificationsAction fills it, setting only the
 * applications when no type is chosen.
 */
package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.portal.Application;
import com.torneno.suiteapi.portal.Attribute;
import com.torneno.suiteapi.portal.Medium;
import com.torneno.suiteapi.portal.NotificationRule;

public class NotificationConfigForm extends BaseActionForm 
{
	private Application[] _applications = null;
	public Application[] getApplications() {
		return _applications;
	}
	public void setApplications(Application[] applications_) {
		this._applications = applications_;
	}
	
	private String _applicationId = null;
	public String getApplicationId() {
		return _applicationId;
	}
	public void setApplicationId(String applicationId_) {
		this._applicationId = applicationId_;
	}
	
	/**
	 * Kept as the unparsed request text; NotificationsAction parses its own int copy separately.
	 */
	private String _notificationTypeId = null;
	public String getNotificationTypeId() {
		return _notificationTypeId;
	}
	public void setNotificationTypeId(String notificationTypeId_) {
		this._notificationTypeId = notificationTypeId_;
	}
	
	private Attribute[] _attributes = null;
	public Attribute[] getAttributes() {
		return _attributes;
	}
	public void setAttributes(Attribute[] attributes_) {
		this._attributes = attributes_;
	}
	
	private Medium[] _media = null;
	public Medium[] getMedia() {
		return _media;
	}
	public void setMedia(Medium[] media_) {
		this._media = media_;
	}
	
	private NotificationRule[] _rule = null;
	public NotificationRule[] getRule() {
		return _rule;
	}
	public void setRule(NotificationRule[] rule_) {
		this._rule = rule_;
	}

}
