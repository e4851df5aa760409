/*
 * Extends mini website import and export with the expression-context settings of the process
 * variant. On export the numeric process model id becomes a portable UUID, and on import it
 * becomes an id again. Each direction skips null or empty parameter maps, checks that a
 * model-based context names a model, then rewrites the map in place. Export drops the model and
 * process ids and warns when a process id is lost. Import restores a model id and always blanks
 * the process id.
 */
package com.torneno.ap2.p.mini.ix;

import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.type.AppianTypeLong;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Exports/imports the expression-related params for the mini website with process channel.
 */
public class MiniWebsiteWithProcessPortletIxHelper extends MiniWebsitePortletIxHelper {
  
  /**
   * Parameter key that carries the model UUID between systems. It exists only in exported data and
   * is removed again on import.
   */
  protected static final String PP_MINI_MODEL_UUID = "miniModelUuid";
    
  @Override
  public void replaceIdsWithUuids(Map<String, Object> params, ExportBinder b) throws AppianException {
    if ( params == null ) {
      return;
    }
    
    if ( isExportParamsUnconfigured( params ) ) {
      return;
    }
    
    guardExportParamsValid(params);
    
    String useDashboardStr = (String) params.get("miniUseDashboard");
    String useModelStr = (String) params.get("miniUseModel");
        
    // Only a channel with the dashboard option off and the model option on carries a model. For
    // example, "false", "true" and model id "42" store the UUID the binder gives for model 42.
    // Boolean.valueOf treats a missing value as false.
    if ( !Boolean.valueOf(useDashboardStr) && Boolean.valueOf(useModelStr) ) {
      String pmIdStr = (String) params.get("miniModelId");
      String pmUuid = (String) b.getUuidFromId(AppianTypeLong.PROCESS_MODEL, Long.valueOf(pmIdStr));
      params.put(PP_MINI_MODEL_UUID, pmUuid);
    }
    
    Object processId = params.get("miniProcessId");
    // A process context is not carried over, so a warning diagnostic is added whenever one is set,
    // even to an empty string.
    if ( !Boolean.valueOf(useDashboardStr) && !Boolean.valueOf(useModelStr) && processId != null ) {
      ValidationItem msg = new ValidationItem(ValidationCode.IX_REF_CLEARED_ON_EXPORT_UNSUPPORTED_TYPE, new Object[] {"process", processId + ""});
      addDiagnosticMessage(new Diagnostic(Diagnostic.Level.WARN, msg));
    }
    
    // these are not needed on the other side
    params.remove("miniProcessId");
    params.remove("miniModelId");
  }
  
  private static boolean isExportParamsUnconfigured(Map<String, Object> params) {
    return params.isEmpty();
  }
  
  private static void guardExportParamsValid(Map<String, Object> params) throws AppianException {
    String useDashboardStr = (String) params.get("miniUseDashboard");
    String useModelStr = (String) params.get("miniUseModel");
    String pmIdStr = (String) params.get("miniModelId");
    
    // The check throws before any rewriting, so an invalid map is left unchanged.
    if ( !Boolean.valueOf(useDashboardStr) && Boolean.valueOf(useModelStr) && StringUtils.isBlank(pmIdStr) ) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to not use the dashboard context, but no model id is specified.");
    }
  }
  
  @Override
  public void replaceUuidsWithIds(Map<String, Object> params, ImportBinder b) throws AppianException {
    if ( params == null) {
      return;
    }

    if ( isImportParamsUnconfigured(params) ) {
      return;
    }
    
    guardImportParamsValid(params);
    
    String useDashboardStr = (String) params.get("miniUseDashboard");
    String useModelStr = (String) params.get("miniUseModel");
    
    if ( !Boolean.valueOf(useDashboardStr) && Boolean.valueOf(useModelStr) ) { 
      String pmUuid = (String) params.get(PP_MINI_MODEL_UUID);
      Long pmId = (Long) b.getIdFromUuid(AppianTypeLong.PROCESS_MODEL, pmUuid);
      // If the binder finds no id for the UUID, the model id is set to null rather than to an
      // empty string.
      params.put("miniModelId", pmId == null ? null : pmId.toString());
    } else {
      params.put("miniModelId", "");
    }
    
    // the process id is not carried over, so it is cleared on import
    params.put("miniProcessId", "");
    
    // this is not needed on the other side
    params.remove(PP_MINI_MODEL_UUID);
  }
  
  private static boolean isImportParamsUnconfigured(Map<String, Object> params) {
    return params.isEmpty();
  }
  
  private static void guardImportParamsValid(Map<String, Object> params) throws AppianException {
    String useDashboardStr = (String) params.get("miniUseDashboard");
    String useModelStr = (String) params.get("miniUseModel");
    String pmUuid = (String) params.get(PP_MINI_MODEL_UUID);
    
    if ( !Boolean.valueOf(useDashboardStr) && Boolean.valueOf(useModelStr) && StringUtils.isBlank(pmUuid) ) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to not use the dashboard context, but no model UUID is specified.");
    }
  }
}
