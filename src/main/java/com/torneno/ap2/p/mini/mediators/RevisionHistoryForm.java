/*
 * Form bean holding an array of Revision entries and the id of one chosen entry; the array is
 * stored and returned as the same reference.
 */
package com.torneno.ap2.p.mini.mediators;

import com.torneno.common.struts.BaseActionForm;

public class RevisionHistoryForm extends BaseActionForm {
    
    private String _selectedId;
    private Revision[] _revisions;
    
    public Revision[] getRevisions() {
        return _revisions;
    }
    public void setRevisions(Revision[] revisions_) {
        this._revisions = revisions_;
    }
    public String getSelectedId() {
        return _selectedId;
    }
    public void setSelectedId(String selectedId_) {
        this._selectedId = selectedId_;
    }
}
