<%-- Changes the frame of portlet "pid" on page "pageId"; "temp" is its current frame. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="currentFrame" value="${temp}"/>
<c:url var="changeUrl" value="/portal/changeFrame.do"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<html>
<head>
  <title><fmt:message key="portal.portlet.changeframe"/></title>
</head>
<body>
<h1><fmt:message key="portal.portlet.changeframe"/></h1>
<form method="post" action="<c:out value="${changeUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
  <p><fmt:message key="portal.portlet.frame"/> <select name="$template"><%@ include file="/WEB-INF/jspf/frames.jspf" %></select></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.portlet.changeframe"/>"/>
</form>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
</body>
</html>
