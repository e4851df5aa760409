<%-- The task or process views panel: the views of request "myViews". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title"/>
<html>
<head>
  <title><fmt:message key="${title}"/></title>
</head>
<body>
<h1><fmt:message key="${title}"/></h1>
<c:choose>
  <c:when test="${empty myViews}"><p><fmt:message key="navigation.views.none"/></p></c:when>
  <c:otherwise>
    <ul><c:forEach var="view" items="${myViews}"><li><c:out value="${view.id}"/></li></c:forEach></ul>
  </c:otherwise>
</c:choose>
</body>
</html>
