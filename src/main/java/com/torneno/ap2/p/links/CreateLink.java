/*
 * Creates a link from the submitted form. The action accepts POST only and acts only when the
 * current portlet is controlled. When the chosen link type points at a local object, the link's
 * URL field holds that object's id and becomes the link target. The URL is then given its prefix
 * and suffix, and the link is created either inside the folder named by
 * "parentFolderId_CreateLink" or as a root link attached to the session's "rootLink" object.
 * Failures become request errors, and every path except a non-numeric object id forwards to the
 * path that LinksUtil picks.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkTypeException;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(value = { SupportedHttpMethods.Method.POST })
public class CreateLink
    extends PortletUpdateAction
{

    private static String _loggerName = CreateLink.class.getName();
    private static final Logger LOG = Logger.getLogger(_loggerName);
    // Forward used only when the id typed for a local-object link is not a number.
    private static final String FORWARD_ERROR = "formError";
    
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        // Removes the request attribute stored under the mapping's form name, so any later step in
        // this request that looks the form up by that name no longer finds this submitted
        // instance.
        request.removeAttribute(mapping.getName());
        LinksForm lf = (LinksForm) form;
        
        PortalState ps = new PortalState(request);
        PortletSession pss = ps.getCurrentPortletSession();
        
        if(ps.isCurrentPortletControlled()){
            String parentFolderId = request.getParameter("parentFolderId_CreateLink");
            LinksService linksService = null;
            
            try {
            	ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            	linksService = ServiceLocator.getLinksService(sc);
                
                LinkType linkType = linksService.getLinkType(lf.getLink().getLinkTypeId());
                // Link types without a local object type skip this block and keep their URL as
                // entered.
                if(linkType.getLocalObjectType()!=null){
                    LocalObject localObject = null;
                    Integer localObjectType = linkType.getLocalObjectType();
                    if(!linkType.getLocalObjectType().equals(ObjectTypeMapping.TYPE_USER)){
                        Long localObjectId = null;
                        try{
                            // For example, a URL of "42" gives LocalObject(type, 42L), while "abc"
                            // adds the "localObjectIdNotInt" error and returns before anything is
                            // created.
                            localObjectId = new Long(lf.getLink().getUrl());
                        }catch (NumberFormatException e){
                            addError(request, new ActionError(
                            "error.portlet.links.localObjectIdNotInt"));
                            return mapping.findForward(FORWARD_ERROR);
                        }
                        localObject = new LocalObject(localObjectType, localObjectId);
                    }
                    else{
                        // A user target keeps the URL text as its string id, with no numeric
                        // check.
                        localObject = new LocalObject(localObjectType, lf.getLink().getUrl());
                    }
                    lf.getLink().setLinkTarget(localObject);
                }
                // Applied after the target is set and before creation, so the URL is decorated in
                // both branches below.
                LinkUtil.prefixAndSuffixLinkUrl(lf.getLink(), request);
                // An empty or missing parent id means a top-level link. It is created as a root
                // link and then moved to the "rootLink" object that Configure or Controller saved
                // in the portlet session.
                if (parentFolderId != null && !parentFolderId.equals("")) {
                    linksService.createLink(new Long(parentFolderId), lf.getLink());
                } else {
                    LocalObject localObject = (LocalObject) pss.getAttribute("rootLink");
                    Long linkId = linksService.createRootLink(lf.getLink());
                    linksService.moveLinkToLocalObject(linkId, localObject);
                } 
            } catch (InvalidFolderException e) {
                LOG.info(e, e);
                addError(request, new ActionError(
                    "error.portlet.links.invalidParentFolder"));
            } catch (InvalidLinkTypeException e) {
                LOG.info(e, e);
                addError(request, new ActionError(
                    "error.portlet.links.invalidLinkType"));
            } catch (Exception e) {
                LOG.info(e, e);
                addError(request, new ActionError(
                "error.portlet.links.general"));
            }
        }
        return mapping.findForward(LinksUtil.getActionForwardPath(request));
    }
}
