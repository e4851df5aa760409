/*
 * Tiles controller for a portlet tile that copies two request parameters into the tile's component
 * context. "$s" is copied unchanged when present. "$t" is URL-decoded as UTF-8 and, when it is not
 * blank, is stored in the context and set as the target on the current portlet state of the
 * request's PortalRequest. The method returns null, so the tile renders with the updated context
 * and no forward.
 */
package com.torneno.ap2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.actions.TilesAction;

public class PortletController extends TilesAction {
    private static final String LOG_NAME = PortletController.class.getName();

    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public static final String MAXIMIZED = "maximized";

    public static final String MINIMIZED = "minimized";

    public static final String STATE = "$s";

    public static final String TARGET = "$t";

    /**
     * @param componentContext
     *            ComponentContext
     * @param mapping
     *            ActionMapping
     * @param form
     *            ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     */
    public ActionForward execute(ComponentContext componentContext,
                                 ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        String state = request.getParameter(STATE);

        // Any value is passed through as given; a missing parameter leaves the context untouched.
        if (state != null) {
            componentContext.putAttribute(STATE, state);
        }

        String encodedTarget = request.getParameter(TARGET);
        String target = null;

        try {
            if (encodedTarget != null) {
                // For example, "%2Fpage+1" decodes to "/page 1". Java always supports UTF-8, so
                // the catch below only keeps the raw value as a fallback.
                target = URLDecoder.decode(encodedTarget, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // fall back to the undecoded target
            target = encodedTarget;

            LOG.error(e);
        }

        // Fetched whether or not a target is present, but only used when one is.
        PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);

        // A whitespace-only target counts as absent, so it neither reaches the context nor changes
        // the portlet state.
        if (target != null && target.trim().length() > 0) {
            componentContext.putAttribute(TARGET, target);

            // //////////////////
            // Handle if a portlet target was requested
            // The portlet target indicates a page within a portlet to be targeted
            // /////////////////////

            PortletState portletState = portalRequest.getCurrentPortletState();
            portletState.setPortletTarget(target);
        }

        return null;
    }
}
