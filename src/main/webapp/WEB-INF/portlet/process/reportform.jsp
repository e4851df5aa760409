<%-- Settings of a report portlet, saved as the portlet's target: the report, its context (ids of its context type),
     controls, filter and batch size. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="report" value="${reportPortletForm}"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/report/save.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <p><label><fmt:message key="portlet.report.reportId"/> <input type="text" name="reportId" value="<c:out value="${report.reportId}"/>"/></label>
    <c:out value="${report.reportName}"/></p>
  <c:if test="${report.contextType != 0}">
    <p><label><fmt:message key="portlet.report.contextIds"/> <input type="text" name="contextIds" value="<c:out value="${report.contextIds}"/>"/></label>
      <c:out value="${report.contextNames}"/></p>
    <%-- The type of each context id: a process model (20) or a process (21), as the report's context type asks. --%>
    <input type="hidden" name="pickerType_contextIds" value="<c:out value="${not empty report.contextIdsTypes ? report.contextIdsTypes : (report.contextType == 1 ? 20 : 21)}"/>"/>
  </c:if>
  <p><label><input type="checkbox" name="useDashboardContext" value="true"<c:if test="${report.useDashboardContext}"> checked="checked"</c:if>/> <fmt:message key="portlet.report.useDashboardContext"/></label></p>
  <p><label><input type="checkbox" name="showUserControls" value="true"<c:if test="${report.showUserControls}"> checked="checked"</c:if>/> <fmt:message key="portlet.report.showUserControls"/></label>
    <label><input type="checkbox" name="showEditControls" value="true"<c:if test="${report.showEditControls}"> checked="checked"</c:if>/> <fmt:message key="portlet.report.showEditControls"/></label>
    <label><input type="checkbox" name="showFilters" value="true"<c:if test="${report.showFilters}"> checked="checked"</c:if>/> <fmt:message key="portlet.report.showFilters"/></label></p>
  <p><fmt:message key="portlet.report.filter"/>
    <select name="filterColumn"><option value="-1"></option><c:forEach var="column" items="${report.reportColumns}"><option value="<c:out value="${column.localId}"/>"<c:if test="${column.localId == report.filterColumn}"> selected="selected"</c:if>><c:out value="${column.name}"/></option></c:forEach></select>
    <input type="text" name="filterOperation" size="2" value="<c:out value="${report.filterOperation}"/>"/>
    <input type="text" name="filterValue" value="<c:out value="${report.filterValue}"/>"/></p>
  <p><label><fmt:message key="portlet.report.batchSize"/> <input type="text" name="batchSize" value="<c:out value="${report.batchSize}"/>"/></label></p>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.process.cancel"/>"/>
</form>
