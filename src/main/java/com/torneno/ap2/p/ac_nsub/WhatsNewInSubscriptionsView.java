/*
 * Struts view action that loads every new-subscription document for the requesting user in one
 * call. It converts them to CollaborationDocument beans, sorts them in memory and exposes the
 * array to the page through a request attribute. Unlike the paging grid in this package, it takes
 * no sort choice from the request and always uses the fixed default column and descending order.
 * Failures are logged and turned into an error forward, with a message key chosen by exception
 * type.
 */
package com.torneno.ap2.p.ac_nsub;

import com.torneno.ac.beans.CollaborationDocument;
import com.torneno.ac.util.AdminUtil;
import com.torneno.ac.util.SortUtil;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class WhatsNewInSubscriptionsView extends BaseViewAction {

    /**
     * Request attribute name under which the success view reads the sorted array.
     */
    private static final String NEW_SUBSCRIPTIONS = "ap_newsubscriptions";

    private static final String loggerName = WhatsNewInSubscriptionsView.class.getName();
    private static final Logger LOG = Logger.getLogger(loggerName);

    /**
     * Column key handed to SortUtil. main never reads a sort from the request, so this and
     * DEFAULT_SORT_ORDER fix the order on every call.
     */
    private static final String DEFAULT_SORT_COLUMN = "tsu";
    private static final Integer DEFAULT_SORT_ORDER = Constants.SORT_ORDER_DESCENDING;

    public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        FolderService fs = null;
        ReportingService rs = null;

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            fs = ServiceLocator.getFolderService(sc);
            rs = ServiceLocator.getReportingService(sc);

            Integer sortOrder = DEFAULT_SORT_ORDER;
            String sortColumn = DEFAULT_SORT_COLUMN;

            Document[] newsubscrdocs = rs.getWhatsNewSubscriptions();
            CollaborationDocument[] newCollabDocs = AdminUtil.getCollaborationDocuments(newsubscrdocs, fs);

            SortUtil sortUtil = new SortUtil();
            // The request's current locale is passed to the sort along with the column and the
            // order.
            newCollabDocs = sortUtil.sort(newCollabDocs, sortColumn, sortOrder, LocaleUtils.getCurrentLocale(request));

            request.setAttribute(NEW_SUBSCRIPTIONS, newCollabDocs);
            return mapping.findForward("success");
        } catch (InvalidUserException iue) {
            LOG.error(iue, iue);
            addError(request, new ActionError("error.portlet.invaliduser"));
            return mapping.findForward("error");
        } catch (Exception e) {
            LOG.error(e, e);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("error");
        }
    }
}
