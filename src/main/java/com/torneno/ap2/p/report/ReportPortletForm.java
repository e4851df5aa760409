/*
 * Struts form behind the report portlet, filled from the portlet session by populate and read by
 * the views. It holds the report context in two forms: an array of LocalObject, or two parallel
 * strings of ids and type codes joined with uiDelim. setContext and getContext convert between the
 * two forms. The chart getters fill empty values from ProcessApplicationConfiguration the first
 * time they are read. uiDelim must be set, by populate or setUiDelim, before any delimited
 * conversion, since all splitting and joining uses it.
 */
package com.torneno.ap2.p.report;

import com.torneno.common.I18nUtils;
import com.torneno.i18n.LocaleUtils;
import com.torneno.process.ProcessApplicationConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.process.TypedVariable;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;

public class ReportPortletForm extends ActionForm implements Constants {
  
  private static final String DEFAULT_CHART_SIZE = "medium";

  private Long _reportId;
  private String _reportName;
  /**
   * Type codes for the entries in _contextIds, matched by position.
   */
  private String _contextIdsTypes;
  private String _contextIds;
  private String _contextNames;
  private int _contextType;
  private boolean _showToolbar;
  private String _contextPickerType;
  private LocalObject[] _context;
  private boolean _useDashboardContext;
  /**
   * Locale-dependent separator for the id and type strings held in this form; it is not the stored
   * ';'.
   */
  private char uiDelim;
  private Column[] reportColumns;
  private Integer filterColumn;
  private Integer filterOperation;
  private String filterValue;
  private String _batchSize;

  private String _chartSize;
  private String _chartHeight;
  private String _chartWidth;
  private Integer _graphSize;
  private Boolean showFilters;
  private Boolean showUserControls;
  private Boolean showEditControls;

  /**
   * Supplies the default chart height, width and graph size.
   */
  private final ProcessApplicationConfiguration config;

  public ReportPortletForm() {
    // Looks up the shared configuration; the other constructor lets a caller pass its own.
    this((ProcessApplicationConfiguration) ConfigurationFactory.getConfiguration(ProcessApplicationConfiguration.class));
  }

  public ReportPortletForm(ProcessApplicationConfiguration config) {
    this.config = config;
  }

  public char getUiDelim() {
    return uiDelim;
  }

  public void setUiDelim(char uiDelim_) {
    uiDelim = uiDelim_;
  }

  public String getContextPickerType() {
    return _contextPickerType;
  }

  public void setContextPickerType(String contextPickerType_) {
    _contextPickerType = contextPickerType_;
  }

  public String getContextIds() {
    return _contextIds;
  }

  public String getContextIdsForPortletParam() {
    // Converts the UI form to the ';' form used for portlet params, e.g. "12,7" with uiDelim ','
    // gives "12;7".
    return replaceDelimiterForPortletParam(_contextIds);
  }

  public void setContextIds(String contextIds_) {
    _contextIds = contextIds_;
  }

  public String getContextIdsTypes() {
    return _contextIdsTypes;
  }

  public String getContextIdsTypesForPortletParam(){
    return replaceDelimiterForPortletParam(_contextIdsTypes);
  }
  
  public void setContextIdsTypes(String contextIdsTypes_) {
    _contextIdsTypes = contextIdsTypes_;
  }
  
  /**
   * Lets request binding fill the types from a parameter named like PP_CONTEXT_IDS_TYPES.
   */
  public void setPickerType_contextIds(String contextIdsTypes_) {
    setContextIdsTypes(contextIdsTypes_);
  }

  public Long getReportId() {
    return _reportId;
  }

  public void setReportId(Long reportId_) {
    _reportId = reportId_;
  }

  public boolean getShowToolbar() {
    return _showToolbar;
  }

  public void setShowToolbar(boolean showToolbar_) {
    _showToolbar = showToolbar_;
  }

  public String getReportName() {
    return _reportName;
  }

  public void setReportName(String reportName_) {
    _reportName = reportName_;
  }

  public int getContextType() {
    return _contextType;
  }

  public void setContextType(int contextType_) {
    _contextType = contextType_;
  }

  public String getBatchSize() {
    return _batchSize;
  }

  public void setBatchSize(String batchSize_) {
    this._batchSize = batchSize_;
  }
  
  public String getChartHeight() {
    // A null or empty height is replaced by the configured medium height and saved, so later reads
    // return the same value without another lookup.
    if (_chartHeight == null || "".equals(_chartHeight)){
      _chartHeight = Integer.toString(config.getAnalyticsChartMediumHeight());
    }
    return _chartHeight;
  }
  
  public void setChartHeight(String chartHeight_) {
    _chartHeight = chartHeight_;
  }
  
  public String getChartSize() {
    // Falls back to "medium" and keeps it.
    if (_chartSize == null || "".equals(_chartSize)){
      _chartSize = DEFAULT_CHART_SIZE;
    }
    return _chartSize;
  }
  
  public void setChartSize(String chartSize_) {
    _chartSize = chartSize_;
  }
  
