<%-- Creates a page: a personal page, a page of a group the user administers ("gid"), or the dashboard page
     of a process model or process ("$dashboardModelId"/"$dashboardProcessId", type 2). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="dashboardModelId" value="${param['$dashboardModelId']}"/>
<c:set var="dashboardProcessId" value="${param['$dashboardProcessId']}"/>
<c:set var="dashboard" value="${not empty dashboardModelId or not empty dashboardProcessId}"/>
<c:url var="saveUrl" value="/portal/savePage.do"/>
<html>
<head>
  <title><fmt:message key="page.create.title"/></title>
</head>
<body>
<h1><fmt:message key="page.create.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:choose>
  <c:when test="${dashboard}">
    <p><fmt:message key="page.create.dashboard"/> <c:out value="${processName}"/>
      <c:out value="${dashboardModelId}"/><c:out value="${dashboardProcessId}"/></p>
  </c:when>
  <c:when test="${not empty param.gid}">
    <p><fmt:message key="page.create.group"/>
      <c:forEach var="group" items="${user_admin_groups}"><c:if test="${group.id == param.gid}"><c:out value="${group.groupName}"/></c:if></c:forEach>
      (<c:out value="${param.gid}"/>)</p>
  </c:when>
  <c:otherwise>
    <p><fmt:message key="page.create.personal"/>
      <c:if test="${not empty user_admin_group_types}">
        <a href="<c:url value="/portal/myGroups.do"/>"><fmt:message key="page.create.forgroup"/></a>
      </c:if></p>
  </c:otherwise>
</c:choose>
<form method="post" action="<c:out value="${saveUrl}"/>">
  <input type="hidden" name="type" value="<c:out value="${dashboard ? 2 : 0}"/>"/>
  <c:if test="${not empty param.gid}"><input type="hidden" name="gid" value="<c:out value="${param.gid}"/>"/></c:if>
  <c:if test="${not empty dashboardModelId}"><input type="hidden" name="$dashboardModelId" value="<c:out value="${dashboardModelId}"/>"/></c:if>
  <c:if test="${not empty dashboardProcessId}"><input type="hidden" name="$dashboardProcessId" value="<c:out value="${dashboardProcessId}"/>"/></c:if>
  <p><fmt:message key="page.name"/> <input type="text" name="name" value="<c:out value="${param.name}"/>"/></p>
  <p><fmt:message key="page.description"/> <input type="text" name="description" value="<c:out value="${param.description}"/>"/></p>
  <p><fmt:message key="page.category"/> <select name="category">
    <option value="-1"><fmt:message key="page.category.none"/></option>
    <c:forEach var="category" items="${sessionScope.categories}">
      <option value="<c:out value="${category.category}"/>"><c:out value="${category.categoryName}"/></option>
    </c:forEach>
  </select></p>
  <p><fmt:message key="page.layout"/>
    <label><input type="radio" name="template" value="1" checked="checked"/> <fmt:message key="page.layout.1"/></label>
    <label><input type="radio" name="template" value="2"/> <fmt:message key="page.layout.2"/></label></p>
  <p><fmt:message key="page.create.portlets"/>
    <fmt:bundle basename="text.jsp.WEB-INF.conf.portlet-types">
      <c:forEach var="type" items="portal.portlet.groupmsg,portal.portlet.md,portal.portlet.webpage,portal.portlet.dt,portal.portlet.collabkc,portal.portlet.mini,portal.portlet.report,process.portlet.launcher">
        <label><input type="checkbox" name="portlets" value="<c:out value="${type}"/>"/>
          <fmt:message key="portlettype.${fn:substringAfter(fn:substringAfter(type, '.'), '.')}.name"/></label>
      </c:forEach>
    </fmt:bundle></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="page.create.submit"/>"/>
</form>
<c:if test="${not dashboard}">
  <form method="get" action="<c:out value="${saveUrl}"/>">
    <fmt:message key="page.create.fordashboard"/>
    <fmt:message key="page.create.model"/> <input type="text" name="$dashboardModelId" size="6"/>
    <fmt:message key="page.create.process"/> <input type="text" name="$dashboardProcessId" size="6"/>
    <input type="submit" value="<fmt:message key="page.create.next"/>"/>
  </form>
</c:if>
</body>
</html>
