<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="portal.cantdisplaypage.title"/></title>
</head>
<body>
<h1><fmt:message key="portal.cantdisplaypage.title"/></h1>
<p><fmt:message key="portal.cantdisplaypage.text"/></p>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:url var="homeUrl" value="/portal.do"><c:param name="$p" value="portal.home"/></c:url>
<p><a href="<c:out value="${homeUrl}"/>"><fmt:message key="portal.home"/></a></p>
</body>
</html>
