/*
 * Struts form holding one quick task portlet's settings, and the translation between those
 * settings and portlet session attributes. populateFromPortletSession reads each attribute and
 * substitutes a default when it is missing. generatePortletParamsMap writes the same keys back,
 * with booleans as Integer 1 or 0 and display options as Integer codes. The configure action
 * stores that map and copies it into the session, and the prepare action reads it back through
 * populate, so both methods must agree on keys and value types. The int constants list the codes
 * for display style, open behaviour and link display.
 */
package com.torneno.ap2.p.quicktask;

import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts.action.ActionForm;

public class QuickTaskPortletForm extends ActionForm
{
  /**
   * Codes kept in _displayStyle and under the displayStyle attribute; horizontal is used when the
   * attribute is absent.
   */
  public static final int DISPLAY_STYLE_HORIZONTAL = 0;
  public static final int DISPLAY_STYLE_VERTICAL = 1;
  public static final int DISPLAY_STYLE_TOOLBAR = 2;
  public static final int DEFAULT_DISPLAY_STYLE = DISPLAY_STYLE_HORIZONTAL;

  public static final int OPEN_BEHAVIOR_IN_CHANNEL = 0;
  public static final int OPEN_BEHAVIOR_CURRENT_PAGE = 1;
  public static final int OPEN_BEHAVIOR_POPUP = 2;
  public static final int DEFAULT_OPEN_BEHAVIOR = OPEN_BEHAVIOR_IN_CHANNEL;

  /**
   * Codes for _displayLinks. Unlike the other two groups, whose defaults are their 0 value, the
   * default here is SHOW_ALL, which is 1.
   */
  public static final int DISPLAY_LINKS_HIDE_ALL = 0;
  public static final int DISPLAY_LINKS_SHOW_ALL = 1;
  public static final int DISPLAY_LINKS_SHOW_SELECTED = 2;
  public static final int DEFAULT_DISPLAY_LINKS = DISPLAY_LINKS_SHOW_ALL;

  public static final String DEFAULT_QUICK_TASK = "defaultQuickTask";
  /**
   * String value used for both the default quick task and the displayed quick task when the
   * session holds none.
   */
  public static final String DEFAULT_QUICK_TASK_ID = "-1";

  /**
   * Keys shared by session attributes, the stored parameter map and QuickTaskPortletIxHelper;
   * being protected, they are visible to the helper in the same package.
   */
  protected static final String PSATTR_USE_DASHBOARD_CTX = "useDashboardContext";
  protected static final String PSATTR_PROCESS_ID = "processId";
  protected static final String PSATTR_INCLUDE_SP_QTS = "includeQuickTasksFromSubProcesses";
  protected static final String PSATTR_DISPLAY_STYLE = "displayStyle";
  protected static final String PSATTR_OPEN_BEHAVIOR = "openBehavior";
  protected static final String PSATTR_DISPLAY_LINKS = "displayLinks";
  protected static final String PSATTR_DEFAULT_QUICK_TASK = "defaultQuickTask";
  protected static final String PSATTR_SELECTED_LINKS = "selectedLinks";
  protected static final String PSATTR_DISPLAYED_QUICK_TASK = "displayedQuickTask";

  /**
   * Separator between ids in the selectedLinks string, as in "a;b;c". The import/export helper
   * splits and joins on it.
   */
  protected static final char SELECTED_LINKS_IDS_DELIMITER = ';';

  private boolean _useDashboardContext;
  private String _processId;
  private String _processName;
  private boolean _includeQuickTasksFromSubProcesses;
  private int _displayStyle;
  private int _openBehavior;
  /**
   * Not part of the parameter map: neither generatePortletParamsMap nor populateFromPortletSession
   * touches it.
   */
  private TaskSummary[] _quickTasks;
  private int _displayLinks;
  private String _defaultQuickTask;
  private String _selectedLinks;
  private String _displayedQuickTask;

  /**
   * @return the _defaultQuickTask
   */
  public String getDefaultQuickTask()
  {
    return _defaultQuickTask;
  }

  /**
   * @param defaultQuickTask the _defaultQuickTask to set
   */
  public void setDefaultQuickTask(String defaultQuickTask)
  {
    this._defaultQuickTask = defaultQuickTask;
  }

  /**
   * @return the _displayLinks
   */
  public int getDisplayLinks()
  {
    return _displayLinks;
  }

