<%-- One category (CategoryController "result"): the path to it, its subcategories and its pages;
     portal administrators may add a subcategory or delete it. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="categories.title"/></title>
  <meta name="navMenu" content="categoriesNav"/>
</head>
<body>
<c:url var="rootUrl" value="/portal/categories.do"/>
<p><a href="<c:out value="${rootUrl}"/>"><fmt:message key="categories.title"/></a>
  <c:forEach var="parent" items="${parents}">
    <c:url var="parentUrl" value="/portal/categories.do"><c:param name="cat" value="${parent.category}"/></c:url>
    &gt; <a href="<c:out value="${parentUrl}"/>"><c:out value="${parent.categoryName}"/></a>
  </c:forEach></p>
<h2><fmt:message key="categories.subcategories"/></h2>
<c:choose>
  <c:when test="${empty categories}"><p><fmt:message key="categories.none"/></p></c:when>
  <c:otherwise><ul>
    <c:forEach var="category" items="${categories}">
      <c:url var="categoryUrl" value="/portal/categories.do"><c:param name="cat" value="${category.category}"/></c:url>
      <li><a href="<c:out value="${categoryUrl}"/>"><c:out value="${category.categoryName}"/></a>
        (<fmt:message key="categories.pages"><fmt:param value="${category.pageCount}"/></fmt:message>)</li>
    </c:forEach>
  </ul></c:otherwise>
</c:choose>
<h2><fmt:message key="categories.pagelist"/></h2>
<c:choose>
  <c:when test="${empty pages}"><p><fmt:message key="grid.empty"/></p></c:when>
  <c:otherwise><ul>
    <c:forEach var="item" items="${pages}">
      <c:url var="pageUrl" value="/portal.do"><c:param name="$p" value="${item.id}"/></c:url>
      <li><a href="<c:out value="${pageUrl}"/>"><c:out value="${item.name}"/></a></li>
    </c:forEach>
  </ul></c:otherwise>
</c:choose>
<c:if test="${sessionScope.isPortalAdmin}">
  <c:set var="parentId" value="${param.cat}"/>
  <%@ include file="/WEB-INF/pages/createcategory.jspf" %>
  <c:url var="deleteUrl" value="/portal/deleteCategory.do"/>
  <form method="post" action="<c:out value="${deleteUrl}"/>">
    <input type="hidden" name="catid" value="<c:out value="${param.cat}"/>"/>
    <%@ include file="/WEB-INF/jspf/token.jspf" %>
    <input type="submit" value="<fmt:message key="categories.delete"/>"/>
  </form>
</c:if>
</body>
</html>
