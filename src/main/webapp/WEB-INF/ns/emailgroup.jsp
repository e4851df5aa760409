<%-- E-mail to the members of group "gid": the form, and once sent the sender's names ("fn", "ln"). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.emailgroup.title"/></title>
</head>
<body>
<h1><fmt:message key="ns.emailgroup.title"/></h1>
<c:if test="${not empty fn}">
  <p class="message"><fmt:message key="ns.emailgroup.sent"><fmt:param value="${fn}"/><fmt:param value="${ln}"/></fmt:message></p>
</c:if>
<form method="post" action="<c:url value="/portal/emailGroup.do"/>">
  <p><fmt:message key="ns.emailgroup.group"/> <input type="text" name="gid" value="<c:out value="${param.gid}"/>" size="6"/></p>
  <p><fmt:message key="ns.subject"/> <input type="text" name="subject" value="" size="60"/></p>
  <p><fmt:message key="ns.message"/><br/><textarea name="body" rows="6" cols="60"></textarea></p>
  <input type="submit" value="<fmt:message key="ns.send"/>"/>
</form>
</body>
</html>
