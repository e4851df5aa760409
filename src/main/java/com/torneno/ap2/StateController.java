/*
 * Gives each session its own copy of a Tiles definition, keyed by the component context's "id"
 * attribute. On the first request the definition named by the context's "definition" attribute is
 * looked up through TilesUtil, wrapped in a new ComponentDefinition and stored in session under
 * that id. Later requests reuse the stored object. Either way, the object then replaces the
 * context's "definition" attribute.
 */
package com.torneno.ap2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.TilesUtil;
import org.apache.struts.tiles.actions.TilesAction;

public class StateController extends TilesAction {
    public ActionForward execute(ComponentContext context, ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) {

        try {
            HttpSession session = request.getSession();
            String id = (String) context.getAttribute("id");
            ComponentDefinition componentDefinition = (ComponentDefinition) session
                    .getAttribute(id);
            if (componentDefinition == null) {
                String definitionName = (String) context.getAttribute("definition");
                componentDefinition = TilesUtil.getDefinition(definitionName, request,
                        getServlet().getServletContext());
                componentDefinition = new ComponentDefinition(componentDefinition);
                session.setAttribute(id, componentDefinition);
            }
            context.putAttribute("definition", componentDefinition);
        } catch (Exception e) {
            // Any failure is only logged, and null is returned so no forward follows; if the
            // failure came before putAttribute, the context keeps the "definition" it had.
            LOG.error(e, e);
        }
        return null;
    }

    private static final String LOG_NAME = StateController.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);


}
