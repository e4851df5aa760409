/*
 * Renders one chosen revision of a mini website channel, picked by the "selectedId" request
 * parameter and the current portlet id. It reads that revision's metadata and, when a body file
 * exists, the body. For the "mini_proc" subtype the body goes through ViewMini.evaluateMiniBody.
 * The result is put in the request as a newly built MiniForm under "ap_miniForm", rather than
 * filling the form passed in.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.mini.mediators.MiniForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

/**
 * Shows a selected revision of a mini website channel.
 */
public class ViewRevision extends BaseViewAction {
  /**
   * A missing or non-numeric revision number makes the Integer constructor throw, and the outer
   * catch turns that into the error forward.
   */
  private static final String PARAM_REVISION_ID = "selectedId";
  private static final String LOG_NAME = ViewRevision.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    MiniMetadataService metaSvc = null;
    MiniBodyService bodySvc = null;

    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      metaSvc = ServiceLocator.getMiniMetadataService(sc);
      bodySvc = ServiceLocator.getMiniBodyService(sc);

      PortalRequest pq = PortalRequest.retrievePortalRequest(request);
      Long portletId = new Long( pq.getCurrentPortletId().intValue() );
      String revisionId = request.getParameter(PARAM_REVISION_ID);
      ComponentContext c = null;
      c = (ComponentContext) request.getAttribute( "org.apache.struts.taglib.tiles.CompContext" );
      
      MiniMetadata mm = metaSvc.viewMini(portletId, new Integer(revisionId));
      MiniForm mf = new MiniForm();
      mf.setId(portletId);
      // Any revision with a stored body file is shown whatever its state, unlike ViewMini, which
      // shows only the published state.
      if  ( mm.getFilename() != null ) {
        String body = bodySvc.readWebsiteBody(mm.getFilename());
        String subtype = (String) c.getAttribute( "portletSubtype" );
        boolean evaluateExpressions = "mini_proc".equals( subtype );
        if ( evaluateExpressions ) {
          MiniRequestHelper mqh = new MiniRequestHelper( pq );
          try {
            body = ViewMini.evaluateMiniBody(body, mqh, pq, sc);
          } catch ( Exception e ) {
            LOG.error( "Error during expression evaluation. useDefaultContext=" + mqh.useDefaultContext() + ", portletId=" + pq.getCurrentPortletId() + ", pageId=" + pq.getCurrentPageId() + ", page=" + pq.getCurrentPortalPage(), e);
            this.addError( request, new ActionError( "error.portlet.expression", e.getMessage() ) );
            // Null means no forward is taken; only the error added above remains.
            return null;
          }
        }
        mf.setText( body );
      } // if there actually is a body of content
      else {
        mf.setText( "" );
      }
      // The form built here reaches the view only through this request attribute; the form
      // argument is never touched.
      request.setAttribute("ap_miniForm", mf);

      return mapping.findForward("success");

    } catch (Exception e) {
      LOG.error(e, e);
      this.addError( request, new ActionError( "error.portlet.general"  ));
      return mapping.findForward("error");
    }
  }
}
