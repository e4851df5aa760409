/*
 * Builds the two lists behind the top navigation drop-down and puts them in the request before
 * forwarding to "success". One list comes from the applications returned by the current user's
 * application service, sorted ascending by name. The other comes from the built-in entries of
 * ApplicationsPortalEntryPoint's enum. Both are reduced to id, name and description.
 */
package com.torneno.ap2.appportal;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoadTopNavigation extends BaseViewAction {

  private static final String DYNAMIC_TOP_DROPDOWN_ITEMS = "dynamicTopNavDropdownItems";
  private static final String STATIC_TOP_DROPDOWN_ITEMS = "staticTopNavDropdownItems";

  /**
   * This is an inner, non-static class, so each instance is tied to the enclosing action object
   * and can only be created from instance code. It holds just the three values the drop-down
   * needs.
   */
  public final class TopNavigationDropdownItem {
    private final String id;
    private final String name;
    private final String description;
  
    public TopNavigationDropdownItem(String id, String name, String desc) {
      this.id = id;
      this.name = name;
      this.description = desc;
    }
  
    public String getId() {
      return id;
    }
  
    public String getName() {
      return name;
    }
  
    public String getDescription() {
      return description;
    }
  }

  @Override
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    List<TopNavigationDropdownItem> topDropdownItems = new ArrayList<TopNavigationDropdownItem>();
    
    ServiceContext serviceContext = WebServiceContextFactory.getServiceContext(request);
    ApplicationService appService = ServiceLocator.getApplicationService(serviceContext);
    
    // Load the dynamic top navigation item drop-down
    ResultPage resultPage = appService.getApplicationsPaging(0, -1, Application.COLUMN_NAME, Constants.SORT_ORDER_ASCENDING, false);
    // Each id is the application's URL identifier, which is the value ApplicationsPortalEntryPoint
    // accepts as topNavigationId. The name here comes from getName, while the portal entry uses
    // getDisplayName.
    Application[] availableApps = (Application[]) resultPage.getResults();
    for (int i = 0; i < availableApps.length; i++) {
      Application app = availableApps[i];
      topDropdownItems.add(new TopNavigationDropdownItem(app.getUrlIdentifier(), app.getName(), app.getDescription()));
    }
    request.setAttribute(DYNAMIC_TOP_DROPDOWN_ITEMS, topDropdownItems);
    
    // Load the static top navigation item drop-down
    topDropdownItems = new ArrayList<TopNavigationDropdownItem>();
    for (ApplicationsPortalEntryPoint.StaticTopNavigationItem staticItem : ApplicationsPortalEntryPoint.StaticTopNavigationItem.values()) {
      TopNavigationItem staticNavItem = staticItem.getTopNavigationItem();
      // No shown code sets a description on the built-in entries, so their description here is
      // null.
      topDropdownItems.add(new TopNavigationDropdownItem(staticNavItem.getId(), staticNavItem.getName(), staticNavItem.getDescription()));
    }
    request.setAttribute(STATIC_TOP_DROPDOWN_ITEMS, topDropdownItems);

    return mapping.findForward("success");
  }

}