  /**
   * @param displayLinks the _displayLinks to set
   */
  public void setDisplayLinks(int displayLinks)
  {
    this._displayLinks = displayLinks;
  }

  /**
   * @return the _selectedLinks
   */
  public String getSelectedLinks()
  {
    return _selectedLinks;
  }

  /**
   * @param selectedLinks the _selectedLinks to set
   */
  public void setSelectedLinks(String selectedLinks)
  {
    this._selectedLinks = selectedLinks;
  }

  public boolean isPortletConfigured(PortletSession ps_)
  {
    // generatePortletParamsMap always writes this key, so its presence marks a portlet whose
    // settings were saved at least once.
    return ps_.getAttribute(PSATTR_USE_DASHBOARD_CTX) != null;
  }

  /**
   * Generate portlet parameters map.
   *
   * @return portlet parameters Map
   */
  public Map generatePortletParamsMap()
  {
    // Every key is always written, and processId, defaultQuickTask, selectedLinks and
    // displayedQuickTask may be null values.
    Map portletParamsMap = new HashMap();
    // The boolean is stored as an Integer because populateFromPortletSession casts it back to
    // Integer and tests for 1.
    portletParamsMap.put(PSATTR_USE_DASHBOARD_CTX, new Integer(isUseDashboardContext() ? 1 : 0));
    portletParamsMap.put(PSATTR_PROCESS_ID, getProcessId());
    portletParamsMap.put(PSATTR_INCLUDE_SP_QTS, new Integer(isIncludeQuickTasksFromSubProcesses() ? 1 : 0));
    portletParamsMap.put(PSATTR_DISPLAY_STYLE, new Integer(getDisplayStyle()));
    portletParamsMap.put(PSATTR_OPEN_BEHAVIOR, new Integer(getOpenBehavior()));
    portletParamsMap.put(PSATTR_DISPLAY_LINKS, new Integer(getDisplayLinks()));
    portletParamsMap.put(PSATTR_DEFAULT_QUICK_TASK, getDefaultQuickTask());
    portletParamsMap.put(PSATTR_SELECTED_LINKS, getSelectedLinks());
    portletParamsMap.put(PSATTR_DISPLAYED_QUICK_TASK, getDisplayedQuickTask());

    return portletParamsMap;
  }

  /**
   * Populate portlet form from portlet session.
   *
   * @param ps PortletSession
   */
  public void populateFromPortletSession(PortletSession ps)
  {
    // Each cast throws ClassCastException if an attribute holds another type, such as a Boolean
    // where an Integer is expected.
    Integer useDashCtx = (Integer)ps.getAttribute(PSATTR_USE_DASHBOARD_CTX);
    if (useDashCtx == null)
    {
      setUseDashboardContext(false);
    }
    else
    {
      // Only 1 means true; 0, 2 or any other number gives false.
      setUseDashboardContext(useDashCtx.intValue() == 1);
    }
    setProcessId((String)ps.getAttribute(PSATTR_PROCESS_ID));
    Integer includeSpQts = (Integer)ps.getAttribute(PSATTR_INCLUDE_SP_QTS);
    if (includeSpQts == null)
    {
      // Sub-process quick tasks are included by default, while dashboard context defaults to
      // false.
      setIncludeQuickTasksFromSubProcesses(true);
    }
    else
    {
      setIncludeQuickTasksFromSubProcesses(includeSpQts.intValue() == 1);
    }

    Integer displayType = (Integer)ps.getAttribute(PSATTR_DISPLAY_STYLE);
    if (displayType == null)
    {
      setDisplayStyle(DISPLAY_STYLE_HORIZONTAL);
    }
    else
    {
      setDisplayStyle(displayType.intValue());
    }

    Integer openBehavior = (Integer)ps.getAttribute(PSATTR_OPEN_BEHAVIOR);
    if (openBehavior == null)
    {
      setOpenBehavior(OPEN_BEHAVIOR_IN_CHANNEL);
    }
    else
    {
      setOpenBehavior(openBehavior.intValue());
    }

    Integer displayLinks = (Integer)ps.getAttribute(PSATTR_DISPLAY_LINKS);
    setDisplayLinks(displayLinks == null ? DEFAULT_DISPLAY_LINKS : displayLinks.intValue());

    String defaultQuickTask = (String)ps.getAttribute(PSATTR_DEFAULT_QUICK_TASK);
    if (defaultQuickTask == null)
    {
      // A missing default quick task falls back to DEFAULT_QUICK_TASK_ID, which is the String
      // "-1".
      setDefaultQuickTask(DEFAULT_QUICK_TASK_ID);
    }
    else
    {
      setDefaultQuickTask(defaultQuickTask);
    }

    String selectedLinks = (String)ps.getAttribute(PSATTR_SELECTED_LINKS);
    // Selected links have no default, so a missing attribute leaves the field null.
    setSelectedLinks(selectedLinks);

    String displayedQuickTask = (String)ps.getAttribute(PSATTR_DISPLAYED_QUICK_TASK);
    if (displayedQuickTask == null)
    {
      setDisplayedQuickTask(DEFAULT_QUICK_TASK_ID);
    }
    else
    {
      setDisplayedQuickTask(displayedQuickTask);
    }
  }

