<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<html dir="<c:out value="${sessionScope.LOCALE_RENDERING_DIRECTION}" default="ltr"/>">
<head>
  <title><fmt:message key="login.title"/></title>
</head>
<body>
<h1><fmt:message key="login.title"/></h1>

<c:if test="${not empty param.error}">
  <p class="error"><fmt:message key="error.login.invalid"/></p>
</c:if>

<form method="post" action="<c:out value="${pageContext.request.contextPath}"/>/auth/signin">
  <p>
    <label for="j_username"><fmt:message key="login.username"/></label>
    <input type="text" id="j_username" name="j_username"/>
  </p>
  <p>
    <label for="j_password"><fmt:message key="login.password"/></label>
    <input type="password" id="j_password" name="j_password"/>
  </p>
  <p><input type="submit" value="<fmt:message key="login.submit"/>"/></p>
</form>

<c:if test="${not empty sessionScope.enabledLocales}">
  <p>
    <fmt:message key="login.language"/>
    <c:forEach var="locale" items="${sessionScope.enabledLocales}" varStatus="s">
      <c:url var="localeUrl" value="/login.do"><c:param name="locale" value="${locale}"/></c:url>
      <a href="<c:out value="${localeUrl}"/>"><c:out value="${sessionScope.enabledLocalesStrings[s.index][0]}"/></a>
    </c:forEach>
  </p>
</c:if>
<c:if test="${not empty mobileRedirectUrl}"><p><a href="<c:out value="${mobileRedirectUrl}"/>"><fmt:message key="login.mobileapp"/></a></p></c:if>
</body>
</html>
