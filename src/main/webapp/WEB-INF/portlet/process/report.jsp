<%-- A report portlet: the report's rows for its context, filter and batch size, links to its settings and to drop its context. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="report" value="${reportPortletForm}"/>
<c:set var="reportContext" value="${report.context}" scope="request"/>
<c:set var="reportInstanceId" value="${report.reportId}_portlet_${pageScope['$i']}" scope="request"/>
<c:import url="/process/analytics/showReport.do"/>
<table class="report">
  <tr><c:forEach var="column" items="${reportColumns}"><th><c:out value="${column.name}"/></th></c:forEach></tr>
  <c:forEach var="row" items="${reportRows}"><tr><c:forEach var="cell" items="${row}"><td><c:out value="${cell}"/></td></c:forEach></tr></c:forEach>
</table>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/report/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a>
<c:if test="${not empty report.contextIds}"> <a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/report/redoContext.do"/><c:param name="reportId" value="${report.reportId}"/><c:param name="showToolbar" value="${report.showToolbar}"/></c:url>"><fmt:message key="portlet.report.dropContext"/></a></c:if></p>
