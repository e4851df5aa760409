/*
 * Holds the state of a discussion-thread portlet's configuration screen as a Struts form bean: the
 * portlet and group ids, the forum summaries to choose from, the chosen forum with its id and
 * name, the monitored forums, and an anonymous-posting setting. Apart from reset and the
 * session-based configuration check, every member only stores or returns one field. There are two
 * separate "configured" answers. One is a plain field. The other is read from the portlet session
 * under IS_PORTLET_CONFIGURED.
 */
package com.torneno.ap2.p.dt.mediator;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ForumSummary;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Form Bean for the Discussion Thread Portlet Config configuration flow.
 */
public class ConfigForm extends BaseActionForm {

  /**
   * Session attribute key. isPortletConfigured(PortletSession) tests only whether some value is
   * stored under it, never what the value is.
   */
  public static final String IS_PORTLET_CONFIGURED = "isConfigured";

  private String _action = null;
  /**
   * Stored and returned as the same array reference, so changes made by a caller to its elements
   * are seen through getSummaries. It is null until set.
   */
  private ForumSummary _summaries[] = null;
  private boolean _groupForum;
  private String _groupName;
  private Long _groupId;
  private Long _portletId;
  private boolean _isPortletConfigured;
  private String _monitoredForums;

  private Long _forumId;
  private Forum _forum;
  private String _forumName;
  /**
   * Kept as a String, not a boolean; this class does no parsing, so any interpretation happens
   * where it is read.
   */
  private String _allowAnonymousPosting;

  public Long getPortletId() {
    return _portletId;
  }

  public void setPortletId(final Long portletId) {
    this._portletId = portletId;
  }

  public String getAction() {
    return _action;
  }

  public void setAction(final String action) {
    this._action = action;
  }

  public ForumSummary[] getSummaries() {
    return _summaries;
  }

  public void setSummaries(final ForumSummary[] summaries) {
    this._summaries = summaries;
  }

  public boolean isGroupForum() {
    return _groupForum;
  }

  public void setGroupForum(final boolean groupForum) {
    this._groupForum = groupForum;
  }

  public String getGroupName() {
    return _groupName;
  }

  public void setGroupName(final String groupName) {
    this._groupName = groupName;
  }

  /**
   * Struts calls reset before it fills the form from request parameters. Only _groupForum is
   * cleared, so a request without a groupForum parameter reads false instead of keeping an earlier
   * true, while every other field keeps its previous value.
   */
  @Override
  public void reset(final ActionMapping mapping, final HttpServletRequest request) {
    _groupForum = false;
  }

  public Long getGroupId() {
    return _groupId;
  }

  public void setGroupId(final Long groupId) {
    this._groupId = groupId;
  }

  public boolean isPortletConfigured() {
    return _isPortletConfigured;
  }

  public void setPortletConfigured(final boolean isPortletConfigured) {
    this._isPortletConfigured = isPortletConfigured;
  }

  public String getMonitoredForums() {
    return _monitoredForums;
  }

  public void setMonitoredForums(final String monitoredForums) {
    this._monitoredForums = monitoredForums;
  }

  /**
   * Independent of the _isPortletConfigured field: this overload returns true as soon as the
   * session holds any value under "isConfigured", even if setPortletConfigured(false) was called.
   */
  public boolean isPortletConfigured(final PortletSession portletSession) {
    return portletSession.getAttribute(IS_PORTLET_CONFIGURED) != null;
  }

  public Long getForumId() {
    return _forumId;
  }

  public void setForumId(final Long forumId) {
    this._forumId = forumId;
  }

  public Forum getForum() {
    return _forum;
  }

  public void setForum(final Forum forum) {
    this._forum = forum;
  }

  public String getAllowAnonymousPosting() {
    return _allowAnonymousPosting;
  }

  public void setAllowAnonymousPosting(final String anonymousPosting) {
    _allowAnonymousPosting = anonymousPosting;
  }

  public String getForumName() {
    return _forumName;
  }

  public void setForumName(final String name) {
    _forumName = name;
  }
}
