package com.torneno.ap2.p.mini.mediators;

import com.torneno.common.struts.BaseActionForm;

/**
 * Form bean for editing a mini website body: its id, its text, and flags for approval, versioning
 * and submission.
 */
public class MiniForm extends BaseActionForm {
    
    /**
     * Boxed Long, so the id is null until set, while the primitive flags start as false.
     */
    private Long _id;
    private String _text;
    private boolean _approvalRequired;
    private boolean _versioned;
    private boolean _submitted;
    private String _action;
    
    /**
     * Returns the _text.
     * @return String
     */
    public String getText() {
        return _text;
    }
    /**
     * Sets the _text.
     * @param text_ The _text to set
     */
    public void setText(String text_) {
        this._text = text_;
    }
    /**
     * Returns the _id.
     * @return Long
     */
    public Long getId() {
        return _id;
    }
    /**
     * Sets the _id.
     * @param id_ The _id to set
     */
    public void setId(Long id_) {
        this._id = id_;
    }
    /**
     * Returns the _approvalRequired.
     * @return boolean
     */
    public boolean isApprovalRequired() {
        return _approvalRequired;
    }
    
    public boolean isSubmitted() {
        return _submitted;
    }

    /**
     * Sets the _approvalRequired.
     * @param approvalRequired_ The _approvalRequired to set
     */
    public void setApprovalRequired(boolean approvalRequired_) {
        this._approvalRequired = approvalRequired_;
    }

    public void setSubmitted(boolean submitted_) {
        this._submitted = submitted_;
    }

    public String getAction() {
        return _action;
    }
    public void setAction(String action_) {
        this._action = action_;
    }
    /**
     * @return Returns the _versioned.
     */
    public boolean isVersioned() {
        return _versioned;
    }
    /**
     * @param versioned_ The _versioned to set.
     */
    public void setVersioned(boolean versioned_) {
        this._versioned = versioned_;
    }

}
