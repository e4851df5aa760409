<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<c:set var="reportInstanceId" value="${reportId}_mytasks_${kcPortlet}" scope="request"/><c:remove var="reportContext" scope="request"/>
<c:import url="/process/analytics/showReport.do"/>
<c:url var="configUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/mytasks/prepare.do"/></c:url>
<p><fmt:message key="collab.mytasks.report"/> <c:out value="${reportId}"/> | <a href="<c:out value="${configUrl}"/>"><fmt:message key="collabkc.configure"/></a></p>
<c:choose><c:when test="${empty reportColumns}"><p class="error"><fmt:message key="collab.mytasks.noreport"/></p></c:when>
<c:when test="${empty reportRows}"><p><fmt:message key="collab.mytasks.none"/></p></c:when>
<c:otherwise><table class="mytasks"><tr><c:forEach var="column" items="${reportColumns}"><th><c:out value="${column.name}"/></th></c:forEach></tr>
<c:forEach var="row" items="${reportRows}"><tr><c:forEach var="cell" items="${row}"><td><c:out value="${cell}"/></td></c:forEach></tr></c:forEach></table></c:otherwise></c:choose>
