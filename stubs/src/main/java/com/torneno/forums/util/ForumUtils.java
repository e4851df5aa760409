// Stand-in for the platform's forum web helpers.
package com.torneno.forums.util;

import com.torneno.forums.mediator.MessageForm;
import com.torneno.globalization.CalendarUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidForumException;
import com.torneno.suiteapi.common.exceptions.InvalidMessageException;
import com.torneno.suiteapi.common.exceptions.InvalidThreadException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Message;
import com.torneno.suiteapi.forums.ThreadSummary;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class ForumUtils {

  public static final String PARENT_BODY_ATTRIBUTE = "parentBody";
  private static final String ANONYMOUS_AUTHOR = "Anonymous";

  /**
   * The named forward with "name=value" added to its query.
   */
  public static ActionForward getForward(ActionMapping mapping, String forwardName, String paramName, String value) {
    ActionForward forward = mapping.findForward(forwardName);
    String path = forward.getPath();
    String encoded;
    try {
      encoded = URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
    path = path + (path.indexOf('?') < 0 ? "?" : "&") + paramName + "=" + encoded;
    return new ActionForward(forward.getName(), path, forward.getRedirect(), forward.getContextRelative());
  }

  public static String getAuthorDisplay(boolean anonymous, String author, Locale locale) {
    return anonymous ? ANONYMOUS_AUTHOR : author;
  }

  /**
   * Posts the form's message as the request's user: a reply when the form names a parent, else a
   * new thread of the form's forum; a chosen file is attached to it.
   */
  public static Message createMessage(MessageForm form, HttpServletRequest request)
      throws InvalidForumException, InvalidMessageException, PrivilegeException {
    DiscussionMetadataCoreService dmcs =
        ServiceLocator.getDiscussionMetadataCoreService(WebServiceContextFactory.getServiceContext(request));
    Long parentId = null;
    if (form.getParentId() != null && form.getParentId().trim().matches("[0-9]+")) {
      parentId = Long.valueOf(form.getParentId().trim());
    }
    Message message = dmcs.createMessage(form.getForumId(), parentId, form.getSubject(), form.getBody());
    attach(dmcs, message, form.getAttachment());
    return message;
  }

  /** Rewrites the subject and body of the form's message; a chosen file is attached to it. */
  public static Message editMessage(MessageForm form, HttpServletRequest request, ServiceContext sc)
      throws InvalidForumException, InvalidMessageException, PrivilegeException {
    DiscussionMetadataCoreService dmcs = ServiceLocator.getDiscussionMetadataCoreService(sc);
    Message message = dmcs.updateMessage(form.getMessageId(), form.getSubject(), form.getBody());
    attach(dmcs, message, form.getAttachment());
    return message;
  }

  private static void attach(DiscussionMetadataCoreService dmcs, Message message, FormFile file)
      throws InvalidMessageException, PrivilegeException {
    if (file == null || file.getFileName() == null || file.getFileName().length() == 0) {
      return;
    }
    try {
      dmcs.addAttachment(message.getId(), file.getFileName(), file.getFileData());
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read the uploaded file " + file.getFileName(), e);
    } finally {
      file.destroy();
    }
  }

  /**
   * Fills a reply form from the message it answers; the parent's text goes to the request
   * attribute PARENT_BODY_ATTRIBUTE.
   */
  public static MessageForm setMessageAttributesFromParent(MessageForm form, Message parent,
      HttpServletRequest request, DiscussionBodyService dbs) throws Exception {
    form.setParentId(String.valueOf(parent.getId()));
    form.setThreadId(String.valueOf(parent.getThreadId()));
    form.setDepth(String.valueOf(parent.getDepth() + 1));
    form.setSubject(parent.getSubject());
    form.setAuthor(getAuthorDisplay(parent.isAnonymousAuthor(), parent.getAuthor(), request.getLocale()));
    form.setParentTimestamp(CalendarUtils.formatDateTimeWithTimeZoneLabel(request.getSession(), parent.getDatePosted()));
    request.setAttribute(PARENT_BODY_ATTRIBUTE, dbs.readBody(parent.getBodyLocation()));
    return form;
  }

  /**
   * The thread's attachments.
   */
  public static Object[] getThreadAttachments(ThreadSummary thread, HttpServletRequest request, ServiceContext sc,
      Long threadId) throws InvalidThreadException, PrivilegeException {
    return ServiceLocator.getDiscussionMetadataCoreService(sc).getThreadAttachments(threadId);
  }
}
