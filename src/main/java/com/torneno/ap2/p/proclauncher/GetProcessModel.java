/*
 * Resolves the forward for the process model view. When the form carries a process model
 * descriptor, it blocks the launch with an error if the user may not initiate the process, if the
 * version status is 0, or if the model is disabled. The checks run in that order and only the
 * first failure is reported. A null form or a null descriptor skips all of them.
 */
package com.torneno.ap2.p.proclauncher;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A <b>Struts</b> <code>Action</code> class that gets the process model.  Also if it exists, performs some
 * check on the permission, the version status, and whether the process model is enabled.
 */
public class GetProcessModel extends BaseViewAction {
  public ActionForward main(ActionMapping map, ActionForm form, HttpServletRequest req, HttpServletResponse resp) {
    req.setAttribute("ap_forward", "success");
    // Computed before any check, so Util.getActionForward runs even when a later check rejects the
    // request.
    ActionForward af = Util.getActionForward(this, false, map, form, req, resp);
    ProcessModelForm pmForm = (ProcessModelForm) form;
    if (pmForm != null) {
      ProcessModel.Descriptor pmDescriptor = pmForm.getProcessModel();
      if (pmDescriptor != null) {
        ProcessModelPermissions permissions = pmDescriptor.getPermissions();
        // A missing permissions object is treated the same as a denied initiate permission.
        if (permissions == null || !permissions.isInitiateProcess()) {
          addError(req, new ActionError("error.portlet.proclauncher.startprocess.insufficientprivileges"));
          // Returning null discards af, so the added error is the only outcome of a failed check.
          return null;
        } else if (pmDescriptor.getVersionStatus() == 0) {
          addError(req, new ActionError("error.portlet.proclauncher.startprocess.nopublishedversion"));
          return null;
        } else if (!pmDescriptor.isEnabled() ) {
          addError(req, new ActionError("error.portlet.proclauncher.disabled"));
          return null;
        }
      }
    }
    return af;
  }
}
