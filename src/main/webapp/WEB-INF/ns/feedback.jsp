<%-- Feedback to the creator of a page (form "notificationsSendFeedbackForm": "pageId", "pageName", the default "subject"). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.feedback.title"/></title>
</head>
<body>
<h1><fmt:message key="ns.feedback.title"/> <c:out value="${notificationsSendFeedbackForm.pageName}"/></h1>
<form method="post" action="<c:url value="/portal/sendFeedback.do"/>">
  <input type="hidden" name="pageId" value="<c:out value="${notificationsSendFeedbackForm.pageId}"/>"/>
  <input type="hidden" name="pageName" value="<c:out value="${notificationsSendFeedbackForm.pageName}"/>"/>
  <p><fmt:message key="ns.subject"/> <input type="text" name="subject" value="<c:out value="${notificationsSendFeedbackForm.subject}"/>" size="60"/></p>
  <p><fmt:message key="ns.message"/><br/><textarea name="msg" rows="6" cols="60"></textarea></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="ns.send"/>"/>
</form>
</body>
</html>
