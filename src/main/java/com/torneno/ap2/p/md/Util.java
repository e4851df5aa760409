package com.torneno.ap2.p.md;

import com.torneno.ag.group.form.GroupUserSimpleSearchForm;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.personalization.GroupService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * This class is where all the code lives for filling the form, this way we can call it 
 * from multiple forwards without duplicating code.  
 */
public class Util {


	/**
	 * The logger of this class
	 */
	private static final Logger LOG = Logger.getLogger(Util.class.getName());
	
	/**
	 * The key into the request that specifies the group user search form that fills in
	 * the search.
	 */
	private static final String GROUP_USER_SEARCH_FORM_KEY = "ap_agGroupUserSearch";

	/**
	 * Forward indicating to display the error page
	 */	
	private static final String FORWARD_ERROR = "error";
	
	/**
	 * Forward indicating to display the success page
	 */	
	private static final String FORWARD_SUCCESS = "success";

    /**
     * Forward indicating to display the init page
     */
    public static final String FORWARD_INIT = "init";

	/**
	 * The request that is set if we're doing an actual action call
	 */
	public static final String FORWARD = "ap_forward";
	
	/**
     * The configuration parameer name for the group id that this portlet should show
     */
    public static final String GID = "gid";
	/**
	 * Fills the form and picks the forward
	 *
	 * @param action      The calling action
	 * @param mapping     The action mapping
	 * @param actionForm  The action form
	 * @param request     The HTTP servlet request
	 * @param response    The HTTP servlet response.
	 *
	 * @return The action forward which indicates what to do.
	 */
	public static ActionForward getActionForward(BaseAction action, ActionMapping mapping,
	                          ActionForm actionForm,
	                          HttpServletRequest request,
	                          HttpServletResponse response) {

        PortalRequest pq = PortalRequest.retrievePortalRequest(request);
        Long id = pq.getCurrentPortletId();
        PortletState mPState = pq.getPortletState(id);

		// The form		
		DirectoryForm form = (DirectoryForm) actionForm;
		
		// Get the parameters out
		String groupIdString = (String) mPState.getAttribute(GID);

		// If the group id is not null, we need to show the portlet
		if(groupIdString != null) {
			GroupService gs = null;

			// Get the group that we're looking for
			try {
				form.setGroupId(new Long(groupIdString));
				
				ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
				gs = ServiceLocator.getGroupService(sc);
				form.setGroup(gs.getGroup(form.getGroupId()));	

			} catch (InvalidGroupException inge) {
				LOG.info(inge, inge);
				action.addError(request, new ActionError("error.portlet.md.invalidgroup"));
				return mapping.findForward(FORWARD_INIT);

			} catch(PrivilegeException e) {
				LOG.error("Insufficient privileges to view the group", e);
				action.addError(request, new ActionError("error.portlet.md.insufficientprivileges"));
				return mapping.findForward(FORWARD_ERROR);

			} catch(Exception e) {
				LOG.error(e, e);
				action.addError(request, new ActionError("error.portlet.general"));
				return mapping.findForward(FORWARD_ERROR);
			}
		}
		
		// Fill in the group user the search Form
		GroupUserSimpleSearchForm agGroupUserSearch = new GroupUserSimpleSearchForm();
	    if (form.getGroupId() != null) {
	      agGroupUserSearch.setGid(new Integer(form.getGroupId().intValue()));
	    }
	    request.setAttribute(GROUP_USER_SEARCH_FORM_KEY, agGroupUserSearch);

		// Return the success string if the forward is success, else return the init forward
		String forward = (String) request.getAttribute(FORWARD);
		if(forward != null && forward.equalsIgnoreCase(FORWARD_SUCCESS)) {
			return mapping.findForward(FORWARD_SUCCESS);
		} else {
			return mapping.findForward(FORWARD_INIT);
		}
	} 
}
