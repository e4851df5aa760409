/*
 * Prepares the create-page view by listing group type names as the user_admin_group_types request
 * attribute. A system administrator gets every group type; any other user gets the types of the
 * groups where they hold the administrator role. Special types 1 and 2 are replaced by fixed ###
 * tokens instead of their stored names. Session category caches are refreshed afterwards. Any
 * exception is logged and adds a general error, yet the success forward is still returned.
 */
package com.torneno.ap2;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CreatePageController extends BaseViewAction {
	
	private static final String LOG_NAME = CreatePageController.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);
	
	@SuppressWarnings("unchecked")
	public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
		GroupService gs = null;
		GroupTypeService gts = null;
    PageNavigationService pns = null;
		try {
			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			gs = ServiceLocator.getGroupService(sc);
			gts = ServiceLocator.getGroupTypeService(sc);
      pns = ServiceLocator.getPageNavigationService(sc);
      HttpSession hs = request.getSession();
		    
			// Stays empty when no group types exist, so the view still receives a list.
			String[] groupTypeNames = new String[0];
			
			// Looked up by service name and cast, unlike the typed ServiceLocator getters above.
			ExtendedUserProfileService eups = (ExtendedUserProfileService) ServiceLocator.getService(sc,
      	      "personalization-extended-user-profile-service");
      	      
			if (eups.isSystemAdministrator()) {
				GroupType[] groupTypes = gts.getAllGroupTypes();
				if (groupTypes != null && groupTypes.length > 0) {
					groupTypeNames = new String[groupTypes.length];
					int special = 0;
					for (int i = 0; i < groupTypes.length; i++) {
					  special = groupTypes[i].getSpecial();
					  
					  // Each position in groupTypeNames matches the same position in groupTypes:
					  // special 1 and 2 get tokens, and any other value uses getGroupTypeName.
					  if (special == 1) {
					    groupTypeNames[i] = "###GROUPS_DEPARTMENTS_NAME";
					  }
					  else if (special == 2) {
	            groupTypeNames[i] = "###GROUPS_TEAMS_NAME";
					  }
					  else {
  					  groupTypeNames[i] = groupTypes[i].getGroupTypeName();
					  }
					}
				}						
			} else {	
			  User user = new PortalState(request).getUser();
        String un = user.getUsername();
	      // Only groups where this user has the administrator role count; their type ids are then
	      // looked up one by one.
	      Long[] admGroupIds = gs.getGroupIdsForUserByRole(un, GroupService.USER_ROLE_ADMINISTRATOR);
	      Long[] groupTypeIds = gs.getGroupTypeForGroup(admGroupIds);
	      groupTypeNames = new String[groupTypeIds.length];
	      GroupType gt = null;
	      int special = 0;
	      // Duplicate type ids are not merged, so each id returned gives one entry in the list.
	      for (int i = 0; i < groupTypeIds.length; i++) {
	        gt = gts.getGroupType(groupTypeIds[i]);
	        special = gt.getSpecial();
	        if (special == 1) {
            groupTypeNames[i] = "###GROUPS_DEPARTMENTS_NAME";
          }
          else if (special == 2) {
            groupTypeNames[i] = "###GROUPS_TEAMS_NAME";
          }
          else {
            groupTypeNames[i] = gt.getGroupTypeName();
          }
	      }
			}
      // Skipped together with the attribute when any lookup above throws.
      ActionsUtil.refreshCategoryCaches(hs, pns);
			request.setAttribute("user_admin_group_types", Arrays.asList(groupTypeNames));
		}
		catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.appian.ap.general"));
		}
		// Reached after both success and error; on error the message is already on the request and
		// the attribute may be absent.
		return mapping.findForward("success");
	}
}
