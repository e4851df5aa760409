/*
 * Rewrites a web page portlet's parameter map for export and import. On export, when
 * useProcessData is "1" and an expression URL is present, the expression is externalized through
 * the export binding map and stored under expressionUrlUuid, and newUrl is dropped. On import,
 * that stored value is internalized through the import binding map back into expressionUrl. Each
 * direction removes the key it reads, so the expression is held under only one of the two keys at
 * a time.
 */
package com.torneno.ap2.p.webpage.ix;

import com.torneno.ap2.p.webpage.mediators.WebPageForm;
import com.torneno.ix.binding.BindingOptions;
import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.binding.ReferenceContext;
import com.torneno.ix.data.binders.ExpressionBinderHelper;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WebPagePortletIxHelper extends PortletIxHelper
{
  private static final BindingOptions PP_URL_EXPR_BINDING_OPTS = BindingOptions.nullable();
  private static final BreadcrumbText PP_URL_EXPR_BREADCRUMB = BreadcrumbText.portletWebPageUrlExpr;
  /**
   * Map key that holds the externalized URL expression between export and import.
   */
  static final String PP_EXPRESSION_URL_UUID = "expressionUrlUuid";

  @Override
  public void replaceIdsWithUuids(Map<String, Object> params, ExportBinder binder) throws AppianException
  {
    if (params == null)
    {
      return;
    }

    String useProcessData = (String) params.get(WebPageForm.USE_PROCESS_DATA);
    String expressionUrlStr = (String) params.get(WebPageForm.EXPRESSION_URL);

    if (StringUtils.equals(WebPageForm.USE_PROCESS_DATA_TRUE, useProcessData) && !StringUtils.isEmpty(expressionUrlStr))
    {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId()).opts(PP_URL_EXPR_BINDING_OPTS).breadcrumbs(PP_URL_EXPR_BREADCRUMB).build();
      String externalizedRuleDefinition = ExpressionBinderHelper.externalizeExpression(expressionUrlStr, binder.getExportBindingMap(), refCtx,
          getServiceContext());

      // Once the expression URL drives the page, the literal newUrl is dropped from the exported
      // map.
      params.put(PP_EXPRESSION_URL_UUID, externalizedRuleDefinition);
      params.remove(WebPageForm.NEW_URL);
    }
    // Removed in every case: with useProcessData "0" the map keeps newUrl and loses expressionUrl.
    params.remove(WebPageForm.EXPRESSION_URL);
  }

  @Override
  public void replaceUuidsWithIds(Map<String, Object> params, ImportBinder binder) throws AppianException
  {
    if (params == null)
    {
      return;
    }

    String useProcessData = (String) params.get(WebPageForm.USE_PROCESS_DATA);
    String expressionUuid = (String) params.get(PP_EXPRESSION_URL_UUID);

    if (StringUtils.equals(WebPageForm.USE_PROCESS_DATA_TRUE, useProcessData) && !StringUtils.isEmpty(expressionUuid))
    {
      ReferenceContext refCtx = ReferenceContext.refCtxBuilder(getTypedId()).opts(PP_URL_EXPR_BINDING_OPTS).breadcrumbs(PP_URL_EXPR_BREADCRUMB).build();
      String internalizedRuleDefinition = ExpressionBinderHelper.internalizeExpression(expressionUuid, binder.getImportBindingMap(), refCtx,
          getServiceContext());

      params.put(WebPageForm.EXPRESSION_URL, internalizedRuleDefinition);
    }
    // Removed even when nothing was internalized, so the export-side key never reaches the
    // imported parameters.
    params.remove(PP_EXPRESSION_URL_UUID);
  }
}
