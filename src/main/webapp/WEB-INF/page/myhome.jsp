<%-- The answer to setting the start page: the action's message or error, and the way back. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="page.myhome.title"/></title>
</head>
<body>
<h1><fmt:message key="page.myhome.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<p><a href="<c:url value="/portal/myStartPage.do"/>"><fmt:message key="page.mystart"/></a></p>
</body>
</html>
