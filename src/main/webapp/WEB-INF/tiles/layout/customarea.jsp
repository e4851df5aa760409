<%-- Custom URL page: the page's "url" shown in a frame; a path starting with "/" is in this application. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title" ignore="true"/>
<tiles:importAttribute name="url" ignore="true"/>
<html>
<head>
  <title><c:out value="${title}"/></title>
</head>
<body>
<h1><c:out value="${title}"/></h1>
<%@ include file="/WEB-INF/jspf/pagecontrols.jspf" %>
<c:choose>
  <c:when test="${not empty perm or not empty share}">
    <%@ include file="/WEB-INF/jspf/permissions.jspf" %>
  </c:when>
  <c:otherwise>
    <c:choose>
      <c:when test="${fn:startsWith(url, '/')}"><c:url var="frameUrl" value="${url}"/></c:when>
      <c:otherwise><c:set var="frameUrl" value="${url}"/></c:otherwise>
    </c:choose>
    <iframe class="customarea" src="<c:out value="${frameUrl}"/>" width="100%" height="600"></iframe>
  </c:otherwise>
</c:choose>
</body>
</html>
