<%-- The answer to a message sent: the way back to the alerts page. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.sent"/></title>
</head>
<body>
<h1><fmt:message key="ns.sent"/></h1>
<p><a href="<c:url value="/portal/newnotifications.do"/>"><fmt:message key="ns.alerts.title"/></a></p>
</body>
</html>
