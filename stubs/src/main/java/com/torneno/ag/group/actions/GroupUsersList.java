// Stand-in for the platform's list of a group's users, shown for the group of the simple search form in the request.
package com.torneno.ag.group.actions;

import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/** Puts the members of the group named by "ap_agGroupUserSearch" into "ap_groupUsers". */
public class GroupUsersList extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    GroupUserSimpleSearchForm search = (GroupUserSimpleSearchForm) request.getAttribute("ap_agGroupUserSearch");
    if (search != null && search.getGid() != null) {
      request.setAttribute("ap_groupUsers", ServiceLocator.getGroupService(
          WebServiceContextFactory.getServiceContext(request)).getMemberUsers(Long.valueOf(search.getGid().longValue())));
    }
    return mapping.findForward("success");
  }
}
