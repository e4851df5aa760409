/*
 * Supplies one page of the user's new-subscription documents to a grid component. getPage turns
 * the grid's sort attribute into the integer column code the reporting service expects and asks
 * that service for only the requested slice. It then replaces the page's raw Document results with
 * CollaborationDocument beans built with the folder service, and returns that same ResultPage
 * object.
 */
package com.torneno.ap2.p.ac_nsub;

import com.torneno.ac.asi.SortColumnMapsCollab;
import com.torneno.ac.beans.CollaborationDocument;
import com.torneno.ac.util.AdminUtil;
import com.torneno.asi.components.common.WebComponentException;
import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.asi.components.grid.GridPageData;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.Document;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;

public final class WhatsNewInSubscriptionsGrid extends GridPageData {

    private static final String loggerName = WhatsNewInSubscriptionsGrid.class.getName();
    private static final Logger LOG = Logger.getLogger(loggerName);

    public ResultPage getPage(ServiceContext sc, ActionForm form, ColumnSortAttribute sortAttribute, boolean ascending, int startIndex, int batchSize) throws WebComponentException {
        FolderService fs = null;
        ReportingService rs = null;

        try {
            fs = ServiceLocator.getFolderService(sc);
            rs = ServiceLocator.getReportingService(sc);

            Map mapPropDoc = SortColumnMapsCollab.MAP_PROPERTY_COLUMNVALUE_DOCUMENT;
            // The document property-to-column map translates the grid's sort attribute into the
            // integer column code that the paging call takes.
            Integer sortColumnDoc = SortColumnMapsCollab.convertColumnToInt(sortAttribute, mapPropDoc, CollaborationDocument.class, 0);
            ResultPage newsubscrdocs = rs.getWhatsNewSubscriptionsPaging(startIndex, batchSize, sortColumnDoc, SortColumnMapsCollab.convertAscToInt(ascending));
            // The cast relies on the reporting call filling the page with Document objects. The
            // converted array overwrites them in place, so the caller gets the same page object
            // holding beans.
            CollaborationDocument[] newCollabDocs = AdminUtil.getCollaborationDocuments((Document[]) newsubscrdocs.getResults(), fs);            
            newsubscrdocs.setResults(newCollabDocs);

            return newsubscrdocs;

        } catch (Exception e) {
            LOG.error(e, e);
            // Any failure, from service lookup to conversion, is logged with its stack trace. It
            // is then rethrown as WebComponentException carrying only the message, the one
            // exception type getPage declares.
            throw new WebComponentException(e.getMessage());
        }
    }
}
