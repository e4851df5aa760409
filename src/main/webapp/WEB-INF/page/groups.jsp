<%-- The groups the user administers ("user_admin_groups"), each with the link that creates a page for it;
     a portal administrator names any group by its id. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:url var="createUrl" value="/portal/createPage.do"/>
<html>
<head>
  <title><fmt:message key="page.groups.title"/></title>
</head>
<body>
<h1><fmt:message key="page.groups.title"/></h1>
<c:choose>
  <c:when test="${sessionScope.isPortalAdmin}">
    <form method="get" action="<c:out value="${createUrl}"/>">
      <fmt:message key="page.groups.id"/> <input type="text" name="gid" size="6"/>
      <input type="submit" value="<fmt:message key="page.create.title"/>"/>
    </form>
  </c:when>
  <c:when test="${empty user_admin_groups}"><p><fmt:message key="page.groups.none"/></p></c:when>
  <c:otherwise>
    <ul>
      <c:forEach var="group" items="${user_admin_groups}">
        <c:url var="groupUrl" value="/portal/createPage.do"><c:param name="gid" value="${group.id}"/></c:url>
        <li><c:out value="${group.groupName}"/> <a href="<c:out value="${groupUrl}"/>"><fmt:message key="page.create.title"/></a></li>
      </c:forEach>
    </ul>
  </c:otherwise>
</c:choose>
</body>
</html>
