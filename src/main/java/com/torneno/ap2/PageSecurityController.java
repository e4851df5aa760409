/*
 * Puts the page id, the current user's group ids and names, and the creator, associated group name
 * and public flag of a page into request attributes for the page security view. The page itself
 * must already be stored as a PortalPage under the "permissions" request attribute; its absence
 * makes main fail with an exception rather than forward.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * PageSecurityController exposes the current user's groups and the page's
 * creator, associated group and restriction to the page security view.
 */

public class PageSecurityController extends BaseViewAction {
  
  public static final String MY_GROUP_NAMES_KEY = "myGroupNames";
  public static final String MY_GROUP_IDS_KEY = "myGroupIds";
  public static final String CREATOR_KEY = "creator";
  public static final String ASSOCIATED_GROUP_KEY = "associatedGroup";

  private static final String LOG_NAME = PageSecurityController.class.getName();
  private static final Logger LOG = Logger.getLogger( LOG_NAME );

  @SuppressWarnings("unused")
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    GroupService gs = null;
    String[] myGroupNames = null;
    Long[] myGroupIds = null;

    request.setAttribute( "pageId", request.getParameter( "$p" ) );

    try
    {
      ServiceContext sc = WebServiceContextFactory
          .getServiceContext(request);
      // If either group call throws AppianException, both arrays are reset to empty together
      // rather than leaving ids without names.
      gs = ServiceLocator.getGroupService(sc);
      myGroupIds = gs.getMyGroupIds();
      myGroupNames = gs.getGroupNames(myGroupIds);
    }
    catch(AppianException e)
    {
      LOG.error("Error getting names for my groups", e);
      myGroupIds = new Long[0];
      myGroupNames = new String[0];
    }

    request.setAttribute(MY_GROUP_NAMES_KEY, myGroupNames);
    request.setAttribute(MY_GROUP_IDS_KEY, myGroupIds);

    PortalPage pg = null;

    pg = (PortalPage)request.getAttribute("permissions");
    PrivatePageRoleMap p = pg.getRoleMap();
    // The role map briefly replaces the page under "permissions", but a later line puts the page
    // back, so the view sees the page object there.
    request.setAttribute("permissions", p);

    request.setAttribute("creator", pg.getCreator());

    request.setAttribute("associatedGroup", pg.getAssociatedGroupName());

    String val;
    // The restriction attribute is the string "true" for a public page and "false" otherwise.
    if(pg.isPublic())
      val = "true";
    else
      val = "false";

    request.setAttribute("restriction", val);
    request.setAttribute("permissions", pg);
    
    return mapping.findForward("success");
  }

}
