<%-- Export and import of a page's portlet settings: the page and the operation, then each portlet's outcome. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><title>Portlet settings</title></head><body>
<form method="post" action="<c:url value="/ix/portlets.do"/>">
  <label>Page id <input type="text" name="pageId" value="<c:out value="${param.pageId}"/>"/></label>
  <button type="submit" name="op" value="export">Export</button>
  <button type="submit" name="op" value="import">Import</button>
</form>
<c:if test="${not empty ixError}"><p class="error"><c:out value="${ixError}"/></p></c:if>
<table class="ix"><c:forEach var="r" items="${ixResults}">
  <tr><td><c:out value="${r[0]}"/></td><td><c:out value="${r[1]}"/></td><td><c:out value="${r[2]}"/></td><td><c:out value="${r[3]}"/></td></tr>
</c:forEach></table>
</body></html>
