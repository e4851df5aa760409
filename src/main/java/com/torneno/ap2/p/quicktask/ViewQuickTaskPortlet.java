package com.torneno.ap2.p.quicktask;

import com.torneno.ap2.PortalRequest;
import com.torneno.common.I18nUtils;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.display.ReportCache;
import com.torneno.process.common.util.RaceConditionResolver;
import com.torneno.process.engine.BackResponse;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.process.engine.TaskRequest;
import com.torneno.process.engine.TaskRequestCache;
import com.torneno.process.runtime.framework.ActivityActionUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.TaskDesignProperties;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.security.NodePermissions;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ViewQuickTaskPortlet extends BaseViewAction {
  private static final String LOG_NAME = ViewQuickTaskPortlet.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  private static final String FORWARD_CONFIGURE = "configure";
  private static final String FORWARD_NO_TASK = "no_task";
  
  private static final String TASK_ID = "taskId";
  private static final String QUICK_TASK_FORM = "quickTaskForm";
  private static final String IS_QUICK_TASK_CHANNEL = "isQTChannel";
  private static final String ACTIVITY_CHAINING_RETURN = "backFromActivityChaining";
      
  @SuppressWarnings({ "unchecked", "null" })
  public ActionForward main (ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response)  {
    
    ProcessExecutionService pes = null;
    Long processId = null; // The desired process ID from which we populate quick tasks
    
    PortalState portalState = new PortalState(request);
    PortalRequest pq = null;
    try {
          
      // Setup
      pq = PortalRequest.retrievePortalRequest(request);
      Map portletAttributes = null;
      PortletSession portletSession = portalState.getCurrentPortletSession();
      QuickTaskPortletForm qtpf = (QuickTaskPortletForm) form;
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      pes = ServiceLocator.getProcessExecutionService(sc);
      // Only the presence of the parameter counts; any value, even empty, sets the flag.
      boolean isBackFromActivityChaining = request.getParameter(ACTIVITY_CHAINING_RETURN) == null ? false : true;
      boolean isInChain = request.getParameter("isInActivityChaining") == null ? false : true;
      
      // Load the channel state from the channel attributes if the portlet session is empty
      if(portletSession.getAttributes().size() == 0){
        portletAttributes = (Map)request.getAttribute("quickTaskPortletAttributes");
        if(portletAttributes != null) {
            QuickTaskPortletForm.setPortletSession(portletSession, portletAttributes);
        }      
      }

      // Ok proceed, but only if we are fully configured or if the page context
      // can be used to determine quick tasks. For latter case, we might get the
      // request attribute for process context "pContext" in order to populate quick tasks.
      if (!qtpf.isPortletConfigured(portletSession) && (portletAttributes==null || portletAttributes.get("useDashboardContext")==null)){
        LOG.info("Channel has not been configured, so forwarding to channel Edit.");
        return mapping.findForward(FORWARD_CONFIGURE);
      }
      
      qtpf.populateFromPortletSession(portletSession);
      boolean useDashboardContext = qtpf.isUseDashboardContext();
      String processIdStr = qtpf.getProcessId();

      // Determine processId to be used to retrieve quick tasks.
      if(!useDashboardContext) {        
        if (processIdStr==null || processIdStr.trim().length()==0) {
          LOG.error("Channel is configured to NOT use the dashboard context and no process is selected. Forwarding to channel Edit.");
          return mapping.findForward(FORWARD_CONFIGURE);
        } else {
          // A non-numeric stored id throws here. The generic catch then logs it and still forwards
          // to success with a general error.
          processId = Long.valueOf(processIdStr);
        }        
      } else {
        LocalObject pContext = (LocalObject)request.getAttribute("pContext");
        if(pContext == null) {
          if (processIdStr==null || processIdStr.trim().length()==0) {
            LOG.error("Channel is configured to use the dashboard context, but the process context is null. Forwarding to channel Edit.");
            return mapping.findForward(FORWARD_CONFIGURE);
          } else {
            processId = Long.valueOf(processIdStr);
          }               
        } else {
          // A page-supplied process context overrides the configured process. It is written back
          // to the form and the session so later requests reuse it.
          processId = pContext.getId();
          request.setAttribute("ap_processId", processId);
          qtpf.setProcessId(processId.toString());
          portletSession.setAttribute("processId", processId.toString());         
        }
      }
                                  
      // Get the latest tasks for this process.
      boolean recursive = qtpf.isIncludeQuickTasksFromSubProcesses();
      Integer sortProperty = TaskSummary.SORT_BY_NAME;
      Integer sortOrder = Constants.SORT_ORDER_ASCENDING;
      TaskSummary[] quickTasks = null;
      int displayLinks = qtpf.getDisplayLinks();
      ResultPage rp = pes.getLingeringTasksForProcess(processId, recursive, 0, -1, sortProperty, sortOrder);
      quickTasks = (TaskSummary[]) rp.getResults();    
      
      
      // If using the dashboard context, then check if there are quick tasks found. If not, then also confirm that quick tasks should be configured at this level.  
      // It's possible after changing the quick task settings that some quick tasks did not have user read permission
      TaskSummary[] cleanQuickTasks = getCleanQuickTaskArray(request, displayLinks, quickTasks, qtpf);
      
      // If the list is empty or has nothing in the first position, clean it out
      if ((cleanQuickTasks == null) || (cleanQuickTasks.length <= 0) || (cleanQuickTasks[0]==null)) {
        cleanQuickTasks = null;
      }
      
      qtpf.setQuickTasks(sortQuickTasks(cleanQuickTasks));
      String defaultQuickTaskDesignTime = qtpf.getDefaultQuickTask(); 
      
      //get run time default quick task Id
      //maybe getDefaultQuickTaskRuntime needs the whole quickTask object as parameter so we don't have to do this for loop twice?
      String defaultQuickTask = getDefaultQuickTaskRuntime(defaultQuickTaskDesignTime, quickTasks);
      String defaultQuickTaskFromRequest  = request.getParameter("defaultQuickTask");

      request.setAttribute(QUICK_TASK_FORM, qtpf);    
      request.setAttribute("defaultQuickTask", defaultQuickTask);
      request.setAttribute(IS_QUICK_TASK_CHANNEL, Boolean.TRUE);

      String quickTaskFromRequest = request.getParameter(TASK_ID);
      
      // If returning from activity chaining or returning from a previous activity in the chain --
      if(isBackFromActivityChaining) {
        // Retrieve original task's task id from the request to use later in this action.
        request.setAttribute("autoAccept", Boolean.TRUE);
        // If taskId is missing or not numeric, Long.valueOf throws and the outer catch handles it.
        // If the chaining return fails, the displayed task is null, which later sets the
        // permission error flag.
        String displayedQuickTask = handleActivityChainingReturn(Long.valueOf(request.getParameter(TASK_ID)), sc, request);
        qtpf.setDisplayedQuickTask(displayedQuickTask);      
        
      // In a chain with a task parameter -- display that task
      } else if( isInChain && quickTaskFromRequest != null) {
        request.setAttribute("autoAccept", Boolean.TRUE);
        qtpf.setDisplayedQuickTask(quickTaskFromRequest);  
      } else {
        // The "no quick tasks" hint is set only when links are displayed and no task survived
        // filtering.
        if (qtpf.getDisplayLinks()!=QuickTaskPortletForm.DISPLAY_LINKS_HIDE_ALL) {
          if (qtpf.getQuickTasks()==null) {
            request.setAttribute("ap_noQuickTasksAvailable", Boolean.TRUE);  // Used for providing additional info if no quick tasks are available.
          }
        }
        // If nothing else going on --
        if (( quickTaskFromRequest==null && defaultQuickTask!=null && defaultQuickTask.equals("-1") ) || (quickTaskFromRequest!=null && !isContained(quickTasks, quickTaskFromRequest))){ 
          qtpf.setDisplayedQuickTask(defaultQuickTask);
          portletSession.setAttribute("displayedQuickTask", defaultQuickTask);
          qtpf.setProcessId(processId.toString());
          return mapping.findForward(FORWARD_NO_TASK);  // Does not return a form if no task is displayed 
        }
        request.setAttribute("portletId",  portalState.getCurrentPortletId());
      }
      
      // If not from activity chaining, then we want to make sure we are displaying 1) the task id from the
      // request task id parameter, 2) the default quick task, if configured, or 
      // 3) otherwise leave the displayed task as it is.
      if ( ! isBackFromActivityChaining ) {
        
        // If there is a taskid parameter, then we want to make sure we are displaying that
        if ( request.getParameter(TASK_ID) != null ) {

          qtpf.setDisplayedQuickTask(quickTaskFromRequest);
        // Otherwise, pick one of these defaults
        } else if ( (quickTaskFromRequest == null && defaultQuickTask != null) || (defaultQuickTaskFromRequest != null && defaultQuickTaskFromRequest.equals("-1"))) {
          qtpf.setDisplayedQuickTask(defaultQuickTask);
        }   
      }
      
      request.setAttribute("isInQTChannel", Boolean.TRUE);
      // Confirm that the displayed quick task is accessible to the user
      String currentQuicktask = qtpf.getDisplayedQuickTask();
      // "-1" is the sentinel for no task. The details are fetched only to test access; only a
      // PrivilegeException sets the permission flag.
      if ((currentQuicktask != null) && (!currentQuicktask.equals("-1"))) {
        try {
          pes.getTaskDetails(Long.valueOf(currentQuicktask));
        } catch (PrivilegeException pe) {
          request.setAttribute("ap_quickTaskPermissionError", Boolean.TRUE);
          return mapping.findForward(FORWARD_NO_TASK);
        } catch (Exception e) {
          LOG.warn("Could not find task");
          return mapping.findForward(FORWARD_NO_TASK);
        }  
      }
      if (qtpf.getDisplayedQuickTask()==null) {
        request.setAttribute("ap_quickTaskPermissionError", Boolean.TRUE);
      } else {
        // Confirm that the displayed quick task has not already been completed -- this should never 
        // be displayed since we are getting a list of lingering tasks above, but just to be safe.
        String displayedQuickTask = qtpf.getDisplayedQuickTask();
        if (displayedQuickTask != null && !displayedQuickTask.equals("-1")) {
          // A completed task falls back to the runtime default, or to the "-1" sentinel and
          // no_task when there is none.
          boolean isCompleted = pes.getTaskDetails(Long.valueOf(displayedQuickTask)).isCompleted();
          if (!isCompleted) {
            request.setAttribute(TASK_ID, displayedQuickTask);
          } else {
            // Fall back to the default quick task if one is set
            if (defaultQuickTask == null || defaultQuickTask.equals("-1")) {
              qtpf.setDisplayedQuickTask("-1");
              return mapping.findForward(FORWARD_NO_TASK);
            } else {
              qtpf.setDisplayedQuickTask(defaultQuickTask);
              request.setAttribute(TASK_ID, defaultQuickTask);
            }
          }
        } else {
          return mapping.findForward(FORWARD_NO_TASK);
        }
      }
      
    } catch (InvalidProcessException ipe){
      LOG.error("The process is invalid, was deleted, or does not exist", ipe);
      request.setAttribute("ap_invalidProcessError", Boolean.TRUE);
      addError(request, new ActionError("error.portlet.general"));
      return mapping.findForward(FORWARD_NO_TASK);
    } catch(Exception e) {
      LOG.error(e,e);
      addError(request, new ActionError("error.portlet.general"));
    } finally {
      // This runs on every exit, including the early forwards, so portlet state is reset whatever
      // the outcome.
      if (pq != null) pq.getCurrentPortletState().resetState();
    }
    // This is also reached after the generic catch, so errors are shown on the success view rather
    // than forwarding elsewhere.
    return mapping.findForward("success");
  }
  
  private String getDefaultQuickTaskRuntime(String defaultQuickTaskDesignTime, TaskSummary[] quickTasks) {
	  if(defaultQuickTaskDesignTime == null || defaultQuickTaskDesignTime.equals("-1")){
		  return "-1"; 
	  }
	  // The loop returns the first task matching either way, so a name match on an earlier task
	  // wins over a uuid match on a later one. This returns null when nothing matches and "-1"
	  // when no default is set.
	  for (int i = 0; i <quickTasks.length; i++){
		  // The caret is escaped because split takes a regex, where a bare ^ is an anchor. A
		  // stored value "u1^Approve" gives ["u1", "Approve"]: a task matches on uuid u1, or
		  // failing that on the name Approve.
		  String[] quickTaskIds = defaultQuickTaskDesignTime.split("\\^");
		  String currentUuid = quickTasks[i].getUuid();
		  if(currentUuid!=null && !currentUuid.equals("") && currentUuid.trim().length()>0 && quickTasks[i].getUuid().equals(quickTaskIds[0])){
			  return quickTasks[i].getId().toString();
		  }else if(quickTaskIds.length>1 && quickTaskIds[1].equals(quickTasks[i].getName())){
			  return quickTasks[i].getId().toString();
		  }
	  }
	  return null;
  }
  
  /**
   * Completes the return from activity chaining within the quick task portlet.
   * The TaskRequest stored when entering the chain is retrieved from the TaskRequestCache,
   * processed as a back response, and the request is populated with the data needed
   * to display the resulting task.
   * 
   * @param uncompleteId_ -- the ID stored with the TaskRequest in the TaskRequestCache
   *        used to identify the first TaskRequest in the chain.
   * 
   * @param sc_ -- the service context for retrieving the process engine 
   * 
   * @param request -- the request in which the data for the quick task portlet forward is stored.
   * 
   * @return the ID of the task to display, or null if it could not be determined.
   */
  private String handleActivityChainingReturn(Long uncompleteId_, ServiceContext sc_, HttpServletRequest request) {
    
    // Retrieve cached data from original request of current chain.
    try {
      ProcessEngineService pengs = (ProcessEngineService)ServiceLocator.getService(sc_, "process-engine-service");
      TaskRequestCache trc = TaskRequestCache.getInstance(request);
      TaskRequest tq = trc.getTaskRequest(uncompleteId_);
      
      // Complete the task by processing $BackResponse (just like it would be from a navigation)
      ProcessActionRequest paq = pengs.process(new BackResponse(tq));
      // remove the task request from the cache
      trc.removeTaskRequest(uncompleteId_);
      
      // Updates analytics data
      ReportCache rc = ReportCache.getInstance(request.getSession());
   
      // Request specific setup - necessary for analytics
      request.setAttribute("processActionRequest", paq);
      // Analytics must settle before the report cache marks the original task complete and links
      // it to the task that follows.
      if (ActivityActionUtils.waitForAnalytics(request)) {
        RaceConditionResolver.resolve();
      }
      TaskRequest tqBack = ((TaskRequest) paq);
      rc.markTaskComplete(uncompleteId_, tqBack.getDetails().getId());
      
      // Display the portlet with the new current task.
      request.setAttribute("_activityId_", tqBack.getMetadata().getId());
      request.setAttribute(TASK_ID, tqBack.getMetadata().getId());
      request.setAttribute("metadata", tqBack.getMetadata());    

      return tqBack.getMetadata().getId().toString();
    } catch (Exception e) {
      LOG.error("Could not complete the return from activity chaining. taskId=" + uncompleteId_, e);
      return null;
    }
  }
  
  /**
   * The id is compared as text, so the request value must match the id's exact decimal form.
   */
  private boolean isContained(TaskSummary[] quickTasks_, String quickTaskFromRequest_) {
    for(int i=0; i<quickTasks_.length; i++) {
      if(quickTasks_[i].getId().toString().equals(quickTaskFromRequest_)) return true;
    }
    return false;
  }

  /**
   * Returns a trimmed down array of quick tasks
   * 
   * @param request
   * @param display_ - Configuration
   * @param quickTasks - the lingering tasks of the process
   * @param qtpf - the portlet form
   * 
   * @return array of active quick tasks
   */
  @SuppressWarnings({ "unchecked", "unused" })
  private TaskSummary[] getCleanQuickTaskArray(HttpServletRequest request, int display_, TaskSummary[] quickTasks, QuickTaskPortletForm qtpf) {
    
    TaskSummary[] cleanQuickTasks = null;
    
    // Showing all quick tasks: keep only those the user can view
    if(display_==QuickTaskPortletForm.DISPLAY_LINKS_SHOW_ALL){
      
      // The array is sized to all tasks, but only viewable ones are copied, and it is then trimmed
      // to those. For example, 3 tasks with 2 viewable gives [a, b].
      cleanQuickTasks = new TaskSummary[quickTasks.length];
      
      int currentTask=0;
      for(int i=0; i < quickTasks.length; i++) {
        NodePermissions quickTaskPermissions = quickTasks[i].getPermissions();
        if(quickTaskPermissions.isView()){
          cleanQuickTasks[currentTask++] = quickTasks[i];
        }
      }
      cleanQuickTasks = Arrays.copyOf(cleanQuickTasks, currentTask);
    }
    
    // Otherwise we are using selected links, so use the retrievedQuickTaskArray to determine
    // which of those tasks are still accessible.
    else if (display_==QuickTaskPortletForm.DISPLAY_LINKS_SHOW_SELECTED){
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      List taskSummaryList = Arrays.asList(quickTasks);
      Locale locale = sc.getLocale();
      // Each selected entry has the form "uuid^name", separated by the locale's multiple-value
      // delimiter. Only the uuid part is used for matching.
      String[] selectedQuickTasksUUIDs = qtpf.getSelectedLinks().split(String.valueOf(I18nUtils.getUiMultipleValuesDelimiter(locale)));
      int displayLength = selectedQuickTasksUUIDs.length;
      cleanQuickTasks = new TaskSummary[displayLength];
      int currentSelected = 0;
      Map qtNamesForPM = null;
      for (int j = 0 ; j < selectedQuickTasksUUIDs.length; j++) {        

        TaskSummary currentTaskSummary = null;
        String uuid = selectedQuickTasksUUIDs[j].split("\\^")[0];
        
        // Find the quick task from the active quick tasks
        currentTaskSummary = findTaskSummary(taskSummaryList, uuid);
        if (currentTaskSummary != null){
          NodePermissions permissions = currentTaskSummary.getPermissions();
          if(permissions.isView()){
            // Include it since it's still active
            cleanQuickTasks[currentSelected++] = currentTaskSummary;
          }else{
            // This placeholder carries only the display name and no id, so the entry keeps its
            // place in the list without being a usable task.
            TaskSummary grayedOutTask = new TaskSummary();
            grayedOutTask.setDisplayName(currentTaskSummary.getDisplayName());            
            cleanQuickTasks[currentSelected++] = grayedOutTask;
          }
        } else {
          // The process model lookup runs at most once while it succeeds. If getPmIdForProcess
          // throws, the map stays null and the lookup is retried for the next missing uuid. A
          // failure inside getQuickTaskNamesForProcessModel gives an empty map instead.
          if (qtNamesForPM == null) {
            try {
              ProcessExecutionService pes = ServiceLocator.getProcessExecutionService(sc);
              Long pmId = pes.getPmIdForProcess(Long.valueOf(qtpf.getProcessId()));
              qtNamesForPM = getQuickTaskNamesForProcessModel(pmId, qtpf.isIncludeQuickTasksFromSubProcesses(), request);
            } catch (Exception e) {
              LOG.error("Could not retrieve quick task information. processId=" + qtpf.getProcessId() +"; processname="+ qtpf.getProcessName() ,e );
            }
          }
          if (qtNamesForPM != null) {
            String quickTaskName = (String)qtNamesForPM.get(uuid);
            // A selected task found in neither list is dropped rather than given a placeholder.
            if(quickTaskName != null) {
              TaskSummary inactiveTask = new TaskSummary();
              inactiveTask.setDisplayName(quickTaskName);            
              cleanQuickTasks[currentSelected++] = inactiveTask;
            }
          }
        }
      }
      cleanQuickTasks = Arrays.copyOf(cleanQuickTasks, currentSelected);
    }   
    return cleanQuickTasks;
  }
  
  private Map getQuickTaskNamesForProcessModel(Long pmId_, boolean includeQuickTasksFromSubProcesses_, HttpServletRequest request) {
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
    
    Map quickTaskNames = new HashMap();
    try {
      ResultPage rp = pds.getLingeringTasksForProcessModel(pmId_, includeQuickTasksFromSubProcesses_, 0, -1, TaskDesignProperties.SORT_BY_NAME, Constants.SORT_ORDER_ASCENDING);
      TaskDesignProperties[] td = (TaskDesignProperties[]) rp.getResults();
      for (int i = 0; i < td.length; i++) {
        LocaleString localeString = td[i].getFriendlyName();
        // Names are keyed by uuid, in the user's locale when available and otherwise the primary
        // locale.
        quickTaskNames.put(td[i].getUuid(), localeString.retrieveValueForUserLocaleOrPrimary(request.getSession()));
      }
    } catch (Exception e) {
      LOG.error("Could not retrieve quick task design information. ",  e);
    }
    return quickTaskNames;
  }
  
  private TaskSummary findTaskSummary(List taskSummaryList, String uuid) {
    for (int i = 0; i < taskSummaryList.size(); i++) {
      TaskSummary currentTaskSummary = (TaskSummary) taskSummaryList.get(i);
      String currentUuid = currentTaskSummary.getUuid();
      if(currentUuid!=null && currentUuid.equals(uuid)) return currentTaskSummary;
    }
    return null;
  }
  
  /**
   * This method properly alphabetizes the quick tasks.
   * 
   * @param unsorted_
   * @return the same array, sorted by display name
   */
  private TaskSummary[] sortQuickTasks(TaskSummary[] unsorted_) {
    if ((unsorted_ == null) || (unsorted_.length == 0)) {
      return unsorted_;
    }
    
    Comparator comp = new TaskSummaryComparator();
    // The array is sorted in place, and the same instance is returned.
    Arrays.sort(unsorted_, comp);
    return unsorted_;
  }
  
  private class TaskSummaryComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      TaskSummary t1 = (TaskSummary)o1;
      TaskSummary t2 = (TaskSummary)o2;
      
      // Collator.getInstance() uses the JVM default locale, not the user's locale. It is created
      // anew on every comparison.
      Collator c = Collator.getInstance();
      return c.compare(t1.getDisplayName(), t2.getDisplayName());
    }
  }
}
