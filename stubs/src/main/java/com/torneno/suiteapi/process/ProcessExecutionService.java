// Stand-in for the platform's process execution service interface.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.exceptions.ArchivedProcessException;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;

public interface ProcessExecutionService {

  ProcessProperties getProcessProperties(Long processId)
      throws InvalidProcessException, PrivilegeException;

  ProcessDetails getProcessDetails(Long processId)
      throws InvalidProcessException, ArchivedProcessException, PrivilegeException;

  ResultPage getLingeringTasksForProcess(Long processId, boolean recursive, int startIndex,
      int batchSize, Integer sortProperty, Integer sortOrder)
      throws InvalidProcessException, PrivilegeException;

  TaskDetails getTaskDetails(Long taskId) throws PrivilegeException;

  Long getPmIdForProcess(Long processId) throws InvalidProcessException, PrivilegeException;

  void setSiteLocaleSettings(SiteLocaleSettings settings);

  void setTimeZone(BackendTimeZoneSimple timeZone);
}
