/*
 * Renders the current version of a mini website channel in a Struts Tiles portlet, and provides
 * the expression evaluation that ViewRevision also calls. main reads the caller's privileges from
 * the Tiles context and loads the channel's current metadata by portlet id. A channel still in the
 * new state sends admins to setup. Otherwise editors and admins get a note about pending
 * unpublished work, and a published body is read, evaluated for the "mini_proc" subtype and stored
 * on the MiniForm.
 */
package com.torneno.ap2.p.mini.actions;

import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.p.mini.mediators.MiniConfigForm;
import com.torneno.ap2.p.mini.mediators.MiniForm;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.process.analytics2.util.ProcessAnalyticsUtil;
import com.torneno.process.expression.ExpressionEvaluationException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.AppianTypeLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.tiles.ComponentContext;

/**
 * Shows the current published content of a mini website channel.
 */
public class ViewMini extends BaseViewAction {
  private static final String LOG_NAME = ViewMini.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  
  /**
   * The result depends on the channel. An unconfigured channel returns "nomini" or an empty-named
   * forward. A filled form returns "success". A failed expression evaluation returns null. Any
   * other exception on the way, such as a failed service lookup or a missing Tiles context,
   * returns "error".
   */
  public ActionForward main(ActionMapping mapping,
                            ActionForm form,
                            HttpServletRequest request,
                            HttpServletResponse response) {

    MiniMetadataService metaSvc = null;
    MiniBodyService bodySvc = null;

    try {
      MiniForm mf = (MiniForm) form;
      // check to see if there is a current mini
      ComponentContext c = null;
      c = (ComponentContext) request.getAttribute("org.apache.struts.taglib.tiles.CompContext");
      Integer privileges = (Integer) c.getAttribute("privileges");
      // A missing privileges attribute makes both flags false, because equals with a null argument
      // returns false, so the caller is handled as a plain viewer.
      boolean isAdmin = Constants.PRIVILEGES_ADMIN.equals(privileges);
      boolean isEdit = Constants.PRIVILEGES_EDIT.equals(privileges);

      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      metaSvc = ServiceLocator.getMiniMetadataService(sc);
      bodySvc = ServiceLocator.getMiniBodyService(sc);

      PortalRequest pq = PortalRequest.retrievePortalRequest(request);
      Long id = pq.getCurrentPortletId();
      MiniMetadata mm = metaSvc.viewCurrentMini(id);
      if (mm.getState().intValue() == MiniMetadata.STATE_NEW.intValue()) {

        if (isAdmin) {
          // nothing to view - edit no matter what
          MiniConfigForm mcf = new MiniConfigForm();
          // The setup form starts with the page's data context, the model option on and data
          // inclusion off. The versioning and approval flags are copied from the incoming form.
          mcf.setUseDefaultContext(true);
          mcf.setUseModel(true);
          mcf.setIncludeData(false);

          request.setAttribute("ap_miniConfigForm", mcf);
          request.setAttribute("ap_versioncontrol", new Boolean(mf.isVersioned()));
          request.setAttribute("ap_approval", new Boolean(mf.isApprovalRequired()));

          return (mapping.findForward("nomini"));
        } else { // can't view
          return (mapping.findForward(""));
        }
      }

      // exists a mini - check publish state
      String username = pq.getUser();
      // Each matching item overwrites author, so with exactly one unpublished draft or submission
      // the author is that item's lock holder. With two or more, author is not used.
      if (isEdit || isAdmin) {
        MiniMetadata[] unpublisheds = metaSvc.viewUnpublishedMinis(id);
        int drafts = 0;
        int submissions = 0;
        String author = null;
        if (unpublisheds != null) {
          for (int i = 0; i < unpublisheds.length; i++) {
            if (MiniMetadata.STATE_DRAFT.equals(unpublisheds[i].getState())) {
              drafts++;
              author = unpublisheds[i].getLockedBy();
            } else if (MiniMetadata.STATE_SUBMISSION.equals(unpublisheds[i].getState())) {
              submissions++;
              author = unpublisheds[i].getLockedBy();
            }
          }
          if ((drafts != 0) || (submissions != 0)) {
            // With one draft and no submissions, its author gets the personal pending-draft note,
            // an admin gets the named-user note, and an editor who is not the author gets nothing.
            // One draft plus one submission gives every editor or admin the multiple-unpublished
            // note.
            if (drafts == 1 && submissions == 0) {
              if (username.equals(author)) {
                addMessage(request, "ap_MWS_SUBMISSION_MESSAGE", new ActionMessage("error.portlet.mini.pending_draft"));
              } else if (isAdmin) {
                addMessage(request, "ap_MWS_SUBMISSION_MESSAGE", new ActionMessage("error.portlet.mini.user_pending_draft", author));
              }
            } else if (drafts == 0 && submissions == 1) {
              if (username.equals(author)) {
                addMessage(request, "ap_MWS_SUBMISSION_MESSAGE", new ActionMessage("error.portlet.mini.pending_submission"));
              } else if (isAdmin) {
                addMessage(request, "ap_MWS_SUBMISSION_MESSAGE", new ActionMessage("error.portlet.mini.user_pending_submission", author));
              }
            } else {
              addMessage(request, "ap_MWS_SUBMISSION_MESSAGE", new ActionMessage("error.portlet.mini.multiple_unpublished"));
            }
          }
        }
      } // if edit or admin

      mf.setId(id);
      // Only the published state shows a body; any other state left after the new-state check
      // shows empty text.
      if (mm.getState().equals(MiniMetadata.STATE_PUBLISHED)) {
        String body = bodySvc.readWebsiteBody(mm.getFilename());
        String subtype = (String) c.getAttribute("portletSubtype");
        // Expressions are evaluated only for the "mini_proc" portlet subtype; other subtypes show
        // the stored body unchanged.
        boolean evaluateExpressions = "mini_proc".equals(subtype);
        if (evaluateExpressions) {
          MiniRequestHelper mqh = new MiniRequestHelper(pq);
          try {
            body = evaluateMiniBody(body, mqh, pq, sc);
          } catch (Exception e) {
            LOG.error("Error during expression evaluation. useDefaultContext=" + mqh.useDefaultContext() + ", portletId=" + pq.getCurrentPortletId() + ", pageId=" + pq.getCurrentPageId() + ", page=" + pq.getCurrentPortalPage(), e);
            this.addError(request, new ActionError("error.portlet.expression", e.getMessage()));
            // The evaluation error is recorded and null is returned, so neither the success nor
            // the error forward is taken.
            return null;
          }
        }
        mf.setText(body);
      } else { // nothing there
        mf.setText("");
      }

      return mapping.findForward("success");

    } catch (Exception e) {
      LOG.error(e, e);
      this.addError(request, new ActionError("error.portlet.general"));
      return mapping.findForward("error");
    }

  }

