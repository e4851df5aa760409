// Stand-in for the platform's Struts action base that hands subclasses the user's group service.
package com.torneno.ac.actions.framework;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ServiceAction extends Action {

  @Override
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    GroupService groupService = ServiceLocator.getGroupService(WebServiceContextFactory.getServiceContext(request));
    return execute(mapping, form, request, response, groupService);
  }

  /**
   * Subclasses override this (or the four-argument execute); the default shows no view.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response, GroupService groupService) throws Exception {
    return null;
  }
}
