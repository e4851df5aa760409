<%-- Global search results (PageSearchAction), a page of "displayCount" from "searchStartIndex". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="search.title"/></title>
  <meta name="navMenu" content="searchNav"/>
</head>
<body>
<h1><fmt:message key="search.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<p><fmt:message key="search.found"><fmt:param value="${query}"/><fmt:param value="${totalResultCount}"/></fmt:message></p>
<ul>
  <c:forEach var="item" items="${foundItems}">
    <c:url var="itemUrl" value="/portal.do"><c:param name="$p" value="${item.id}"/></c:url>
    <li><a href="<c:out value="${itemUrl}"/>"><c:out value="${item.name}"/></a> <c:out value="${item.description}"/></li>
  </c:forEach>
</ul>
<c:set var="nextStart" value="${searchStartIndex + displayCount}"/>
<c:if test="${nextStart < totalResultCount}">
  <c:url var="nextUrl" value="/portal/search.do"><c:param name="query" value="${query}"/><c:param name="searchStartIndex" value="${nextStart}"/></c:url>
  <p><a href="<c:out value="${nextUrl}"/>"><fmt:message key="grid.next"/></a></p>
</c:if>
<c:url var="pagesUrl" value="/portal/pageSearch.do"><c:param name="query" value="${query}"/></c:url>
<p><a href="<c:out value="${pagesUrl}"/>"><fmt:message key="search.pages"/></a></p>
</body>
</html>