  public String getChartWidth() {
    if (_chartWidth == null || "".equals(_chartWidth)){
      // Same lazy default as the height, using the configured medium width.
      _chartWidth = Integer.toString(config.getAnalyticsChartMediumWidth());
    }
    return _chartWidth;
  }
  
  public void setChartWidth(String chartWidth_) {
    _chartWidth = chartWidth_;
  }
  
  public Integer getGraphSize() {
    // Only null triggers the default; there is no empty-string case for an Integer.
    if (_graphSize == null) {
      _graphSize = config.getAnalyticsChartGraphSize();
    }
    return _graphSize;
  }
  
  public void setGraphSize(Integer graphSize_) {
    _graphSize = graphSize_;
  }
  
  /**
   * Copies the portlet's saved settings from the session into this form, converting the stored
   * separator to the UI one and leaving chart values null so that their getters can supply
   * defaults.
   */
  public void populate(HttpServletRequest request, PortletSession portletSession) {
    // Must come first: replaceDelimiterForUI below splits and joins with this value.
    this.uiDelim = I18nUtils.getUiMultipleValuesDelimiter(LocaleUtils
            .getCurrentLocale(request));

    // Flags are stored as Integer 1/0 and the report id as Integer; an attribute of another type
    // makes these casts throw.
    Integer reportId = (Integer)portletSession.getAttribute(PP_REPORT_ID);
    Integer showToolbar = (Integer)portletSession.getAttribute(PP_SHOW_TOOLBAR);
    Integer showUserControls = (Integer)portletSession.getAttribute(PP_SHOW_USER_CONTROLS);
    Integer showEditControls = (Integer)portletSession.getAttribute(PP_SHOW_EDIT_CONTROLS);
    Integer showFilters = (Integer)portletSession.getAttribute(PP_SHOW_FILTERS);
    Integer filterColumn = (Integer)portletSession.getAttribute(PP_FILTER_COLUMN);
    String filterValue = (String)portletSession.getAttribute(PP_FILTER_VALUE);
    Integer filterOperation = (Integer)portletSession.getAttribute(PP_FILTER_OPERATION);

    setFilterColumn(filterColumn);
    setFilterValue(filterValue);
    setFilterOperation(filterOperation);

    String contextIds = (String)portletSession.getAttribute(PP_CONTEXT_IDS);
    String contextIdsTypes = (String)portletSession.getAttribute(PP_CONTEXT_IDS_TYPES);
    // "12;7" becomes "12,7" when uiDelim is ','; a missing attribute stays null and "" stays "".
    contextIds = replaceDelimiterForUI(contextIds);
    contextIdsTypes = replaceDelimiterForUI(contextIdsTypes);

    Integer useDashboardContext = (Integer) portletSession.getAttribute(PP_USE_DASHBOARD_CONTEXT);

    if (reportId != null) {
      setReportId(new Long(reportId.intValue()));
    }


    // When a toolbar flag is stored it sets the toolbar and all three controls alike; without one,
    // each control is read on its own and a missing value means off.
    if (showToolbar != null) {
      initDisplayOptions(showToolbar.intValue() > 0);
    } else {
      setShowEditControls(showEditControls != null && showEditControls.intValue() > 0);
      setShowUserControls(showUserControls != null && showUserControls.intValue() > 0);
      setShowFilters(showFilters != null && showFilters.intValue() > 0);
    }

    // In the branch without a toolbar flag, any enabled control turns the toolbar on; if none is
    // enabled, _showToolbar keeps its current value.
    if (getShowEditControls() || getShowUserControls() || getShowFilters()) {
      setShowToolbar(true);
    }

    // Both strings are needed, otherwise the form keeps its current context, since ids without
    // types cannot be rebuilt into objects.
    if (contextIds != null && contextIdsTypes != null ) {
      setContextIds(contextIds);
      setContextIdsTypes(contextIdsTypes);
    }

    if (useDashboardContext != null)  {
      // Only the exact value 1 enables it; 0, 2 or a missing attribute all give false.
      setUseDashboardContext(useDashboardContext.intValue() == 1 ? true : false);
    } else {
      setUseDashboardContext(false);
    }
    setBatchSize((String) portletSession.getAttribute(PP_BATCH_SIZE));

    String chartSize = (String) portletSession.getAttribute(PP_CHART_SIZE);
    Integer chartWidth = (Integer) portletSession.getAttribute(PP_CHART_WIDTH);
    Integer chartHeight = (Integer) portletSession.getAttribute(PP_CHART_HEIGHT);

    setChartSize(chartSize);
    // Kept as null when absent, so getChartWidth and getChartHeight substitute the configured
    // defaults.
    setChartWidth(chartWidth == null ? null : chartWidth.toString());
    setChartHeight(chartHeight == null ? null : chartHeight.toString());

    // A null graph size is likewise left for getGraphSize to default.
    setGraphSize((Integer) portletSession.getAttribute(PP_GRAPH_SIZE));
  }

