/*
 * Emails every member of a group on behalf of the logged-in user. It loads the member users for
 * the form's gid and joins their addresses with commas. It sends the HTML-cleaned body through
 * Mail.sendMail with the user's name and address as sender. Finally it exposes the user's first
 * and last name as "fn" and "ln" request attributes.
 */
package com.torneno.ap2;

import com.torneno.ag.user.form.UserDataForm;
import com.torneno.ag.util.Utilities;
import com.torneno.ap2.mail.Mail;
import com.torneno.common.struts.BaseViewAction;
import com.torneno.security.util.StringSecurityUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.web.portal.PortalState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EmailGroup extends BaseViewAction {
  private static final String KEY_FIRST_NAME = "fn";
  private static final String KEY_LAST_NAME = "ln";

  private static final String CSV_SEPARATOR = ",";

  private static final String MESSAGE_CONTENT_TYPE = "text/html";

  private static final String LOG_NAME = EmailGroup.class.getName();

  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  public ActionForward main(
      ActionMapping mapping,
      ActionForm form,
      HttpServletRequest request,
      HttpServletResponse response) {

    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    GroupService gs = null;
    try {
      gs = ServiceLocator.getGroupService(sc);
      EmailGroupForm mForm = (EmailGroupForm) form;
      // With no gid, nothing is sent and the result is still "success".
      if (mForm.getGid() != null) {
        // The Integer gid is widened through intValue() into the Long the group service expects.
        Long groupId = new Long(mForm.getGid().intValue());
        User[] users = gs.getMemberUsers(groupId);
        UserDataForm[] result = Utilities.getUserDataFormsFromUsers(users);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.length; i++) {
          sb.append(result[i].getE());
          sb.append(CSV_SEPARATOR);
        }
        String toList = sb.toString();
        // Strips the single trailing separator. For example, members a@x and b@x build "a@x,b@x,"
        // and become "a@x,b@x". The null test never fires, since toString() never returns null.
        if (toList != null && toList.endsWith(CSV_SEPARATOR)) {
          toList = toList.substring(0, toList.length() - CSV_SEPARATOR.length());
        }
        // An empty group gives an empty list, so the method returns "success" without sending mail
        // or setting the name attributes.
        if (toList == null || "".equals(toList)) {
          LOG.warn("Receipient list is empty, forwarding to FORWARD_SUCCESS.");
          return mapping.findForward("success");
        }
        // The body is HTML-cleaned because it is sent as text/html.
        String emailBody = StringSecurityUtils.cleanHtml(mForm.getBody());
        User udf = new PortalState(request).getUser();
        Mail.sendMail(udf.getEmail(), udf.getFirstName() + " " + udf.getLastName(), toList,
            mForm.getSubject(), MESSAGE_CONTENT_TYPE, emailBody);
        request.setAttribute(KEY_FIRST_NAME, udf.getFirstName());
        request.setAttribute(KEY_LAST_NAME, udf.getLastName());
      }
    } catch (Exception e) {
      LOG.error(e, e);
      return mapping.findForward("error");
    }

    return mapping.findForward("success");
  }
}
