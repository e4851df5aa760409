/*
 * Shared names for the mini portlet actions: request and session attribute keys, Struts forward
 * names, the Tiles privilege key, privilege levels and portlet-session preference keys. EditMini,
 * PublishDraft, RejectSubmission and MiniRequestHelper read them, so a changed value must match
 * the pages and the configuration that use it.
 */
package com.torneno.ap2.p.mini.actions;

public interface Constants {
    
    public static final String BLANK = "";
    /**
     * This key holds the caller's Integer privilege in the Tiles component context. Actions
     * compare it with PRIVILEGES_ADMIN through equals, so the held value counts, not the object
     * identity.
     */
    public static final String TILES_PRIVILEGES = "privileges";
    public static final String ATTRIBUTE_IS_ADMIN = "ap_isAdmin";
    public static final String ATTRIBUTE_VERSION_CONTROL = "ap_versioncontrol";
    public static final String ATTRIBUTE_APPROVAL = "ap_approval";
    public static final String FORM_MINIFORM = "ap_miniForm";
    public static final String KEY_MWS_SUBMISSION_MESSAGE = "ap_MWS_SUBMISSION_MESSAGE";
    public static final String FORWARD_SUBMITTED = "submitted";
    public static final String FORWARD_ADMIN_DRAFT = "admindraft";
    public static final String FORWARD_LOCKED = "locked";
    public static final String FORWARD_NO_MINI = "nomini";

    /**
     * The shown actions test only for PRIVILEGES_ADMIN, and they do it through equals.
     */
    public static final Integer PRIVILEGES_NONE = new Integer(0); // Can't see
    public static final Integer PRIVILEGES_VIEW = new Integer(1); // Can see
    public static final Integer PRIVILEGES_EDIT = new Integer(2); // Can edit & submit approval
    public static final Integer PRIVILEGES_ADMIN = new Integer(3); // Can edit & publish
    
    
    /**
     * MiniRequestHelper reads these keys from the current portlet session as strings. It parses
     * each value there as a boolean or a Long.
     */
    public static final String PP_MINI_EVALUATE_SUBPROCESSES_VARIABLES = "miniEvaluateSubprocessesVariables";
    public static final String PP_MINI_PROCESS_ID = "miniProcessId";
    public static final String PP_MINI_MODEL_ID = "miniModelId";
    public static final String PP_MINI_USE_MODEL = "miniUseModel";
    public static final String PP_MINI_USE_DASHBOARD = "miniUseDashboard";
    
    

}