  /**
   * @return the quickTasks
   */
  public TaskSummary[] getQuickTasks()
  {
    return _quickTasks;
  }

  /**
   * @param quickTasks_ the _quickTasks to set
   */
  public void setQuickTasks(TaskSummary[] quickTasks_)
  {
    _quickTasks = quickTasks_;
  }

  /**
   * @return the _includeQuickTasksFromSubProcesses
   */
  public boolean isIncludeQuickTasksFromSubProcesses()
  {
    return _includeQuickTasksFromSubProcesses;
  }

  /**
   * @param includeSubProcessQuickTasks_ the _includeQuickTasksFromSubProcesses to set
   */
  public void setIncludeQuickTasksFromSubProcesses(boolean includeSubProcessQuickTasks_)
  {
    _includeQuickTasksFromSubProcesses = includeSubProcessQuickTasks_;
  }

  /**
   * @return the _displayStyle
   */
  public int getDisplayStyle()
  {
    return _displayStyle;
  }

  /**
   * @param displayType_ the _displayStyle to set
   */
  public void setDisplayStyle(int displayType_)
  {
    _displayStyle = displayType_;
  }

  /**
   * @return the _openBehavior
   */
  public int getOpenBehavior()
  {
    return _openBehavior;
  }

  /**
   * @param openBehavior_ the _openBehavior to set
   */
  public void setOpenBehavior(int openBehavior_)
  {
    _openBehavior = openBehavior_;
  }

  /**
   * @return the _useDashboardContext
   */
  public boolean isUseDashboardContext()
  {
    return _useDashboardContext;
  }

  /**
   * @param useDashboardContext_ the _useDashboardContext to set
   */
  public void setUseDashboardContext(boolean useDashboardContext_)
  {
    _useDashboardContext = useDashboardContext_;
  }

  /**
   * @return the _processId
   */
  public String getProcessId()
  {
    return _processId;
  }

  /**
   * @param processId_ the _processId to set
   */
  public void setProcessId(String processId_)
  {
    _processId = processId_;
  }

  /**
   * @return the _processName
   */
  public String getProcessName()
  {
    return _processName;
  }

  /**
   * @param processName_ the _processName to set
   */
  public void setProcessName(String processName_)
  {
    _processName = processName_;
  }

  /**
   * @return the _displayedQuickTask
   */
  public String getDisplayedQuickTask()
  {
    return _displayedQuickTask;
  }

  /**
   * @param displayedQuickTask the _displayedQuickTask to set
   */
  public void setDisplayedQuickTask(String displayedQuickTask)
  {
    this._displayedQuickTask = displayedQuickTask;
  }

  /**
   * Static counterpart of the configure action's private method: each entry is set as a session
   * attribute under its String key, and other attributes are left as they are.
   */
  public static void setPortletSession(PortletSession ps_, Map params_)
  {
    Map.Entry[] paramsMapEntries = (Map.Entry[]) params_.entrySet().toArray(new Map.Entry[0]);
    for (int i = 0; i < paramsMapEntries.length; i++)
    {
      ps_.setAttribute((String)paramsMapEntries[i].getKey(), paramsMapEntries[i].getValue());
    }
  }

  /**
   * Gives code that holds only the form instance the character needed to split selectedLinks.
   */
  public char getSelectedLinksIdsDelimiter()
  {
    return SELECTED_LINKS_IDS_DELIMITER;
  }
}
