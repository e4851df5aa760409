<%-- Settings of a quick task portlet, saved as the portlet's target: the process (or the dashboard's), which links
     it shows and the task it shows first. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="qt" value="${quickTaskPortletForm}"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/quicktask/configure.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <p><label><input type="checkbox" name="useDashboardContext" value="true"<c:if test="${qt.useDashboardContext}"> checked="checked"</c:if>/> <fmt:message key="portlet.quicktask.useDashboardContext"/></label></p>
  <p><label><fmt:message key="portlet.quicktask.processId"/> <input type="text" name="processId" value="<c:out value="${qt.processId}"/>"/></label>
    <c:out value="${qt.processName}"/></p>
  <p><label><input type="checkbox" name="includeQuickTasksFromSubProcesses" value="true"<c:if test="${qt.includeQuickTasksFromSubProcesses}"> checked="checked"</c:if>/> <fmt:message key="portlet.quicktask.includeSubProcesses"/></label></p>
  <p><label><fmt:message key="portlet.quicktask.displayLinks"/> <select name="displayLinks">
    <c:forEach var="d" begin="0" end="2"><option value="<c:out value="${d}"/>"<c:if test="${d == qt.displayLinks}"> selected="selected"</c:if>><c:out value="${d}"/></option></c:forEach>
  </select></label></p>
  <p><label><fmt:message key="portlet.quicktask.selectedLinks"/> <input type="text" name="selectedLinks" value="<c:out value="${qt.selectedLinks}"/>"/></label></p>
  <p><label><fmt:message key="portlet.quicktask.defaultQuickTask"/> <input type="text" name="defaultQuickTask" value="<c:out value="${empty qt.defaultQuickTask ? '-1' : qt.defaultQuickTask}"/>"/></label></p>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.process.cancel"/>"/>
</form>
