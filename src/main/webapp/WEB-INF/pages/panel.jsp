<%-- The task or process views panel: the views of request "myViews", under the menu "navMenu". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title"/>
<tiles:importAttribute name="navMenu"/>
<html>
<head>
  <title><fmt:message key="${title}"/></title>
  <meta name="navMenu" content="${navMenu}"/>
</head>
<body>
<h1><fmt:message key="${title}"/></h1>
<c:choose>
  <c:when test="${empty myViews}"><p><fmt:message key="navigation.views.none"/></p></c:when>
  <c:otherwise>
    <ul><c:forEach var="view" items="${myViews}"><li><c:out value="${view.display.name}"/></li></c:forEach></ul>
  </c:otherwise>
</c:choose>
</body>
</html>
