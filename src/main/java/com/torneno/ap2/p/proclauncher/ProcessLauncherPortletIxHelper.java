package com.torneno.ap2.p.proclauncher;

import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.binding.ReferenceContext;
import com.torneno.ix.data.binders.ExpressionBinderHelper;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.type.AppianTypeLong;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Swaps process launcher portlet ids for UUIDs on export and back on import. Both directions must
 * use the same parameter keys.
 */
public class ProcessLauncherPortletIxHelper extends PortletIxHelper {
  /**
   * Matched with equals against the "useDashboardContext" value, so null and 0 both count as not
   * using the context.
   */
  public static final Integer USE_DASHBOARD_CTX_TRUE = 1;
  public static final Integer USE_DASHBOARD_CTX_FALSE = 0;
  static final String PP_PROCESS_MODEL_UUID          = "processModelUuid";
  static final String PP_PORTAL_PAGE_UUID            = "portalPageUuid";
  static final String PP_EXPRESSIONS_EXTERNALIZED    = "ppExpressionsExternalized";
  private static final BindingOptions PP_EXPRESSIONS_BINDING_OPTS = BindingOptions.nullable();
  private static final BreadcrumbText PP_EXPRESSIONS_BREADCRUMB   = BreadcrumbText.portletLauncherPpExpr;

  /**
   * {@inheritDoc}.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void replaceIdsWithUuids(Map<String, Object> params, ExportBinder binder) throws AppianException {
    // Null or empty params are left untouched. The guard runs before any edit, so a missing id
    // throws while the map is still unchanged.
    if (params == null || params.isEmpty()) {
      return;
    }

    guardExportParamsInvalid(params);

    /*
     * If the portlet is configured to use the dashboard context, simply remove the model id and don't worry about it.
     */
    Integer useDashboardContextInteger = (Integer) params.get("useDashboardContext");
    // When the dashboard context is used, the model id is dropped without exporting any UUID.
    boolean useDashboardContext = USE_DASHBOARD_CTX_TRUE.equals(useDashboardContextInteger);
    if (!useDashboardContext) {
      String pmIdStr = (String) params.get("processModelId");
      // Throws NumberFormatException on a non-numeric id, because the guard only rejects blank
      // values.
      Long pmId = Long.valueOf(pmIdStr);
      String pmUuid = (String) binder.getUuidFromId(AppianTypeLong.PROCESS_MODEL, pmId);
      params.put(PP_PROCESS_MODEL_UUID, pmUuid);
    }
    // Removed in both branches, so exported params never carry the raw model id.
    params.remove("processModelId");

    /*
     * If the portlet redirects to a portal page, replace the page id with its UUID; otherwise just remove the id.
     */
    String redirectSetting = (String) params.get("redirect");
    // Only the exact value "portalpage" keeps the page reference. Any other or null redirect drops
    // the page id.
    boolean redirectToPortalPage = "portalpage".equals(redirectSetting);
    if (redirectToPortalPage) {
      String portalPageIdStr = (String) params.get("portalPageId");
      Long portalPageId = Long.valueOf(portalPageIdStr);
      String portalPageUuid = (String) binder.getUuidFromId(AppianTypeLong.PAGE, portalPageId);
      params.put(PP_PORTAL_PAGE_UUID, portalPageUuid);
    }
    params.remove("portalPageId");

    /*
     * Externalize the process parameter expressions, if there are any.
     */
    String[] ppExpressions = (String[]) params.get("ppExpressions");
    // Expressions are externalized index by index, so the result stays aligned with "ppNames". An
    // empty array is handled like a missing one.
    if (ppExpressions != null && ppExpressions.length > 0) {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId())
                                                .opts(PP_EXPRESSIONS_BINDING_OPTS)
                                                .breadcrumbs(PP_EXPRESSIONS_BREADCRUMB)
                                                .build();

