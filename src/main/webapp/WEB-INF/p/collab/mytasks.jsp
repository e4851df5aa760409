<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<% pageContext.setAttribute("myTasks", com.torneno.kougar.engine.ProcessEngine.getTasksForUser(request.getRemoteUser())); %>
<c:url var="configUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/mytasks/prepare.do"/></c:url>
<p><fmt:message key="collab.mytasks.report"/> <c:out value="${reportId}"/> | <a href="<c:out value="${configUrl}"/>"><fmt:message key="collabkc.configure"/></a></p>
<c:choose><c:when test="${empty myTasks}"><p><fmt:message key="collab.mytasks.none"/></p></c:when>
<c:otherwise><table class="mytasks"><c:forEach var="task" items="${myTasks}"><tr><td><c:out value="${task[0]}"/></td><td><c:out value="${task[1]}"/></td></tr></c:forEach></table></c:otherwise></c:choose>
