<%-- The forum search page: the threads of the portlet's forums (form "ap_dtSearchForm") holding the text. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<html>
<head><title><fmt:message key="dt.search"/></title></head>
<body>
<h1><fmt:message key="dt.search"/></h1>
<form method="get" action="<c:url value="/p/dt/search.do"/>">
  <input type="hidden" name="portletId" value="<c:out value="${dtPortlet}"/>"/>
  <input type="hidden" name="pageId" value="<c:out value="${dtPage}"/>"/>
  <input type="text" name="text" value="<c:out value="${ap_dtSearchForm.text}"/>"/>
  <input type="submit" value="<fmt:message key="dt.search"/>"/>
</form>
<c:if test="${not empty ap_dtSearchForm.text}">
  <tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.forums.grid.SearchThreadsGrid"/><tiles:put name="form" beanName="ap_dtSearchForm" beanScope="request"/><tiles:put name="batchSize" value="10"/></tiles:insert>
  <c:forEach var="thread" items="${gridRows}">
    <c:url var="threadUrl" value="/p/dt/goToForum.do"><c:param name="threadId" value="${thread.id}"/><c:param name="pageId" value="${dtPage}"/><c:param name="portletId" value="${dtPortlet}"/></c:url>
    <p><a href="<c:out value="${threadUrl}"/>"><c:out value="${thread.rootSubject}"/></a> <c:out value="${thread.author}"/></p>
  </c:forEach>
  <c:if test="${empty gridRows}"><p><fmt:message key="dt.noResults"/></p></c:if>
  <c:url var="pagerUrl" value="/p/dt/search.do"><c:param name="portletId" value="${dtPortlet}"/><c:param name="pageId" value="${dtPage}"/><c:param name="text" value="${ap_dtSearchForm.text}"/></c:url>
  <%@ include file="/WEB-INF/p/dt/pager.jspf" %>
</c:if>
<p><a href="<c:out value="${dtPageUrl}"/>"><fmt:message key="dt.backToPage"/></a></p>
</body>
</html>
