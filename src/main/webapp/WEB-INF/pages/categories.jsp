<%-- The root categories (CategoryController) with their page counts and subcategories; portal
     administrators also get the form that creates a root category. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="categories.title"/></title>
  <meta name="navMenu" content="categoriesNav"/>
</head>
<body>
<h1><fmt:message key="categories.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:choose>
  <c:when test="${empty root_categories}"><p><fmt:message key="categories.none"/></p></c:when>
  <c:otherwise>
    <ul class="categories">
      <c:forEach var="category" items="${root_categories}">
        <c:url var="categoryUrl" value="/portal/categories.do"><c:param name="cat" value="${category.category}"/></c:url>
        <li><a href="<c:out value="${categoryUrl}"/>"><c:out value="${category.categoryName}"/></a>
          (<fmt:message key="categories.pages"><fmt:param value="${category.pageCount}"/></fmt:message>)
          <c:if test="${not empty category.subcategories}"><ul>
            <c:forEach var="sub" items="${category.subcategories}">
              <c:url var="subUrl" value="/portal/categories.do"><c:param name="cat" value="${sub.category}"/></c:url>
              <li><a href="<c:out value="${subUrl}"/>"><c:out value="${sub.categoryName}"/></a>
                (<fmt:message key="categories.pages"><fmt:param value="${sub.pageCount}"/></fmt:message>)</li>
            </c:forEach>
          </ul></c:if>
        </li>
      </c:forEach>
    </ul>
  </c:otherwise>
</c:choose>
<c:if test="${sessionScope.isPortalAdmin}">
  <c:set var="parentId" value="-1"/>
  <%@ include file="/WEB-INF/pages/createcategory.jspf" %>
</c:if>
</body>
</html>
