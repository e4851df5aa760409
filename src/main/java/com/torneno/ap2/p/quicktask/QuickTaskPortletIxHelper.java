/*
 * Adjusts quick task portlet parameters when a portlet is exported or imported. On export, the
 * process id is always removed, with a warning when it was chosen explicitly rather than taken
 * from the dashboard context. Also on export, the delimited selectedLinks string becomes a list
 * when dashboard context is on and is removed otherwise. On import, a selectedLinks list is joined
 * back into the string the form reads. Null or empty maps are left unchanged in both directions,
 * and the binders are not used.
 */
package com.torneno.ap2.p.quicktask;

import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuickTaskPortletIxHelper extends PortletIxHelper
{

  public static final Integer USE_DASHBOARD_CTX_TRUE = 1;
  public static final Integer USE_DASHBOARD_CTX_FALSE = 0;

  @Override
  public void replaceIdsWithUuids(Map<String, Object> params, ExportBinder b) throws AppianException
  {
    if (params == null)
    {
      return;
    }
    if (isExportParamsUnconfigured(params))
    {
      return;
    }
    Integer useDashboardCtxInt = (Integer) params.get(QuickTaskPortletForm.PSATTR_USE_DASHBOARD_CTX);
    // Calling equals on the constant treats a missing or null flag as false, so such a portlet
    // follows the explicit-process branch.
    boolean useDashboardCtx = USE_DASHBOARD_CTX_TRUE.equals(useDashboardCtxInt);
    // the process reference is never exported; warn only when it was chosen explicitly
    Object processId = params.get(QuickTaskPortletForm.PSATTR_PROCESS_ID);
    if (processId != null)
    {
      params.remove(QuickTaskPortletForm.PSATTR_PROCESS_ID);
      if (!useDashboardCtx)
      {
        // The warning carries the word "process" and the removed id as text.
        ValidationItem msg = new ValidationItem(ValidationCode.IX_REF_CLEARED_ON_EXPORT_UNSUPPORTED_TYPE,
            new Object[]{"process", processId + ""});
        addDiagnosticMessage(new Diagnostic(Diagnostic.Level.WARN, msg));
      }
    }
    if (useDashboardCtx)
    {
      String selectedLinksStr = (String) params.get(QuickTaskPortletForm.PSATTR_SELECTED_LINKS);
      if (selectedLinksStr != null)
      {
        // Adjacent, leading and trailing delimiters yield no empty ids; for example, "a;;b;" gives
        // [a, b]. The list from Arrays.asList has a fixed size.
        String[] selectedLinks = StringUtils.split(selectedLinksStr, QuickTaskPortletForm.SELECTED_LINKS_IDS_DELIMITER);
        List<String> selectedLinksList = Arrays.asList(selectedLinks);
        params.put(QuickTaskPortletForm.PSATTR_SELECTED_LINKS, selectedLinksList);
      }
    }
    else
    {
      params.remove(QuickTaskPortletForm.PSATTR_SELECTED_LINKS);
    }
  }

  private static boolean isExportParamsUnconfigured(Map<String, Object> params)
  {
    return params.isEmpty();
  }

  @Override
  public void replaceUuidsWithIds(Map<String, Object> params, ImportBinder b)
      throws AppianException
  {
    if (params != null && !isImportParamsUnconfigured(params))
    {
      // A value that is not a List throws ClassCastException here. A list such as [a, b] is joined
      // back into "a;b".
      List<String> selectedLinksList = (List) params.get(QuickTaskPortletForm.PSATTR_SELECTED_LINKS);
      if (selectedLinksList != null)
      {
        params.put(QuickTaskPortletForm.PSATTR_SELECTED_LINKS,
            StringUtils.join(selectedLinksList, QuickTaskPortletForm.SELECTED_LINKS_IDS_DELIMITER));
      }
    }
  }

  private static boolean isImportParamsUnconfigured(Map<String, Object> params)
  {
    return params.isEmpty();
  }

}
