/*
 * Holds configuration values for a form as plain bean properties. These are a template string, an
 * action string, flags for versioning, approval, default context, model use and sub-process data,
 * and id and name pairs for a model, a process and a data context. Each getter returns its field
 * exactly as last set, with no validation. Until a setter is called, strings are null and flags
 * are false.
 */
package com.torneno.ap2.p.mini.mediators;

import com.torneno.common.struts.BaseActionForm;

public class MiniConfigForm extends BaseActionForm {
    private String    template;
    private boolean   versioned;
    private boolean   approvalRequired;
    private String    action;
    private boolean   useDefaultContext;
    private boolean   useModel;
    private boolean   includeSubProcessesData;
    /**
     * Model, process and data context each carry an id and a separate display name, and nothing
     * here keeps a name matched to its id.
     */
    private String    modelId;
    private String    modelName;
    private String    processId;
    private String    processName;
    private String    dataContextTypeId;
    private String    dataContextName;

    public boolean isApprovalRequired() {
        return approvalRequired;
    }

    public String getTemplate() {
        return template;
    }

    public boolean isVersioned() {
        return versioned;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setVersioned(boolean versioned) {
        this.versioned = versioned;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getDataContextTypeId() {
        return dataContextTypeId;
    }

    public void setDataContextTypeId(String dataContextTypeId) {
        this.dataContextTypeId = dataContextTypeId;
    }

    /**
     * This getter uses the get prefix rather than is, which JavaBeans accessors also accept for a
     * boolean property.
     */
    public boolean getUseDefaultContext() {
        return useDefaultContext;
    }

    public void setUseDefaultContext(boolean useDefaultContext) {
        this.useDefaultContext = useDefaultContext;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getDataContextName() {
        return dataContextName;
    }

    public void setDataContextName(String dataContextName) {
        this.dataContextName = dataContextName;
    }

    /**
     * Like getUseDefaultContext, this uses the get prefix for a boolean property.
     */
    public boolean getUseModel() {
        return useModel;
    }

    public void setUseModel(boolean useModel) {
        this.useModel = useModel;
    }

    /**
     * The property is exposed as includeData while the field is includeSubProcessesData, so
     * anything binding by property name must use includeData.
     */
    public boolean isIncludeData() {
        return includeSubProcessesData;
    }

    public void setIncludeData(boolean includeData) {
        this.includeSubProcessesData = includeData;
    }

}
