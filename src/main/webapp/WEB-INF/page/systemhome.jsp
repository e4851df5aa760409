<%-- The system home page: the path every user's home link leads to. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="page.systemhome.title"/></title>
</head>
<body>
<h1><fmt:message key="page.systemhome.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<form method="post" action="<c:url value="/portal/systemHomePage.do"/>">
  <fmt:message key="page.systemhome.path"/> <input type="text" name="homePage" size="40" value="<c:out value="${homePageForm.homePage}"/>"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
<p><a href="<c:url value="/portal/globalHome.do"/>"><fmt:message key="portal.home"/></a></p>
</body>
</html>
