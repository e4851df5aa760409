<%-- My pages (MyPagesController): pages created by me or by the user asked for, those awaiting my
     approval, and my bookmarks, which can be removed. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="mypages.title"/></title>
  <meta name="navMenu" content="myPagesNav"/>
</head>
<body>
<h1><fmt:message key="mypages.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:url var="myPagesUrl" value="/portal/myPages.do"/>
<form method="get" action="<c:out value="${myPagesUrl}"/>">
  <fmt:message key="mypages.user"/> <input type="text" name="username" value="<c:out value="${myPagesForm.username}"/>"/>
  <input type="submit" value="<fmt:message key="mypages.show"/>"/>
</form>
<h2><fmt:message key="mypages.created"><fmt:param value="${myPagesForm.username}"/></fmt:message></h2>
<tiles:insert definition="portal.grid.created" flush="false"/>
<c:if test="${renderApprovalGrid}">
  <h2><fmt:message key="mypages.approval"/></h2>
  <tiles:insert definition="portal.grid.approval" flush="false"/>
</c:if>
<h2><fmt:message key="mypages.bookmarked"/></h2>
<c:url var="deleteUrl" value="/portal/deleteBookmarks.do"/>
<form method="post" action="<c:out value="${deleteUrl}"/>">
  <tiles:insert definition="portal.grid.bookmarked" flush="false"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="mypages.bookmarks.remove"/>"/>
</form>
</body>
</html>
