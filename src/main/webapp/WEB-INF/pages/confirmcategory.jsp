<%-- Asks before deleting a category that still holds pages (DeleteCategoryAction "confirm"). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="categories.title"/></title>
</head>
<body>
<p><fmt:message key="categories.delete.confirm"><fmt:param value="${nPages}"/></fmt:message></p>
<c:url var="deleteUrl" value="/portal/deleteCategory.do"/>
<form method="post" action="<c:out value="${deleteUrl}"/>">
  <input type="hidden" name="catid" value="<c:out value="${categoryId}"/>"/>
  <input type="hidden" name="force" value="true"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="categories.delete"/>"/>
</form>
<c:url var="backUrl" value="/portal/categories.do"><c:param name="cat" value="${categoryId}"/></c:url>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="categories.delete.cancel"/></a></p>
</body>
</html>
