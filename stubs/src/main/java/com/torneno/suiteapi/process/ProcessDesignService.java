// Stand-in for the platform's process design service interface.
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.forms.FormConfig;

public interface ProcessDesignService {

  ResultPage getLingeringTasksForProcessModel(Long processModelId, boolean recursive,
      int startIndex, int batchSize, Integer sortProperty, Integer sortOrder)
      throws InvalidProcessModelException, PrivilegeException;

  ProcessModelFolder getFolder(Long folderId) throws InvalidFolderException, PrivilegeException;

  ProcessModel.Descriptor getProcessModelDescriptor(Long processModelId)
      throws InvalidProcessModelException, PrivilegeException;

  ProcessModel.Descriptor getProcessModelLatestPublishedVersionDescriptor(Long processModelId)
      throws InvalidProcessModelException, PrivilegeException;

  ProcessVariable[] getProcessModelParametersForVersion(Long processModelId, String version)
      throws InvalidProcessModelException, PrivilegeException;

  FormConfig getFormConfigForVersion(Long processModelId, String version)
      throws InvalidProcessModelException, PrivilegeException;

  void setDashboardPageForProcessModel(Long processModelId, Long pageId)
      throws InvalidProcessModelException, PrivilegeException;

  void setProcessDashboardPageForProcessModel(Long processModelId, Long pageId)
      throws InvalidProcessModelException, PrivilegeException;

  void setSiteLocaleSettings(SiteLocaleSettings settings);

  void setTimeZone(BackendTimeZoneSimple timeZone);
}
