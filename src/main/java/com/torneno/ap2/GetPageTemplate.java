/*
 * Prepares the page template and properties view for the page whose id arrives in the "$pg"
 * parameter. It loads the published page, then the draft from the session PortalCache, or from the
 * service's draft when no draft definition is cached. A locked draft short-circuits to the
 * "locked" forward. Otherwise it fills request attributes from the published page, adds a data
 * context type form and refreshes category caches. Any exception becomes a general error and the
 * "error" forward.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.exceptions.InvalidTypeException;
import com.torneno.type.TypeRef;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentDefinition;

public class GetPageTemplate extends BaseViewAction
{
  private final static String LOG_NAME = GetPageTemplate.class.getName();
  private final static Logger LOG = Logger.getLogger(LOG_NAME);
   
  private static final String PG = "$pg";
  private static final String FORWARD_LOCKED = "locked";
  private static final String PRIVILEGES = "privileges";
  private static final String DATA_CONTEXT_TYPE_FORM = "dataContextTypeForm";
      
    public ActionForward main (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
      PageService ps = null;
      PageNavigationService pns = null;
      
      try
      {
        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
        pns = ServiceLocator.getPageNavigationService(sc);
        ps = ServiceLocator.getPageService(sc);
        
        HttpSession hs = request.getSession();
        
        String pageId = request.getParameter(PG);
        
        // A missing or non-numeric "$pg" throws here, and the catch block turns that into the
        // general error forward.
        Long pgId = new Long(pageId);
        
        // Loaded before the lock check, so if this lookup fails the request goes to the error
        // forward even when the page is locked.
        Page mPage = ps.getPage(pgId);

        PortalCache cache = PortalActionsUtil.getPortalCache(hs);
        // The definition and the draft are both cached under the string page id.
        ComponentDefinition pageDefinition = cache.getDraftDefinition(pageId);
        PortalPage page = cache.getDraft(pageId);
        // The service draft is used only when no definition is cached, and it is converted with
        // the user object stored in the session under "upfs".
        if (pageDefinition == null)
        {
          Page p = ps.peekDraft(pgId);
          page = ActionsUtil.getPortalPage(p, (User)hs.getAttribute("upfs"));
        }
      
        // State 5: the page is locked
        if (page.getState() == PortalPage.LOCKED) {
        	// In the locked case "portalpage" holds the draft PortalPage, whereas the normal path
        	// below stores the published Page under the same key.
        	request.setAttribute("portalpage", page);
          request.setAttribute("$p", pageId);
          // Privileges are boxed as an Integer for the view.
          request.setAttribute(PRIVILEGES, new Integer(page.getPrivileges()));
          request.setAttribute("propertiesLocked", Boolean.TRUE);
        	return mapping.findForward(FORWARD_LOCKED);
        }
        
        // Store page information in request attributes
        request.setAttribute("temp", mPage.getTemplate());
        request.setAttribute("description", mPage.getDescription());
        request.setAttribute("name", mPage.getName());
        request.setAttribute("portalpage", mPage);    
        
        TypeService ts = ServiceLocator.getTypeService(sc);
        Locale currentLocale = LocaleUtils.getCurrentLocale(request);
        // The data context type always comes from the published page, not from the draft.
        DataContextTypeForm dataContexTypeForm = toDataContextTypeForm(mPage.getDataContextType(), ts, currentLocale);
        request.setAttribute(DATA_CONTEXT_TYPE_FORM, dataContexTypeForm);
        
        // Refresh the categories
        ActionsUtil.refreshCategoryCaches(hs, pns);
        
        // Forward to success
        return mapping.findForward("success");
      }
      catch (Exception e)
      {
        // Catch all: log and report a general error
        LOG.error(e,e);
        // Every failure, including an invalid data context type, is reported with the same generic
        // message key.
        addError(request,new ActionError("error.appian.ap.general"));
        return mapping.findForward("error");
      }
    }
    
    /**
     * Returns an empty form when the type reference is null or a null reference. Otherwise it
     * fills in the type id as a string, such as 42 becoming "42", and the type's name localized
     * for the given locale. An InvalidTypeException from getType propagates to the caller.
     */
    DataContextTypeForm toDataContextTypeForm(TypeRef dataContextTypeRef, TypeService ts, Locale currentLocale) throws InvalidTypeException {
      DataContextTypeForm dataContexTypeForm = new DataContextTypeForm();
      if (dataContextTypeRef != null && !dataContextTypeRef.isNullRef()) {
        Datatype datatype = ts.getType(dataContextTypeRef.getId());
        dataContexTypeForm.setDataContextTypeId(datatype.getId().toString());
        dataContexTypeForm.setDataContextTypeDisplayName(datatype.getLocalizedName(currentLocale));
      }
      return dataContexTypeForm;
    }
}
