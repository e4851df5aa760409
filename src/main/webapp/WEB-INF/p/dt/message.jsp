<%-- The form of a new thread, a reply (the parent's text in "parentBody") or a change to a message (form
     "ap_dtMessageForm"), with a file to attach. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="msg" value="${ap_dtMessageForm}"/>
<c:set var="kind" value="${messageAction == 'edit' ? 'edit' : (not empty msg.parentId ? 'reply' : 'new')}"/>
<html>
<head><title><fmt:message key="dt.form.${kind}"/></title></head>
<body>
<h1><fmt:message key="dt.form.${kind}"/> <c:out value="${forum.name}"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:if test="${kind == 'reply'}">
  <p><fmt:message key="dt.inReplyTo"/> <c:out value="${msg.author}"/>, <c:out value="${msg.parentTimestamp}"/></p>
  <blockquote><c:out value="${parentBody}"/></blockquote>
</c:if>
<%-- The page and portlet go in the address: the parameters of a multipart post do not reach the view it forwards to. --%>
<c:url var="postUrl" value="/p/dt/createTopic.do"><c:param name="portletId" value="${portletId}"/><c:param name="pageId" value="${requestScope['$p']}"/></c:url>
<form method="post" enctype="multipart/form-data" action="<c:out value="${postUrl}"/>">
  <input type="hidden" name="forumId" value="<c:out value="${msg.forumId}"/>"/>
  <input type="hidden" name="messageId" value="<c:out value="${msg.messageId}"/>"/>
  <input type="hidden" name="parentId" value="<c:out value="${msg.parentId}"/>"/>
  <c:if test="${kind == 'edit'}"><input type="hidden" name="messageAction" value="edit"/></c:if>
  <p><fmt:message key="dt.subject"/> <input type="text" name="subject" value="<c:out value="${msg.subject}"/>"/></p>
  <p><fmt:message key="dt.body"/><br/><textarea name="body" rows="8" cols="60"><c:out value="${kind == 'edit' ? msg.body : ''}"/></textarea></p>
  <p><fmt:message key="dt.attach"/> <input type="file" name="attachment"/></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="dt.post"/>"/>
</form>
</body>
</html>
