/*
 * Prepares the links edit form before it is shown. main loads the link and folder named by request
 * parameters through the links service, records the portlet's root object on the form, and then
 * populateDisplayValue looks up a readable name for the link's target. canAccess gates the whole
 * action on the current portlet. A service failure in main adds a general error but still forwards
 * to "success", so the view always renders. Failures during the name lookup are only logged and
 * leave the display value unset.
 */
package com.torneno.ap2.p.links;

import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalActionsUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletState;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * View Action for updating links
 */
public class UpdateView extends BaseViewAction {
  private static String _loggerName = UpdateView.class.getName();
  private static final Logger LOG = Logger.getLogger(_loggerName);
  private static final String BLANK = "";

  /**
   * Allows the action only when PortalActionsUtil reports access to the current portlet at the
   * level passed as 2.
   */
  @Override
  protected boolean canAccess (ActionMapping m, HttpServletRequest req) {
    return PortalActionsUtil.hasAccessToCurrentPortlet(req, 2);
  }
  
  public ActionForward main(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    LinksForm linksForm = (LinksForm)form;
    PortalState ps = new PortalState(request);
    PortalRequest pr = PortalRequest.retrievePortalRequest(request);
    PortletState pletState = pr.getCurrentPortletState();
    // The channel type stored on the portlet state decides which root object is resolved further
    // down.
    String channelType = (String)pletState.getAttribute("channelType");
    LinksService service = null;
    try {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      service = ServiceLocator.getLinksService(sc);
      String parentFolderId = request.getParameter("parentFolderId");
      // An empty or missing parameter leaves "ap_parentFolderId" unset, so the view can tell that
      // there is no parent folder.
      if ( (parentFolderId != null) && !parentFolderId.equals("") ) {
        request.setAttribute("ap_parentFolderId", parentFolderId);
      }
      String linkId = request.getParameter("linkId");
      String folderId = request.getParameter("folderId");
      // The parameter only decides whether to load a link. The id actually passed to the service
      // is read from the form.
      if ( (linkId != null) && !linkId.equals("") ) {
        linksForm.setLink(service.getLink(linksForm.getLinkId()));
        // The list of link types is loaded only when an existing link is being edited.
        linksForm.setLinkTypeArray(LinkUtil.getLinkTypes(request));
      }
      if ( (folderId != null) && !folderId.equals("") ) {
        linksForm.setFolder(service.getFolder(linksForm.getFolderId()));  
      }
      // Resolves the object that owns this portlet's links from the channel type, the portal state
      // and the portlet state.
      LocalObject lo = LinkUtil.getLocalObjectFromChannelType(channelType, ps, pletState);
      linksForm.setRootNodeType(lo.getType());
      // User objects are keyed by their string id and every other type by its numeric id as text.
      // For example, a root object with numeric id 42 gives "42".
      if ( !lo.getType().equals(ObjectTypeMapping.TYPE_USER) ) {
        linksForm.setRootNodeId(lo.getId().toString());
      } else {
        linksForm.setRootNodeId(lo.getStringId());
      }
      // Must run after the link has been set on the form, because it reads the link's target from
      // there.
      populateDisplayValue(linksForm, request);      
    } catch (AppianException ae) {
      LOG.info(ae);
      addError(request, new ActionError("error.portlet.links.general"));
      return mapping.findForward("success");
    }    
    return mapping.findForward("success");
  }
  
  /**
   * Returns early when the form has no link id, and does nothing unless the link, its target and
   * the target type are all non-null. It picks the service that matches the target type and sets
   * the display value from the target's name. A type not listed below leaves the value unset. Each
   * lookup failure is caught and logged, and the value stays unset.
   */
  private void populateDisplayValue(LinksForm linksForm, HttpServletRequest request) {
    if (linksForm.getLinkId() == null) {
      return;
    } 
    if(linksForm.getLink() != null && linksForm.getLink().getLinkTarget() != null && linksForm.getLink().getLinkTarget().getType() != null) {
      ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
      Integer type = linksForm.getLink().getLinkTarget().getType();
      Long id = linksForm.getLink().getLinkTarget().getId();
      if (type.equals(ObjectTypeMapping.TYPE_PAGE)) {
        PageService service = null;
        try {
          service = ServiceLocator.getPageService(sc);
          linksForm.setLinkDisplayValue(service.getPage(id).getName());  
        } catch (Exception e1) {
          // Page lookups log failures at error level, while the other types below log at info.
          LOG.error(e1, e1);
        }
      } else if (type.equals(ObjectTypeMapping.TYPE_DOCUMENT)) {
        DocumentService service = null;
        try {
          service = ServiceLocator.getDocumentService(sc);
          linksForm.setLinkDisplayValue(service.getDocument(id).getName());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        }    
      } else if (type.equals(ObjectTypeMapping.TYPE_FOLDER)) {
        FolderService service = null;
        try {
          service = ServiceLocator.getFolderService(sc);
          linksForm.setLinkDisplayValue(service.getFolder(id).getName());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        }  
      } else if (type.equals(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER)) {
        KnowledgeCenterService service = null;
        try {
          service = ServiceLocator.getKnowledgeCenterService(sc);
          linksForm.setLinkDisplayValue(service.getKnowledgeCenter(id).getName());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        }
      } else if (type.equals(ObjectTypeMapping.TYPE_COMMUNITY)) {
        CommunityService service = null;
        try {
          service = ServiceLocator.getCollabCommunityService(sc);
          linksForm.setLinkDisplayValue(service.getCommunity(id).getName());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        }  
      } else if (type.equals(ObjectTypeMapping.TYPE_DISCUSSION_THREAD)) {
        DiscussionMetadataConvenienceService service = null;
        try {
          service = ServiceLocator.getDiscussionMetadataConvenienceService(sc);
          // Discussion threads have no name, so the subject of the thread's root is shown instead.
          linksForm.setLinkDisplayValue(service.getThreadSummary(id).getRootSubject());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        }  
      } else if (type.equals(ObjectTypeMapping.TYPE_FORUM)) {
        DiscussionMetadataCoreService service = null;
        try {
          service = ServiceLocator.getDiscussionMetadataCoreService(sc);
          linksForm.setLinkDisplayValue(service.getForum(id).getName());
        } catch (Exception e1) {
          LOG.info(e1, e1);
        } 
      }      
    }
  }
}
