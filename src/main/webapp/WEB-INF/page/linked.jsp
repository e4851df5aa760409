<%-- Whether the user may open the linked page "pageid" ("hasAccess"), with the link to it. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="page.linked.title"/></title>
</head>
<body>
<h1><fmt:message key="page.linked.title"/></h1>
<c:choose>
  <c:when test="${hasAccess}">
    <c:url var="pageUrl" value="/portal.do"><c:param name="$p" value="${pageid}"/></c:url>
    <p><a href="<c:out value="${pageUrl}"/>"><fmt:message key="page.linked.open"/></a></p>
  </c:when>
  <c:otherwise><p><fmt:message key="page.linked.noaccess"/></p></c:otherwise>
</c:choose>
</body>
</html>
