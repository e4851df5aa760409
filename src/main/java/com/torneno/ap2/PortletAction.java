/*
 * Renders one portlet of a portal page on its own. main resolves the page id from the form, the
 * "$p" request attribute or the session home page. It then asks getPortlet to find the portlet's
 * Tiles definition in the session's portal cache. If one is found, main runs that definition's
 * controller and includes its path through a caching response. All work happens on the request
 * variable wrapped, and the finally block copies the three messaging attributes from it back onto
 * the original request, so messages raised while rendering stay visible to the caller.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.common.struts.MessagingUtil;
import com.torneno.process.runtime.actions.GetProcessDetailsAction;
import com.torneno.process.runtime.actions.GetProcessModelDetailsAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.Controller;

public class PortletAction extends BaseViewAction {
    private static final String LOG_NAME = PortletAction.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    /**
     * Value stored under the "cust" request attribute when the page is being edited.
     */
    private static final String VAL_TRUE = "1";

    public ActionForward main(ActionMapping mapping,
                              ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) {
        HttpServletRequest wrapped = null;

        // a portal request is re-wrapped around its underlying request
        if (request instanceof PortalRequest) {
            // The new PortalRequest wraps the request that the incoming PortalRequest itself
            // wraps, so it sits directly on that inner request. Any other request is used as it
            // is, and the finally block then copies the attributes onto the same object.
            PortalRequest oldRequest = (PortalRequest)request;

            wrapped = new PortalRequest((HttpServletRequest)oldRequest.getRequest());
        } else {
            wrapped = request;
        }

        try {
            // cache these values out for reuse
            PortletForm portletForm = (PortletForm)form;
            Long portletId = portletForm.get$i();
            String page = portletForm.get$p();

            // The form value takes precedence; the "$p" request attribute is only consulted when
            // the form carried no page id.
            if (page == null) {
                page = (String)wrapped.getAttribute("$p");
            }

            // get the home page when needed - just once
            String homePageIdString = (String)request.getSession().getAttribute(
                    "portal.home");

            // simple parsing of the home page id if we have to
            if ("portal.home".equals(page)) {
                // The literal "portal.home" is an alias for the id stored in the session under the
                // same key. If that session value is null, the blank check below rejects it.
                page = homePageIdString;
            }

            // got here without a page
            if (StringUtils.isBlank(page)) {
                // Blank covers null, empty and whitespace-only ids; no cache lookup is attempted
                // for them.
                LOG.error("Request lacking page");

                return mapping.findForward("error");
            }

            // plug in our page id
            wrapped.setAttribute("$p", page);

            PortalActionReturn actionReturn = null;

            // get the rest
            try {
                // Any exception thrown during the lookup ends in the error forward. Otherwise
                // getPortlet returns either a definition or the error forward.
                actionReturn = getPortlet(mapping,
                                          wrapped,
                                          portletId,
                                          page);
            } catch (Exception se) {
                LOG.error(se.getMessage(), se);

                return mapping.findForward("error");
            }

            // rendered machinery
            if (actionReturn.getDefinition() != null) {
                try {
                    ComponentDefinition definition = actionReturn.getDefinition();

                    // The request is populated from the definition before its controller runs, so
                    // the controller and the included page see those values.
                    PortalActionsUtil.populateRequest(definition, wrapped);

                    Controller controller = definition.getOrCreateController();

                    // The definition's attributes, including the "zone" and "index" added by
                    // getPortlet, are published under the key that the Tiles tags read their
                    // context from.
                    ComponentContext subCompContext = new ComponentContext(definition.getAttributes());
                    wrapped.setAttribute("org.apache.struts.taglib.tiles.CompContext", subCompContext);

                    // A definition without a controller skips this step.
                    if (controller != null) {
                        controller.perform(subCompContext, wrapped, response, getServlet().getServletContext());
                    }
    
                    // get the report context for the dashboard from the request
                    String modelId = wrapped.getParameter("$dashboardModelId"); 
                    String processId = wrapped.getParameter("$dashboardProcessId");
                    
                    // A non-numeric id makes Long.valueOf throw. The catch below logs it and
                    // returns the error forward.
                    if (!StringUtils.isEmpty(modelId)) {
                        GetProcessModelDetailsAction.setReportContextOnRequest(Long.valueOf(modelId), wrapped);
                    }
                    
                    // The model and process ids are independent. A request carrying both sets the
                    // model report context first and then the process one.
                    if (!StringUtils.isEmpty(processId)) {
                        GetProcessDetailsAction.setReportContextOnRequest(Long.valueOf(processId),wrapped);
                    }

                    // take over the request - we found a machine and dispatched to it
                    CachingResponse caching = new CachingResponse(response, wrapped.getSession());
                    // Output is included into a CachingResponse built on the real response and
                    // session. After flushBuffer, a redirect recorded by it is replayed on the
                    // real response with sendRedirect.
                    wrapped
                            .getRequestDispatcher(definition.getPath())
                            .include(wrapped, caching);
                    caching.flushBuffer();
                    if (caching.getRedirect() != null) {
                        response.sendRedirect(caching.getRedirect());
                    }

                    // Returning null tells Struts that the response is already handled, so no
                    // forward is processed.
                    return null;
                } catch (Exception e) {
                    LOG.error(e.getMessage(), e);
                    return mapping.findForward("error");
                }
            } else if (actionReturn.getForward() != null) {
                // Only reached when getPortlet returned a forward instead of a definition, which
                // in this class is always the error forward.
                return actionReturn.getForward();
            }

            // must have fallen through to an error
            return mapping.findForward("error");
        } finally {
            // copy messages set onto our 'wrapped' request
            // back onto the original request
            request.setAttribute(
                    MessagingUtil.APPLICATION_EXCEPTION_MESSAGES,
                    wrapped.getAttribute(MessagingUtil.APPLICATION_EXCEPTION_MESSAGES));

            request.setAttribute(
                    MessagingUtil.MESSAGE_BUNDLES,
                    wrapped.getAttribute(MessagingUtil.MESSAGE_BUNDLES));

            request.setAttribute(
                    MessagingUtil.ERROR_BUNDLES,
                    wrapped.getAttribute(MessagingUtil.ERROR_BUNDLES));
        }
    }

    /**
     * Returns the portlet definition for the given portlet and page, or an
     * error forward if it cannot be found.
     * 
     * @param mapping
     *            ActionMapping
     * @param r
     *            HttpServletRequest
     * @param portletId
     *            id of the portlet
     * @param pageId
     *            id of the page
     * @return PortalActionReturn
     */
    private PortalActionReturn getPortlet(ActionMapping mapping,
                                          HttpServletRequest r,
                                          Long portletId,
                                          String pageId) {
        // The draft is read while the page is in edit mode and the published page otherwise. The
        // chosen page is exposed as the "portalpage" request attribute.
        PortalCache cache = PortalActionsUtil.getPortalCache(r.getSession());
        PortalPage page = null;

        if (cache.isInEditMode(pageId)) {
            page = cache.getDraft(pageId);
        } else {
            page = cache.getPage(pageId);
        }

        r.setAttribute("portalpage", page);

        Portlet[][] portlets = page.getPortlets();
        ComponentDefinition portletDefinition = null;
        // portlets is indexed by zone, then by position, and the matching coordinates are written
        // onto the definition. For example, a match at portlets[1][2] yields zone 1 and index 2.
        // The scan does not stop at a match, so a repeated id keeps the last position.
        for (int i = 0; i < portlets.length; i++) {
            for (int j = 0; j < portlets[i].length; j++) {
                if (portlets[i][j].getId().equals(portletId)) {
                    // The definition is fetched from the cache by the id's string form, not built
                    // from the Portlet object found in the grid.
                    portletDefinition = cache.getPortletDefinition(portletId.toString());

                    portletDefinition.put(
                            "zone",
                            new Integer(i));
                    portletDefinition.put(
                            "index",
                            new Integer(j));
                }
            }
        }

        if (cache.isInEditMode(pageId)) {
            // Edit mode is signalled to the view through "cust" set to "1".
            r.setAttribute("cust", VAL_TRUE);
        }

        if (portletDefinition != null) {
            return new PortalActionReturn(portletDefinition);
        } else {
            // An id that is not on the page is logged and mapped to the error forward rather than
            // thrown.
            LOG.error("Cannot find portlet with id " + portletId + " and page " + pageId);
        }

        return new PortalActionReturn(mapping.findForward("error"));
    }
}
