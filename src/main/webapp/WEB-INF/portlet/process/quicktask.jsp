<%-- A quick task portlet: links to the open quick tasks of its process, the task shown (the platform's task form), a link to its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:if test="${ap_noQuickTasksAvailable}"><p><fmt:message key="portlet.quicktask.none"/></p></c:if>
<c:if test="${ap_quickTaskPermissionError}"><p class="error"><fmt:message key="portlet.quicktask.noaccess"/></p></c:if>
<ul class="quicktasks"><c:forEach var="task" items="${quickTaskForm.quickTasks}"><c:if test="${not empty task}">
  <li><c:choose><c:when test="${empty task.id}"><c:out value="${task.displayName}"/></c:when>
  <c:otherwise><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="taskId" value="${task.id}"/></c:url>"><c:out value="${task.displayName}"/></a></c:otherwise></c:choose></li>
</c:if></c:forEach></ul>
<c:if test="${not empty requestScope.taskId}"><c:set var="taskPortletId" value="${pageScope['$i']}" scope="request"/><c:import url="/process/task/form.do"/></c:if>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/quicktask/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a></p>