      String[] externPpExprs = new String[ppExpressions.length];
      for (int i = 0; i < ppExpressions.length; i++) {
        externPpExprs[i] = ExpressionBinderHelper.externalizeExpression(ppExpressions[i],
            binder.getExportBindingMap(), refCtx, getServiceContext());
      }
      params.put(PP_EXPRESSIONS_EXTERNALIZED, externPpExprs);
      params.remove("ppExpressions");
    /*
     * No process parameter expressions, so the process parameters are not stored.
     */
    } else {
      params.remove("ppNames");
      params.remove("ppExpressions");
    }
  }//replaceIdsWithUuids()


  /**
   * {@inheritDoc}.
   */
  @Override
  public void replaceUuidsWithIds(Map<String, Object> params, ImportBinder binder) throws AppianException {
    if (params == null || params.isEmpty()) {
      return;
    }

    // Mirrors the export path key for key, with the UUID keys checked instead of the ids.
    guardImportParamsInvalid(params);

    /*
     * If the portlet is configured to use the dashboard context, simply remove the process model UUID and don't worry
     * about it.
     */
    Integer useDashboardContextInteger = (Integer) params.get("useDashboardContext");
    boolean useDashboardContext = USE_DASHBOARD_CTX_TRUE.equals(useDashboardContextInteger);
    if (!useDashboardContext) {
      String pmUuid = (String) params.get(PP_PROCESS_MODEL_UUID);
      // An unresolved UUID stores null under "processModelId" rather than failing.
      Long pmId = (Long) binder.getIdFromUuid(AppianTypeLong.PROCESS_MODEL, pmUuid);
      params.put("processModelId", pmId == null ? null : pmId.toString());
    }
    params.remove(PP_PROCESS_MODEL_UUID);

    /*
     * If the portlet redirects to a portal page, replace the page UUID with its id; otherwise just remove the UUID.
     */
    String redirectSetting = (String) params.get("redirect");
    boolean redirectToPortalPage = "portalpage".equals(redirectSetting);
    if (redirectToPortalPage) {
      String portalPageUuid = (String) params.get(PP_PORTAL_PAGE_UUID);
      // As with the model, an unresolved page UUID stores a null page id.
      Long portalPageId = (Long) binder.getIdFromUuid(AppianTypeLong.PAGE, portalPageUuid);
      params.put("portalPageId", portalPageId == null ? null : portalPageId.toString());
    }
    params.remove(PP_PORTAL_PAGE_UUID);

    /*
     * Internalize the externalized process parameter expressions, if there are any.
     */
    Object[] externPpExprs = (Object[]) params.get(PP_EXPRESSIONS_EXTERNALIZED);
    if (externPpExprs != null && externPpExprs.length > 0) {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId())
                                                .opts(PP_EXPRESSIONS_BINDING_OPTS)
                                                .breadcrumbs(PP_EXPRESSIONS_BREADCRUMB)
                                                .build();

      String[] ppExpressions = new String[externPpExprs.length];
      for (int i = 0; i < externPpExprs.length; i++) {
        ppExpressions[i] = ExpressionBinderHelper.internalizeExpression((String) externPpExprs[i],
            binder.getImportBindingMap(), refCtx, getServiceContext());
      }

      params.put("ppExpressions", ppExpressions);
      params.remove(PP_EXPRESSIONS_EXTERNALIZED);

      /*
       * Store the process parameter names as a String[].
       */
      Object[] ppNamesObjArr = (Object[]) params.get("ppNames");
      // Copies the names into a real String[]. A non-String element makes Arrays.copyOf throw
      // ArrayStoreException.
      String[] ppNames = Arrays.copyOf(ppNamesObjArr, ppNamesObjArr.length, String[].class);
      params.put("ppNames", ppNames);
    /*
     * No process parameter expressions, so the process parameters are not stored.
     */
    } else {
      params.remove("ppNames");
      params.remove("ppExpressions");
      // All three expression keys are removed, so no partial parameter data survives an import
      // without expressions.
      params.remove(PP_EXPRESSIONS_EXTERNALIZED);
    }
  }//replaceUuidsWithIds()


  /**
   * Checks whether we have a valid configuration.  If the portlet is configured to not use the dashboard context,
   * then there must be a process model ID.  If the portlet is configured to redirect to a portal page, then
   * there must be a portal page ID.
   *
   * @param params The portlet parameters
   * @throws AppianException If there is no process model ID provided for a portlet that is not configured to use the
   * dashboard context, or no portal page ID provided for a portlet that is configured to redirect to a portal page.
   */
  private static void guardExportParamsInvalid(Map<String, Object> params) throws AppianException {
    Integer useDashboardContextInteger = (Integer) params.get("useDashboardContext");
    boolean useDashboardContext = USE_DASHBOARD_CTX_TRUE.equals(useDashboardContextInteger);
    // isBlank treats null, empty and whitespace-only ids as missing.
    if (!useDashboardContext && StringUtils.isBlank((String) params.get("processModelId"))) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to not use the dashboard " +
          "context, but no model id is specified.");
    }

    String redirectSetting = (String) params.get("redirect");
    boolean isRedirectToPortalPage = "portalpage".equals(redirectSetting);
    if (isRedirectToPortalPage && StringUtils.isBlank((String) params.get("portalPageId"))) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to redirect to a portal page, " +
          "but no page id is specified.");
    }
  }//guardExportParamsInvalid()


  /**
   * Checks whether we have a valid configuration.  If the portlet is configured to not use the dashboard context,
   * then there must be a process model UUID.  If the portlet is configured to redirect to a portal page, then
   * there must be a portal page UUID.
   *
   * @param params The portlet parameters
   * @throws AppianException If there is no process model UUID provided for a portlet that is not configured to use
   * the dashboard context, or no portal page UUID provided for a portlet that is configured to redirect to a portal
   * page.
   */
  private static void guardImportParamsInvalid(Map<String, Object> params) throws AppianException {
    Integer useDashboardContextInteger = (Integer) params.get("useDashboardContext");
    boolean useDashboardContext = USE_DASHBOARD_CTX_TRUE.equals(useDashboardContextInteger);
    // Same rule as the export guard, applied to the UUID keys read on import.
    if (!useDashboardContext && StringUtils.isBlank((String) params.get(PP_PROCESS_MODEL_UUID))) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to not use the dashboard " +
          "context, but no model UUID is specified.");
    }

    String redirectSetting = (String) params.get("redirect");
    boolean isRedirectToPortalPage = "portalpage".equals(redirectSetting);
    if (isRedirectToPortalPage && StringUtils.isBlank((String) params.get(PP_PORTAL_PAGE_UUID))) {
      throw new AppianException("Invalid portlet configuration: portlet is configured to redirect to a portal page, " +
          "but no page UUID is specified.");
    }
  }//guardImportParamsInvalid()

}//class
