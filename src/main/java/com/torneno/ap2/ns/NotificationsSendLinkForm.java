package com.torneno.ap2.ns;

import com.torneno.common.struts.BaseActionForm;

/**
 * This form is used by the send links screen to send links 
 * to a group of users.  The groups and users needs to be specified.
 */
public class NotificationsSendLinkForm extends BaseActionForm {

    private static final String SEPARATOR = ",";  
    private static final String EMPTY = "";  

    private String _users  = null;
    private String _groups = null;
    private String _subject  = null;
    private String _msg  = null;
    private String _pageId = null;
    private String _pageName = null;
    // distinguishes business content of different types
    private String _$dashboardModelId;
    private String _$dashboardProcessId;
    private String _$isDefaultDashboard;

    public String getUsers() 
    {
      return _users;
    }

    /**
     * Never returns null. A null or empty value gives an empty array. Tokens are trimmed, and
     * String.split drops trailing empty tokens: "a, b," gives ["a","b"] and "a,,b" gives
     * ["a","","b"].
     */
    public String[] getUsersList() 
    {
      String[] users = new String[0];

      if ((this.getUsers() != null) && !this.getUsers().equals(EMPTY))
      {
        users = (this.getUsers()).trim().split("\\s*" + SEPARATOR + "\\s*");
      }

      return users;
    }

    public void setUsers(String users_) 
    {
      _users = users_;
    }

    public String getGroups() 
    {
      return _groups;
    }

  /*
   * This needs to convert the passed in groups, which are Strings into
   * Long objects to do a proper search.
   */
    public Long[] getGroupsList() {
      
        Long[] groups = new Long[0];

        // A lone "," splits to zero tokens and gives an empty array.
        if ((this.getGroups() != null) && !this.getGroups().equals(EMPTY)) 
        {
          String[] tokenizedGroups = (this.getGroups()).split(SEPARATOR);

          groups = new Long[tokenizedGroups.length];
          for (int i = 0; i < tokenizedGroups.length; i++) {
            // Each token must be a number, spaces around it aside: "12, 34" gives [12, 34], but
            // "12,x" throws NumberFormatException on "x".
            groups[i] = new Long(tokenizedGroups[i].trim());
          }
        }

      return groups;
    }
    
    public void setGroups(String groups_) 
    {
      _groups = groups_;
    }

    public String getSubject() 
    {
      return _subject;
    }

    public void setSubject(String subject_) 
    {
      _subject = subject_;
    }

    public String getMsg() 
    {
      return _msg;
    }

    public void setMsg(String msg_) 
    {
      _msg = msg_;
    }

    public String getPageId() 
    {
      return _pageId;
    }

    public void setPageId(String pageId_) 
    {
      _pageId = pageId_;
    }

    public String getPageName() 
    {
      return _pageName;
    }

    public void setPageName(String pageName_) 
    {
      _pageName = pageName_;
    }

    public String get$dashboardModelId() {
      return _$dashboardModelId;
    }

    public void set$dashboardModelId(String dashboardModelId_) {
      _$dashboardModelId = dashboardModelId_;
    }

    public String get$dashboardProcessId() {
      return _$dashboardProcessId;
    }

    public void set$dashboardProcessId(String dashboardProcessId_) {
      _$dashboardProcessId = dashboardProcessId_;
    }

    public String get$isDefaultDashboard() {
      return _$isDefaultDashboard;
    }

    public void set$isDefaultDashboard(String isDefaultDashboard_) {
      _$isDefaultDashboard = isDefaultDashboard_;
    }
}