  /**
   * Evaluates the expressions in the mini body against the context configured for the channel.
   */
  static String evaluateMiniBody(String body, MiniRequestHelper mqh, PortalRequest pq, ServiceContext sc) throws ExpressionEvaluationException {
    NamedTypedValue expressionContext;
    // The page data context is tried first, but only when the channel asks for it and the current
    // page type is not 2. Otherwise a configured model id, then a configured process id, becomes
    // the context. So useDefaultContext on a type-2 page falls through to the model and process
    // options.
    if (mqh.useDefaultContext() && pq.getCurrentPortalPage().getType() != 2) {
      expressionContext = pq.getCurrentPageDataContext();
    } else if (mqh.useModel()) {
      expressionContext = new NamedTypedValue(null, AppianTypeLong.PROCESS_MODEL, mqh.findModelId());
    } else if (mqh.useProcess()) {
      expressionContext = new NamedTypedValue(null, AppianTypeLong.PROCESS, mqh.findProcessId());
    } else {
      // Reached when no option applies. Callers catch it as a general Exception, so it is reported
      // like an expression error.
      throw new IllegalStateException("The channel is configured to use the default context and it is on a model/process dashboard page, but the context is missing.");
    }
    return ProcessAnalyticsUtil.evaluateExpression(body, expressionContext, mqh.isEvaluateVariables(),  sc);
  }
}
