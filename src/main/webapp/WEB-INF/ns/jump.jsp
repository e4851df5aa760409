<%-- The jump to a forum ("forumid") or a thread ("threadid") once its access check ran ("hasAccess"); a forum's
     check runs on a post, which a plain link to it asks for first. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.jump.title"/></title>
</head>
<body>
<h1><fmt:message key="ns.jump.title"/></h1>
<c:choose>
  <c:when test="${hasAccess == true and not empty forumid}">
    <c:url var="jumpUrl" value="/forums/forum_V.do"><c:param name="forumid" value="${forumid}"/></c:url>
    <p><a href="<c:out value="${jumpUrl}"/>"><fmt:message key="ns.jump.forum"/></a></p>
  </c:when>
  <c:when test="${hasAccess == true and not empty threadid}">
    <c:url var="jumpUrl" value="/forums/thread_V.do"><c:param name="threadid" value="${threadid}"/></c:url>
    <p><a href="<c:out value="${jumpUrl}"/>"><fmt:message key="ns.jump.thread"/></a></p>
  </c:when>
  <c:when test="${empty forumid and not empty param.forumid and param['$form_state'] != 'save'}">
    <form method="post" action="<c:url value="/forums/forumExternal.do"/>">
      <input type="hidden" name="forumid" value="<c:out value="${param.forumid}"/>"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="ns.jump.forum"/>"/>
    </form>
  </c:when>
  <c:otherwise><p class="error"><fmt:message key="ns.jump.noaccess"/></p></c:otherwise>
</c:choose>
</body>
</html>
