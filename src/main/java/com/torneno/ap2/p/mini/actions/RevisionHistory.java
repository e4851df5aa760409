/*
 * Fills the revision history form for the current portlet from the metadata service's revision
 * list, building one Revision per returned entry in the same order. A null list leaves the form
 * untouched and still forwards to "success". Any exception is logged and forwards to "error".
 * Unlike the update actions in this package, it makes no check that the current portlet is
 * controlled by this webapp.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.mini.mediators.Revision;
import com.torneno.ap2.p.mini.mediators.RevisionHistoryForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import java.sql.Timestamp;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RevisionHistory extends BaseViewAction {

	private static final String LOG_NAME = RevisionHistory.class.getName();
	private static final Logger LOG = Logger.getLogger(LOG_NAME);


	public ActionForward main(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		MiniMetadataService metaSvc = null;

		try {

			// Portlet request object
			PortalRequest pq = PortalRequest.retrievePortalRequest(request);

			ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
			metaSvc = ServiceLocator.getMiniMetadataService(sc);
			Long id = pq.getCurrentPortletId();

			MiniMetadata[] mms = metaSvc.getRevisionHistory(id);

			if (mms == null) {
				return mapping.findForward("success");
			}

			RevisionHistoryForm rhf = (RevisionHistoryForm) form;
			// The array is sized to the history and then filled in place through the getter, so
			// the loop relies on the form handing back the same array it was given.
			rhf.setRevisions(new Revision[mms.length]);

			for (int i = 0; i < mms.length; i++) {
				rhf.getRevisions()[i] = new Revision();
				// A missing version id becomes an empty string, so no Revision is left with a null
				// id.
				rhf.getRevisions()[i].setId(mms[i].getVersionId() != null ? mms[i].getVersionId() : "");
				long millis = mms[i].getTimestamp().getTime();
				// A new java.sql.Timestamp is built from the milliseconds, so the form holds its
				// own object rather than the one from the metadata.
				rhf.getRevisions()[i].setTimestamp(new Timestamp(millis));
			}

			return mapping.findForward("success");

		} catch (Exception e) {
			LOG.error(e, e);
			addError(request, new ActionError("error.portlet.general"));
			return mapping.findForward("error");
		}
	}

}
