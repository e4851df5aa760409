/*
 * Shared names of the portlet parameters and session attributes that the report portlet classes
 * read and write, plus the separator used when several context ids or their types are kept in one
 * string.
 */
package com.torneno.ap2.p.report;

public interface Constants {

  public static final String PP_REPORT_ID = "reportId";
  public static final String PP_CONTEXT_IDS = "contextIds";
  /**
   * The stored key differs from the constant's name and matches the form's
   * setPickerType_contextIds setter.
   */
  public static final String PP_CONTEXT_IDS_TYPES       = "pickerType_contextIds";
  public static final String PP_USE_DASHBOARD_CONTEXT   = "useDashboardContext";
  public static final String PP_SHOW_TOOLBAR = "showToolbar";
  public static final String PP_GRAPH_SIZE = "graphSize";
  public static final String PP_CHART_HEIGHT = "chartHeight";
  public static final String PP_CHART_WIDTH = "chartWidth";
  public static final String PP_CHART_SIZE = "chartSize";
  public static final String PP_SHOW_USER_CONTROLS = "showUserControls";
  public static final String PP_SHOW_EDIT_CONTROLS = "showEditControls";
  public static final String PP_SHOW_FILTERS = "showFilters";
  public static final String PP_FILTER_COLUMN = "filterColumn";
  public static final String PP_FILTER_OPERATION = "filterOperation";
  public static final String PP_FILTER_VALUE = "filterValue";
  public static final String PP_BATCH_SIZE = "batchSize";

  /**
   * This separator is used in session attributes and portlet params, while ReportPortletForm shows
   * the same lists with its locale delimiter.
   */
  public static final char CONTEXT_IDS_DELIMITER = ';';

}
