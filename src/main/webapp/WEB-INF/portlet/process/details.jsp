<%-- A process or process model with no dashboard page to open: its name (request "name"). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><title><c:out value="${name}"/></title></head><body>
<h1><c:out value="${name}"/></h1>
</body></html>
