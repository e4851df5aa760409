<%-- A task's form: its name and the submit that completes it (posted as the portlet's target). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:if test="${not empty ap_taskId}">
<form method="post" action="<c:url value="/portal/portlet.do"/>" class="task">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${empty pageScope['$i'] ? taskPortletId : pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/process/task/submit.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="hidden" name="taskId" value="<c:out value="${ap_taskId}"/>"/>
  <h4><c:out value="${ap_taskName}"/></h4>
  <input type="submit" value="<fmt:message key="portlet.quicktask.complete"/>"/>
</form>
</c:if>