  private void initDisplayOptions(boolean showToolbar) {

    setShowEditControls(showToolbar);
    setShowUserControls(showToolbar);
    setShowFilters(showToolbar);

    setShowToolbar(showToolbar);
  }

  /**
   * Builds the two parallel strings from the array; for a null or empty array both are set to
   * null, not to "".
   */
  private void populateContextIdAndPickerTypes(LocalObject[] context) {
    if (ArrayUtils.isEmpty(context)) {
      _contextIdsTypes = null;
      _contextIds = null;
      return;
    }

    int size = context.length;
    String[] contextIds = new String[size];
    String[] contextIdsTypes = new String[size];
    for (int i = 0; i < size; i++) {
      int tvType = TypedVariable.getTypeFromObjectTypeMappingType(context[i].getType());
      // The type code is stored as decimal text, and the UI delimiter joins the codes in the same
      // order as the ids.
      contextIdsTypes[i] = String.valueOf(tvType);
      // types 4 and 34 are identified by string ids
      if (tvType == 4 || tvType == 34) {
        contextIds[i] = context[i].getStringId();
      } else {
        contextIds[i] = String.valueOf(context[i].getId());
      }
    }
    // With uiDelim ',' two entries give strings such as "12,7" and their matching type codes.
    _contextIds = StringUtils.join(contextIds, uiDelim);
    _contextIdsTypes = StringUtils.join(contextIdsTypes, uiDelim);
  }

  /**
   * Keeps the array and the derived id and type strings in step.
   */
  public void setContext(LocalObject[] context_) {
    _context = context_;
    populateContextIdAndPickerTypes(context_);
  }

  public LocalObject[] getContext() {
    // An array that was set wins; the strings are parsed only when no array is held.
    if (_context != null) {
      return _context;
    }

    return getContextFromPickerValues();
  }

  private LocalObject[] getContextFromPickerValues() {
    // Returns an empty array, never null, when either string is blank.
    if (StringUtils.isBlank(_contextIds) || StringUtils.isBlank(_contextIdsTypes)) {
      return new LocalObject[0];
    }

    // Ids and types are matched by position, so the types string needs an entry for every id, each
    // a decimal number.
    String[] ids = StringUtils.split(_contextIds, uiDelim);
    String[] types = StringUtils.split(_contextIdsTypes, uiDelim);
    LocalObject[] context = new LocalObject[ids.length];
    for (int i = 0; i < ids.length; i++) {
      context[i] = new LocalObject();
      int tvType = Integer.parseInt(types[i]);
      // The reverse of the mapping used in populateContextIdAndPickerTypes.
      context[i].setType(new Integer(TypedVariable.getObjectTypeMappingFromType(tvType)));

      if (tvType == 4 || tvType == 34) {
        context[i].setStringId(ids[i]);
      } else {
        // Any other type needs an id that parses as a Long.
        context[i].setId(new Long(ids[i]));
      }
    }
    return context;
  }

  public String getContextNames() {
    return _contextNames;
  }

  public void setContextNames(String contextNames_) {
    _contextNames = contextNames_;
  }

  public boolean getUseDashboardContext() {
    return _useDashboardContext;
  }

  public void setUseDashboardContext(boolean useDashboardContext_) {
    _useDashboardContext = useDashboardContext_;
  }

  private String replaceDelimiterForPortletParam(String paramValue){
    // "12,7" with uiDelim ',' gives "12;7"; null gives null.
    String[] paramValueArray = StringUtils.split(paramValue, uiDelim);
    return StringUtils.join(paramValueArray , CONTEXT_IDS_DELIMITER);
  }
  
  private String replaceDelimiterForUI(String paramValue){
    // The reverse: "12;7" gives "12,7" when uiDelim is ','.
    String[] paramValueArray = StringUtils.split(paramValue, CONTEXT_IDS_DELIMITER);
    return StringUtils.join(paramValueArray , uiDelim);
  }

  public Boolean getShowFilters() {
    return showFilters;
  }

  public void setShowFilters(Boolean showFilters) {
    this.showFilters = showFilters;
  }

  public Boolean getShowUserControls() {
    return showUserControls;
  }

  public void setShowUserControls(Boolean showUserControls) {
    this.showUserControls = showUserControls;
  }

  public Boolean getShowEditControls() {
    return showEditControls;
  }

  public void setShowEditControls(Boolean showEditControls) {
    this.showEditControls = showEditControls;
  }

  public Column[] getReportColumns() {
    return reportColumns;
  }

  public void setReportColumns(Column[] reportColumns_) {
    reportColumns = reportColumns_;
  }

  public Integer getFilterColumn() {
    return filterColumn;
  }

  public void setFilterColumn(Integer filterColumn_) {
    filterColumn = filterColumn_;
  }

  public Integer getFilterOperation() {
    return filterOperation;
  }

  public void setFilterOperation(Integer filterOperation_) {
    filterOperation = filterOperation_;
  }

  public String getFilterValue() {
    return filterValue;
  }

  public void setFilterValue(String filterValue_) {
    filterValue = filterValue_;
  }

}
