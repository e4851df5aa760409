package com.torneno.ap2.p.md;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The save portlet action
 *
 */
@SupportedHttpMethods (SupportedHttpMethods.Method.POST)
public class SavePortlet extends PortletUpdateAction {

    /**
     * The logger name, used to get the logger as well as to provide the logger
     * information to any errors that could occur
     */
    private static final String LOG_NAME = SavePortlet.class.toString();

    /**
     * The logger of this Web application
     */
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    /**
     * The main action handler for this action
     *
     * @param mapping The action mapping
     * @param actionForm The action form
     * @param request The HTTP servlet request
     * @param response The HTTP servlet response.
     *
     * @return The action forward.
     */
    @Override
    public ActionForward portletMain(ActionMapping mapping, ActionForm actionForm,
                           HttpServletRequest request, HttpServletResponse response) {
        PortletService ps = null;
        try {
            PortalRequest pq = PortalRequest.retrievePortalRequest(request);
            Long id = pq.getCurrentPortletId();
            
            DirectoryForm form = (DirectoryForm)actionForm;

            String[] mParamNames = new String[] { "gid" };
            if(form.getGroupId() == null || form.getGroupId().intValue() == -1) {
                addError(request, "groupId", new ActionError("error.portlet.md.invalidgroup"));
                return mapping.findForward("init"); 
            }
            String[] mParamValues = new String[] { form.getGroupId().toString() };

            // Put the parameter names and values into a HashMap for the service api
            Map map = new HashMap();
            for(int i = 0; i < mParamNames.length; i++) {
                map.put(mParamNames[i], mParamValues[i]);
            }

            if(pq.isCurrentPortletControlled()) {
                ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
                ps = ServiceLocator.getPortletService(sc);
                ps.updatePortletParameters(new Long(id.intValue()), map);
            }

            // Store the group id in the portlet state
            PortletState mPortletState = pq.getPortletState(id);
            mPortletState.setAttribute("gid", form.getGroupId().toString());
        } catch(Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
        }

        return mapping.findForward("success");
    }

}
