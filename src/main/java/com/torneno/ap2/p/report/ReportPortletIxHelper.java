/*
 * Rewrites a report portlet's parameter map in place, swapping local ids for portable UUIDs on
 * export (replaceIdsWithUuids) and back on import (replaceUuidsWithIds). The report id becomes a
 * document UUID and the filter expression is externalized or internalized. The ';' joined context
 * id and type strings become parallel lists of UUIDs and Long type ids, and on import they are
 * joined back into strings. Each direction leaves the map untouched when it is null or lacks its
 * report key.
 */
package com.torneno.ap2.p.report;

import static com.torneno.ap2.p.report.Constants.*;

import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.binding.ReferenceContext;
import com.torneno.ix.data.binders.ExpressionBinderHelper;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.ValidationCode;
import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.TypeClassResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ReportPortletIxHelper extends PortletIxHelper {

  // uuid constants
  public static final String PP_REPORT_UUID             = "reportUuid";
  /**
   * On export, the list of context UUIDs replaces the ';' joined context ids.
   */
  public static final String PP_CONTEXT_UUIDS           = "contextUuids";
  /**
   * On export, the externalized filter expression replaces the plain one.
   */
  public static final String PP_FILTER_VALUE_EXTERNALIZED = "filterValueExternalized";

  // binding options for filter expressions
  private static final BindingOptions PP_FILTER_VALUE_BINDING_OPTS = BindingOptions.nullable();

  // ui breadcrumbs
  private static final BreadcrumbText PP_FILTER_BREADCRUMB = BreadcrumbText.portletReportAdditionalFilterExpr;

  /**
   * Filled lazily by getTypeService and shared by all instances.
   */
  private static TypeService ts;

  /**
   * Export direction; every key it removes is replaced by its UUID form, and the types key is
   * rewritten as a List of Long.
   */
  @Override
  public void replaceIdsWithUuids(Map<String,Object> params, ExportBinder exportBinder) throws AppianException {
    if (params == null) {
      return;
    }

    // check to see if we should configure the exported dashboard
    if (isExportParamsUnconfigured(params)) {
          return;
    }

    // update the reportId
    Integer reportId = (Integer) params.get(PP_REPORT_ID);
    // The report id is read as an Integer, as RedoContext stores it, and resolved as a document;
    // only the UUID key is left.
    params.put(PP_REPORT_UUID, exportBinder.getUuidFromId(AppianTypeLong.DOCUMENT, reportId.longValue()));
    params.remove(PP_REPORT_ID);

    // update the filterValue expression
    String filterValue = (String) params.get(PP_FILTER_VALUE);
    // A blank filter is left under its plain key and not externalized.
    if (!StringUtils.isBlank(filterValue)) {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId()).opts(PP_FILTER_VALUE_BINDING_OPTS).breadcrumbs(PP_FILTER_BREADCRUMB).build();
      String externalizedFilterValue = ExpressionBinderHelper.externalizeExpression(filterValue, exportBinder.getExportBindingMap(), refCtx, getServiceContext());
      params.put(PP_FILTER_VALUE_EXTERNALIZED, externalizedFilterValue);
      params.remove(PP_FILTER_VALUE);
    }

    // iterate over contextIds and contextIdTypes and update dynamic chart params
    String contextIdsStr = (String) params.get(PP_CONTEXT_IDS);
    List<Object> contextUuidList = null;
    List<Long> contextTypeList = null;
    // A null id string exports null lists, while an empty or whitespace string exports empty
    // lists; both drop the plain ids key.
    if(StringUtils.isBlank(contextIdsStr)){

        if(contextIdsStr != null){
           contextUuidList = new ArrayList<Object>();
           contextTypeList = new ArrayList<Long>();
        }

        params.put(ReportPortletIxHelper.PP_CONTEXT_UUIDS, contextUuidList);
        params.put(PP_CONTEXT_IDS_TYPES, contextTypeList);
        params.remove(PP_CONTEXT_IDS);
        return;
    }
    // "12;7" gives ["12","7"], and the types string must have an entry at each of those positions.
    String[] contextIds = StringUtils.split(contextIdsStr, Constants.CONTEXT_IDS_DELIMITER);
    String contextTypeIdsStr = (String) params.get(PP_CONTEXT_IDS_TYPES);
    String[] contextTypeIds = StringUtils.split(contextTypeIdsStr, Constants.CONTEXT_IDS_DELIMITER);
    contextUuidList = new ArrayList<Object>();
    contextTypeList = new ArrayList<Long>();

    for(int i = 0; i < contextIds.length; i++){
      Object contextId = contextIds[i];
      Long datatypeId = Long.valueOf(contextTypeIds[i]);
      // process ids cannot be exported; skip them and log a warning
      if(AppianTypeLong.PROCESS.equals(datatypeId)){

          // A process entry adds a warning and is left out of both lists, so the UUID and type
          // lists stay the same length.
          ValidationItem msg = new ValidationItem(ValidationCode.IX_REF_CLEARED_ON_EXPORT_UNSUPPORTED_TYPE, new Object[] { "process", contextId + "" });
          this.addDiagnosticMessage(new Diagnostic(Diagnostic.Level.WARN, msg));

      } else {

          // Ids whose type maps to the Long class are passed to the binder as numbers; other types
          // keep the string id.
          Class<?> classMapping = TypeClassResolver.getTypeClass(datatypeId, getTypeService());
          if(Long.class == classMapping){
              contextId = Long.valueOf(contextIds[i]);
          }

          contextUuidList.add(exportBinder.getUuidFromId(datatypeId, contextId));
          contextTypeList.add(datatypeId);

      }
    }
    params.put(ReportPortletIxHelper.PP_CONTEXT_UUIDS, contextUuidList);
    params.put(PP_CONTEXT_IDS_TYPES, contextTypeList);
    params.remove(PP_CONTEXT_IDS);
  }

  /**
   * portlet has been initialized if required properties have been set
   * @param params
   * @return true if portlet has not been configured, false otherwise
   */
  private static boolean isExportParamsUnconfigured(Map<String, Object> params) {
    return params.get(PP_REPORT_ID) == null;
  }

  /**
   * Import direction, the reverse of replaceIdsWithUuids, rebuilding the ';' joined strings the
   * form reads.
   */
  public void replaceUuidsWithIds(Map<String,Object> params, ImportBinder importBinder) throws AppianException {
    if (params == null) {
      return;
    }

    // check to see if we should configure the exported dashboard
    if (isImportParamsUnconfigured(params)) {
          return;
    }

    // update the reportId
    String reportUuid = (String) params.get(PP_REPORT_UUID);
    // The id may be null when the binder cannot resolve the UUID; otherwise it is narrowed to
    // Integer to match the form's cast.
    Long reportId = (Long) importBinder.getIdFromUuid(AppianTypeLong.DOCUMENT, reportUuid);
    params.put(PP_REPORT_ID, reportId == null ? null : Integer.valueOf(reportId.intValue()));
    params.remove(PP_REPORT_UUID);

    // update the filterValue expression
    String filterValueUuid = (String) params.get(PP_FILTER_VALUE_EXTERNALIZED);
    if (!StringUtils.isBlank(filterValueUuid)) {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId()).opts(PP_FILTER_VALUE_BINDING_OPTS).breadcrumbs(PP_FILTER_BREADCRUMB).build();
      String internalizedFilterValue = ExpressionBinderHelper.internalizeExpression(filterValueUuid, importBinder.getImportBindingMap(), refCtx, getServiceContext());
      params.put(PP_FILTER_VALUE, internalizedFilterValue);
    }
    // Removed even when blank, so no externalized key survives import.
    params.remove(PP_FILTER_VALUE_EXTERNALIZED);

    // iterate over contextIds and contextIdTypes and update dynamic chart params
    List<Object> contextUuidList = (List<Object>) params.get(ReportPortletIxHelper.PP_CONTEXT_UUIDS);
    // Only a non-empty UUID list is rebuilt; a null or empty list leads to the empty strings
    // below.
    if(contextUuidList != null && !contextUuidList.isEmpty()){
        List<Long> contextTypeIdsStr = (List<Long>) params.get(Constants.PP_CONTEXT_IDS_TYPES);
        Object[] contextUuids = contextUuidList.toArray();
        // Types are matched to UUIDs by position.
        Long[] contextTypeIds = contextTypeIdsStr.toArray(new Long[contextUuids.length]);
        Object[] contextIds = new Object[contextUuids.length];
        for(int i = 0; i < contextUuids.length; i++){
            Long datatypeId = contextTypeIds[i].longValue();
            Object contextUuid = contextUuids[i];
            contextIds[i] = importBinder.getIdFromUuid(datatypeId, contextUuid);
        }
        // A UUID the binder cannot resolve comes back as null, and StringUtils.join writes null as
        // an empty entry between the separators.
        params.put(PP_CONTEXT_IDS, StringUtils.join(contextIds, Constants.CONTEXT_IDS_DELIMITER));
        params.put(Constants.PP_CONTEXT_IDS_TYPES, StringUtils.join(contextTypeIds, Constants.CONTEXT_IDS_DELIMITER));
        params.remove(ReportPortletIxHelper.PP_CONTEXT_UUIDS);
        return;
    }
    // Empty strings, the same form that RedoContext uses to clear the context.
    params.put(PP_CONTEXT_IDS, "");
    params.put(Constants.PP_CONTEXT_IDS_TYPES, "");
    params.remove(ReportPortletIxHelper.PP_CONTEXT_UUIDS);
  }

  /**
   * portlet has been initialized if required properties have been set
   * @param params
   * @return true if portlet has not been configured, false otherwise
   */
  private static boolean isImportParamsUnconfigured(Map<String, Object> params) {
    // Tests for the key only, so a key with a null value still counts as configured, whereas
    // export checks whether the report id's value is null.
    return !params.containsKey(PP_REPORT_UUID);
  }

  /**
   * Memoized retrieval of type service instance
   */
  private static TypeService getTypeService() {
    // The first call fetches the service with the administrator context, and later calls reuse it.
    if(ts == null){
        ts = ServiceLocator.getTypeService(ServiceLocator.getAdministratorServiceContext());
    }
    return ts;
  }
}
