/*
 * Handles POST submissions from the group message portlet's edit screen, and prepares that screen
 * for editing one message. portletMain returns early on cancel, and also when the current portlet
 * is not controlled. Otherwise it routes on the "action" parameter: "archive" expires a message,
 * "update_batch_size" stores the page size, and anything else saves the form as a new or existing
 * message. prepare and archiveMessage both call View.populateForm first, then search the loaded
 * page for the form's id. Form type codes become link type ids through getLinkTypeId, turn back
 * into codes through getType, and become link targets through the two getObject overloads.
 */
package com.torneno.ap2.p.groupmsg;

import com.torneno.ap2.ActionsUtil;
import com.torneno.ap2.LinkUtil;
import com.torneno.ap2.PortalRequest;
import com.torneno.ap2.PortletUpdateAction;
import com.torneno.common.struts.SupportedHttpMethods;
import com.torneno.exceptions.AppianException;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessage;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.web.portal.PortalState;
import com.torneno.suiteapi.web.portal.PortletSession;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

@SupportedHttpMethods(SupportedHttpMethods.Method.POST)
public class Save extends PortletUpdateAction {
  private static String LOG_NAME = Save.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  @Override
  public ActionForward portletMain(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    PortletService portletService = null;
    PortalState pState = new PortalState(request);
    PortletSession pss =  pState.getCurrentPortletSession();
    PortalRequest pr = PortalRequest.retrievePortalRequest(request);
    Long currentPortletId = pr.getCurrentPortletId();

    GroupMessageForm gmf = (GroupMessageForm) form;

    // The cancel check runs before any service lookup, so a cancelled submit changes nothing.
    if (isCancelled(request))
    {
      return mapping.findForward("cancel");
    }

    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    portletService = ServiceLocator.getPortletService(sc);

    // When the current portlet is not controlled, no action runs and the request still forwards to
    // "success".
    if (!pState.isCurrentPortletControlled())
    {
      return mapping.findForward("success");
    }
    if(request.getParameter("action")!=null && request.getParameter("action").equals("archive"))
    {
      return archiveMessage(request, mapping, form);
    }
    else if (request.getParameter("action")!=null && request.getParameter("action").equals("update_batch_size"))
    {
	      // The size is parsed with the user's locale, so "1,000" in an English locale gives 1000,
	      // and "7.9" truncates to 7. Text that fails to parse is logged and leaves 0, which the
	      // next check turns into 5.
	      int batchSize = 0;
	      try{
	    	  Locale currentLocale = LocaleUtils.getCurrentLocale(request);
	    	  NumberFormat nf = NumberFormat.getInstance(currentLocale);
	    	  batchSize = nf.parse(gmf.getBatchSize()).intValue();
	      }catch(Exception e)
	      {
	    	  LOG.error(e,e);
	      }
	      if(batchSize<=0)
	      {
	    	  batchSize = 5;
	      }
	      try{
	    	  // The parameter is written before the session attribute. If updatePortletParameters
	    	  // throws, the session keeps its old value and a general error is added.
	    	  java.util.HashMap map = new java.util.HashMap();
	    	  map.put("batchsize",String.valueOf(batchSize));
	    	  portletService.updatePortletParameters(pState.getCurrentPortletId(),map);
	    	  // Also keep the batch size in the portlet session
    		  pss.setAttribute("batchsize",String.valueOf(batchSize));
	      }catch(Exception e)
	      {
	    	  LOG.error(e,e);
	          addError(request, new ActionError("error.portlet.general"));
	      }
	      return mapping.findForward("success");
    }
    // A missing or unrecognised action value falls through to a save.
    return saveMessage( request,  mapping,  form,  currentPortletId);
  }
  protected ActionForward prepare(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {

	// populateForm loads the current page of messages into the form, and its errors are saved only
	// at the end. The search below therefore only finds messages on that page.
	GroupMessageForm gmf = (GroupMessageForm) form;

	ActionErrors errors = View.populateForm(gmf, request);

	PortalState pState = new PortalState(request);
    PortletSession pss =  pState.getCurrentPortletSession();

    int batchSize = 0;
    int expirationDays = 365;
    // 365 is the default shown for a new message, or for one whose expiry is less than a day away.
    gmf.setExpirationDays(expirationDays+"");

    // The session value wins when present, and unparsable text gives 5. When it is absent, 5 is
    // written to the portlet parameters, but the session attribute is not set, so this branch runs
    // again on each prepare.
    if(pss.getAttribute("batchsize")!=null)
	{
    	try
          {
        	  batchSize = Integer.parseInt((String)pss.getAttribute("batchsize"));
          }catch(NumberFormatException nfe)
          {
        	  batchSize = 5;
          }
	}
	else
	{
		batchSize = 5;

    	java.util.HashMap map = new java.util.HashMap();
    	map.put("batchsize",String.valueOf(batchSize));
    	PortletService portletService = null;
	    if(pState.isCurrentPortletControlled())
	    {
	    	try
	    	{
	    		ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
	    		portletService = ServiceLocator.getPortletService(sc);
	    		portletService.updatePortletParameters(pState.getCurrentPortletId(),map);
	    	}
	    	catch(AppianException ae)
	    	{
	    		LOG.error(ae,ae);
	    		addError(request, new ActionError("error.portlet.general"));
	    	}
	    }
	}
    // An id of -1 or below, or a null id, leaves the form fields untouched. The same applies to an
    // id not on the loaded page.
    if(gmf.getId()!=null && gmf.getId().intValue()>=0)
    {
        for(int i=0;i<gmf.getGroupMessages().length;i++)
        {
          GroupMessage gm = (GroupMessage) gmf.getGroupMessages()[i];
          if(gmf.getId().equals(gm.getId()))
          {
              Link link = gm.getLink();
              gmf.setText(link.getName());
              gmf.setMessage(gm.getMessage());
              gmf.setType(getType(link.getLinkTypeId()));
              gmf.setOpenInNewWindow(link.isNewWindow());

              // Whole days left, truncated: an expiry 36 hours away gives 1, which is shown as 2.
              // An expiry already past gives 0 or less, so the 365 default stays.
              long expirationDaysLong = (gm.getExpirationDate().getTime() - System.currentTimeMillis())/(1000*60*60*24);
              if( expirationDaysLong > 0)
              {
                  gmf.setExpirationDays(expirationDaysLong+1+"");
              }

              // Email and external page links keep the raw URL in linkId. Other types store the
              // target's id, plus a display name resolved through the service context.
              if("email".equals(gmf.getType()) || "extpage".equals(gmf.getType()))
              {
            	  gmf.setLinkId(link.getUrl());
              }
              else
              {
            	  ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
            	  String displayValue = ActionsUtil.getNamesFromLocalObject(link.getLinkTarget(), sc);
                  gmf.setLinkDisplayValue(displayValue);
                  // ObjectUtils.toString returns the second argument when the first is null. So a
                  // numeric id becomes its text, and otherwise the target's string id is used.
                  gmf.setLinkId(ObjectUtils.toString(link.getLinkTarget().getId(), link.getLinkTarget().getStringId()));
              }
          }
        }
    }
    if(errors.size()>0)
      saveErrors(request,errors);
    return mapping.findForward("prepare");
  }

  /**
   * Maps a form type code, compared case-insensitively, to a LocalObject with a numeric id. Codes
   * with no branch, such as "extpage" or "email", give null.
   */
  private LocalObject getObject(String type, Long id)
  {
    LocalObject obj = null;
    if(type.equalsIgnoreCase("page"))
    {
      obj = new LocalObject(ObjectTypeMapping.TYPE_PAGE, id);
    }
    else if(type.equalsIgnoreCase("doc"))
    {
      obj = new LocalObject(ObjectTypeMapping.TYPE_DOCUMENT, id);
    }
    else if(type.equalsIgnoreCase("fol"))
    {
    	obj = new LocalObject(ObjectTypeMapping.TYPE_FOLDER, id);
    }
    else if(type.equalsIgnoreCase("kc"))
    {
    	obj = new LocalObject(ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER, id);
    }
    else if(type.equalsIgnoreCase("comm"))
    {
    	obj = new LocalObject(ObjectTypeMapping.TYPE_COMMUNITY, id);
    }
    else if(type.equalsIgnoreCase("thread"))
    {
    	obj = new LocalObject(ObjectTypeMapping.TYPE_DISCUSSION_THREAD, id);
    }
    else if(type.equalsIgnoreCase("forum"))
    {
    	obj = new LocalObject(ObjectTypeMapping.TYPE_FORUM, id);
    }
    else if(type.equalsIgnoreCase("user"))
    {
      obj = new LocalObject(ObjectTypeMapping.TYPE_USER, id);
    }
    else if(type.equalsIgnoreCase("group"))
    {
      obj = new LocalObject(ObjectTypeMapping.TYPE_GROUP, id);
    }
    return obj;
  }
    /**
     * Returns ids 1 through 9 for the codes below. "user", "group" and unknown codes give null, so
     * such links are saved with no type id.
     */
    private java.lang.Long getLinkTypeId(String type)
    {
        if (type.equalsIgnoreCase("extpage")) {
            return new Long(1);
        } else if (type.equalsIgnoreCase("email")) {
            return new Long(2);
        } else if (type.equalsIgnoreCase("page")) {
            return new Long(3);
        } else if (type.equalsIgnoreCase("doc")) {
            return new Long(4);
        } else if (type.equalsIgnoreCase("fol")) {
            return new Long(5);
        } else if (type.equalsIgnoreCase("kc")) {
            return new Long(6);
        } else if (type.equalsIgnoreCase("comm")) {
            return new Long(7);
        } else if (type.equalsIgnoreCase("thread")) {
            return new Long(8);
        } else if (type.equalsIgnoreCase("forum")) {
            return new Long(9);
        } else
        {
           return null;
        }
    }
    /**
     * Any exception, including a failed update, is logged and adds a general error. In that case
     * it forwards to "prepare" instead of "success".
     */
    private ActionForward archiveMessage(
      HttpServletRequest request,
      ActionMapping mapping,
      ActionForm form)
    {
        GroupMessageService groupMsgService = null;

        try {
	        GroupMessageForm gmf = (GroupMessageForm) form;

	        // The errors returned here are ignored. Only the loaded messages are needed to find
	        // the one to archive.
	        View.populateForm(gmf, request);

	        Locale locale = LocaleUtils.getCurrentLocale(request);
	        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
	        groupMsgService = ServiceLocator.getGroupMessageService(sc);
	
	        Long groupMessageFormId = gmf.getId();
	        if(groupMessageFormId!=null && groupMessageFormId.intValue()>=0)
	        {
	            for(int i=0;i<gmf.getGroupMessages().length;i++)
	            {
	              GroupMessage gm = (GroupMessage) gmf.getGroupMessages()[i];
	              if(groupMessageFormId.equals(gm.getId()))
	              {
	                // Archive by moving the expiration date into the past
	                gm.setExpirationDate(new Timestamp(1));
	                // The link loaded by populateForm is converted back with LinkUtil.getLink
	                // before the message is written.
	                gm.setLink(LinkUtil.getLink((com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageLink)gm.getLink(), locale));
	                groupMsgService.updateGroupMessage(gm);
	              }
	            }
	        }
	    }
        catch(Exception ae)
	    {
            LOG.error(ae,ae);
            addError(request, new ActionError("error.portlet.general"));
            return mapping.findForward("prepare");
        }
        return mapping.findForward("success");
    }

    /**
     * Builds a fresh GroupMessage from the form fields alone, so values not carried on the form
     * are not copied from the stored message. gmf.getId() must be non-null, or intValue throws
     * before anything is saved.
     */
    private ActionForward saveMessage(
      HttpServletRequest request,
      ActionMapping mapping,
      ActionForm form,
      java.lang.Long currentPortletId)
    {
        GroupMessageForm gmf = (GroupMessageForm) form;

        GroupMessageService groupMsgService = null;

        GroupMessage gm = new GroupMessage();

        // -1 marks a new message: the id stays null, and the create branch runs below.
        if(gmf.getId().intValue()!=-1)
        {
          gm.setId(gmf.getId());
        }

        gm.setLink(new Link());
        gm.setMessage(gmf.getMessage());
        gm.getLink().setName(gmf.getText());

        String type = gmf.getType();
        gm.getLink().setLinkTypeId(getLinkTypeId(type));
        gm.getLink().setNewWindow(gmf.getOpenInNewWindow());

        // Type codes are compared case-insensitively, and type must be non-null here.
        if(type.equalsIgnoreCase("email") || type.equalsIgnoreCase("extpage"))
        {
          gm.getLink().setUrl(gmf.getLinkId());
        }
        else
        {
            LocalObject object = null;
            Long id = null;
            String stringId = gmf.getLinkId();
            // A linkId of plain digits goes to the Long overload of getObject. Any other one resolves
            // only for "user"; every other type gets a null target.
            if(NumberUtils.isDigits(stringId)){
              id = new Long(stringId);
              object = getObject(type, id);
            }
            else{
              object = getObject(type, stringId);
            }
            gm.getLink().setLinkTarget(object);
        }

        // Calculate the expiration date and set the values
        long now = System.currentTimeMillis();
        // The update date and the start of the expiry calculation share one instant.
        java.sql.Timestamp messageDate = new java.sql.Timestamp(now);
        gm.setUpdateDate(messageDate);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTimeInMillis(messageDate.getTime());

        int expirationDays=0;
        try{
	        Locale currentLocale = LocaleUtils.getCurrentLocale(request);
	  	  	NumberFormat nf = NumberFormat.getInstance(currentLocale);
	  	  	// For example, "30" gives an expiry 30 calendar days from now. Blank, unparsable, zero
	  	  	// or negative input falls back to 365.
	  	  	expirationDays = nf.parse(gmf.getExpirationDays()).intValue();
        }catch(Exception e)
        {
      	  LOG.error(e,e);
        }

        if( expirationDays<=0 )
        {
      	  expirationDays = 365;
        }

        // Calendar.DATE adds calendar days in the default time zone, so the clock time of day is
        // kept.
        cal.add( java.util.Calendar.DATE, expirationDays);

        java.sql.Timestamp messageExpirationDate = new java.sql.Timestamp( cal.getTimeInMillis());
        gm.setExpirationDate( messageExpirationDate );

        ServiceContext sc = WebServiceContextFactory.getServiceContext(request);

        groupMsgService = ServiceLocator.getGroupMessageService(sc);
	        try {
	            // An existing ID means this is an update.
	            if(gm.getId()!=null && gm.getId().intValue()>=0)
	            {
	            	groupMsgService.updateGroupMessage(gm);
	            }
	            else
	            {
	                // The created message is updated again under the id that createGroupMessage
	                // returns.
	                Long groupMessageId = groupMsgService.createGroupMessage( currentPortletId, gm);
	                gm.setId(groupMessageId);
	                groupMsgService.updateGroupMessage(gm);
	            }
	        }catch(Exception igme) {
	          LOG.info(igme,igme);
	          addError(request, new ActionError("error.portlet.groupmessage.invalidgroupmessage"));
	        }

        return mapping.findForward("success");
    }
  /**
   * Only "user" accepts a non-numeric id; every other code returns null.
   */
  private LocalObject getObject(String type, String id)
  {
    LocalObject obj = null;
    if(type.equalsIgnoreCase("user"))
    {
      obj = new LocalObject(ObjectTypeMapping.TYPE_USER, id);
    }
    return obj;
  }

  /**
   * Inverse of the form type codes, returning null when nothing matches or when linkTypeId is null,
   * as user and group links are saved.
   */
  private String getType(Long linkTypeId)
  {
    if(linkTypeId == null)
    {
      return null;
    }
    if(linkTypeId.equals(Link.LINK_TYPE_ID_EXTPAGE))
    {
      return "extpage";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_EMAIL))
    {
      return "email";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_PAGE))
    {
      return "page";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_DOCUMENT))
    {
      return "doc";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_FOLDER))
    {
      return "fol";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_KC))
    {
      return "kc";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_COMM))
    {
      return "comm";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_THREAD))
    {
      return "thread";
    }
    else if(linkTypeId.equals(Link.LINK_TYPE_ID_FORUM))
    {
      return "forum";
    }
    return null;
  }
}
