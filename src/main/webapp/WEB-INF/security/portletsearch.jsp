<%-- Shared portlets found for page "$p" (request "portlets"), each with a form that adds it to the page. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="pageId" value="${requestScope['$p']}"/>
<c:url var="searchUrl" value="/portal/portletSearch.do"/>
<c:url var="addUrl" value="/portal/addPortlet.do"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<html>
<head>
  <title><fmt:message key="portal.portlet.find"/></title>
</head>
<body>
<h1><fmt:message key="portal.portlet.find"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<form method="get" action="<c:out value="${searchUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <fmt:message key="portal.portlet.search.keyword"/> <input type="text" name="k" value="<c:out value="${param.k}"/>"/>
  <label><input type="checkbox" name="showdeactivated" value="true"<c:if test="${param.showdeactivated == 'true'}"> checked="checked"</c:if>/>
    <fmt:message key="portal.portlet.search.deactivated"/></label>
  <input type="submit" value="<fmt:message key="portal.portlet.search.submit"/>"/>
</form>
<c:choose>
  <c:when test="${empty portlets}"><p><fmt:message key="portal.portlet.search.none"/></p></c:when>
  <c:otherwise>
    <table class="portlets" border="1">
      <c:forEach var="found" items="${portlets}">
        <tr>
          <td><c:out value="${found.name}"/> (<c:out value="${found.id}"/>)</td>
          <td><c:out value="${found.portletType}"/></td>
          <td>
            <form method="post" action="<c:out value="${addUrl}"/>">
              <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
              <input type="hidden" name="$zone" value="0"/>
              <input type="hidden" name="$index" value="0"/>
              <input type="hidden" name="$type" value="shared"/>
              <input type="hidden" name="$xp" value="<c:out value="${found.id}"/>"/>
              <input type="hidden" name="$frame" value="<c:out value="${found.frame}"/>"/>
              <%@ include file="/WEB-INF/jspf/token.jspf" %>
              <input type="submit" value="<fmt:message key="portal.portlet.add"/>"/>
            </form>
          </td>
        </tr>
      </c:forEach>
    </table>
  </c:otherwise>
</c:choose>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
</body>
</html>
