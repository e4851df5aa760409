<%-- The category and page tree at the category "rootNodeId" (all categories when blank), the
     pages of that category, and the grid of its subcategories and pages. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="tree.title"/></title>
  <meta name="navMenu" content="pageTreeNav"/>
</head>
<body>
<h1><fmt:message key="tree.title"/></h1>
<c:url var="rootUrl" value="/portal/pageTree.do"/>
<p><a href="<c:out value="${rootUrl}"/>"><fmt:message key="tree.root"/></a></p>
<tiles:insert definition="portal.tree.categories" flush="false"/>
<c:if test="${not empty param.rootNodeId}">
  <h2><fmt:message key="tree.pages"/></h2>
  <tiles:insert definition="portal.tree.pages" flush="false"/>
</c:if>
<h2><fmt:message key="tree.grid"/></h2>
<tiles:insert definition="portal.grid.category" flush="false"/>
</body>
</html>
