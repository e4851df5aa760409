/*
 * Form bean that carries a launcher portlet's settings between the Struts actions. SavePortlet
 * reads it to build the saved parameter map. GetProcessModel reads the process model descriptor to
 * check permissions, version status and enabled state. Fields hold plain values with defaults set
 * at construction and no validation of their own.
 */
package com.torneno.ap2.p.proclauncher;

import com.torneno.common.struts.BaseActionForm;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessVariable;

import java.util.Map;

/**
 * holds metadata about a process model portlet.
 */
public class ProcessModelForm extends BaseActionForm {
  private static final long serialVersionUID = 1L;
  /**
   * Checked by GetProcessModel; when null, that action skips all its launch checks.
   */
  private ProcessModel.Descriptor _processModelDescriptor;
  private ProcessVariable[] _processModelParameters;
  private Map<String,String> processParameterExpressions;
  private Map<Long, String> localizedDatatypeDisplayNames;

  /**
   * SavePortlet sets this to null when the request's processModelId parameter is blank. It treats
   * -1 as invalid unless the dashboard context is in use and the request carries a context id.
   */
  private Long _processModelId;
  private String _instructions;
  private String _startLabel;
  private String _notificationMessage;
  private boolean _hasStartForm = false;
  /**
   * Saved by SavePortlet as the string "true" or "false", like popStartForm and useButton.
   */
  private boolean skipStartForm = false;
  private boolean _popStartForm = false;
  /**
   * Defaults to in-channel display. Only the value "portalpage" makes
   * ProcessLauncherPortletIxHelper require and translate the portal page id.
   */
  private String _redirect = "inchannel";
  /**
   * SavePortlet saves this as a Boolean parameter and copies it to the portlet session as Integer
   * 1 or 0, which is the form PortletController reads back.
   */
  private boolean useDashboardContext;
  private boolean _useButton = true;
  /**
   * Must be non-null when the form reaches SavePortlet, which calls toString on it. A null value
   * is caught there and reported as error.portlet.general.
   */
  private Long _portalPageId;
  private String _portalPageName;
  /**
   * Unlike most flags, SavePortlet saves this as a Boolean, so the session copy becomes Integer 1
   * or 0.
   */
  private boolean _refreshPage = false;

  private boolean editReload = false;
  
  
  public boolean isEditReload() {
    return editReload;
  }

  public void setEditReload(boolean editReload) {
    this.editReload = editReload;
  }

  public boolean isSkipStartForm() {
    return skipStartForm;
  }

  public void setSkipStartForm(boolean skipStartForm) {
    this.skipStartForm = skipStartForm;
  }

  public String getRedirect() {
    return _redirect;
  }

  public void setRedirect(String redirect) {
    _redirect = redirect;
  }

  public boolean isPopStartForm() {
    return _popStartForm;
  }

  public void setPopStartForm(boolean popStartForm) {
    _popStartForm = popStartForm;
  }

  public boolean isHasStartForm() {
    return _hasStartForm;
  }

  public void setHasStartForm(boolean hasStartForm) {
    _hasStartForm = hasStartForm;
  }

  public String getNotificationMessage() {
    return _notificationMessage;
  }

  public void setNotificationMessage(String notificationMessage) {
    _notificationMessage = notificationMessage;
  }

  public String getInstructions() {
    return _instructions;
  }

  public void setInstructions(String instructions) {
    _instructions = instructions;
  }

  public String getStartLabel() {
    return _startLabel;
  }

  public void setStartLabel(String startLabel) {
    _startLabel = startLabel;
  }

  public Long getProcessModelId() {
    return _processModelId;
  }

  public void setProcessModelId(Long processModelId) {
    _processModelId = processModelId;
  }

  public boolean getUseDashboardContext() {
    return useDashboardContext;
  }

  public void setUseDashboardContext( boolean useDashboardContext ) {
    this.useDashboardContext = useDashboardContext;
  }

  public ProcessModel.Descriptor getProcessModel() {
    return _processModelDescriptor;
  }

  public void setProcessModel(ProcessModel.Descriptor processModelDescriptor) {
    _processModelDescriptor = processModelDescriptor;
  }

  public ProcessVariable[] getProcessModelParameters() {
    return _processModelParameters;
  }

  public void setProcessModelParameters(ProcessVariable[] processModelParameters) {
    _processModelParameters = processModelParameters;
  }

  public Map<String, String> getProcessParameterExpressions() {
    return processParameterExpressions;
  }

  public void setProcessParameterExpressions(Map<String, String> processParameterExpressions) {
    this.processParameterExpressions = processParameterExpressions;
  }

  public Map<Long, String> getLocalizedDatatypeDisplayNames() {
    return localizedDatatypeDisplayNames;
  }

  public void setLocalizedDatatypeDisplayNames(Map<Long, String> localizedDatatypeDisplayNames) {
    this.localizedDatatypeDisplayNames = localizedDatatypeDisplayNames;
  }

  public boolean isUseButton() {
    return _useButton;
  }

  public void setUseButton(boolean useButton) {
    _useButton = useButton;
  }

  public Long getPortalPageId() {
    return _portalPageId;
  }

  public void setPortalPageId(Long portalPageId) {
    _portalPageId = portalPageId;
  }

  public String getPortalPageName() {
    return _portalPageName;
  }

  public void setPortalPageName(String portalPageName) {
    _portalPageName = portalPageName;
  }

  public boolean isRefreshPage() {
    return _refreshPage;
  }

  public void setRefreshPage(boolean refreshPage) {
    _refreshPage = refreshPage;
  }
}
