package com.torneno.ap2.p.links;

import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;

public class LinksUtil {
	   public static final String VIEW_FOLDER = "viewfolder";
	   public static final String FORWARD_SUCCESS = "success";
	   public static final String EDIT = "edit";
	   public static final String TRUE = "true";

	  /**
	   * Picks the forward after a links action: the parent folder view if a
	   * parent folder id was sent, the edit page if editing, otherwise success. The cached channel
	   * is dropped, as the action changed it.
	   */
	  public static String getActionForwardPath(HttpServletRequest request_) {
	      new PortalState(request_).getCurrentPortletSession().setAttribute(LinksChannel.KEY_PORTLET_SESSION, null);
	      String parentFolderId = request_.getParameter("parentFolderId");
	      String edit = request_.getParameter(EDIT);
	      // A non-empty parentFolderId wins over edit. An empty value counts as absent.
	      // ap_folderId is set so the folder view receives the id.
	      if (parentFolderId != null && parentFolderId.length() > 0) {
	          request_.setAttribute("ap_folderId", parentFolderId);
	          return VIEW_FOLDER;
	      } else if (edit != null && edit.equals(TRUE)) {
	        // Only the exact, case-sensitive value "true" selects the edit page.
	        return EDIT;
	      } else {
	          return FORWARD_SUCCESS;
	      }
	  }
}
