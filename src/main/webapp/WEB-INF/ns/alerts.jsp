<%-- The alerts page: the notification opened by /portal/viewNotification ("notification"), the grid of
     the user's notifications, and the links to the notification settings and, for administrators, a system alert. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.alerts.title"/></title>
  <meta name="navMenu" content="notificationsNav"/>
</head>
<body>
<h1><fmt:message key="ns.alerts.title"/></h1>
<p>
  <a href="<c:url value="/portal/notificationSettings.do"/>"><fmt:message key="ns.settings.title"/></a>
  <c:if test="${sessionScope.isPortalAdmin}">
    <c:url var="systemUrl" value="/portal/sendMessage.do"><c:param name="type" value="1"/></c:url>
    | <a href="<c:out value="${systemUrl}"/>"><fmt:message key="ns.system.send"/></a>
  </c:if>
</p>
<c:if test="${not empty notification}">
  <div class="notification">
    <h2><c:out value="${notification.subject}"/></h2>
    <p><fmt:message key="ns.from"/> <c:out value="${notification.sender}"/>,
      <fmt:formatDate value="${notification.dateSent}" type="both"/></p>
    <c:if test="${not empty notification.message}"><p><c:out value="${notification.message}"/></p></c:if>
    <c:set var="target" value="${notification.attributes.url}"/>
    <c:if test="${not empty target}">
      <c:choose>
        <c:when test="${notification.attributes.type == 'model'}">
          <c:url var="targetUrl" value="/portal/savePage.do"><c:param name="$dashboardModelId" value="${target}"/></c:url>
        </c:when>
        <c:when test="${notification.attributes.type == 'process'}">
          <c:url var="targetUrl" value="/portal/savePage.do"><c:param name="$dashboardProcessId" value="${target}"/></c:url>
        </c:when>
        <c:otherwise>
          <c:url var="targetUrl" value="/portal.do"><c:param name="$p" value="${target}"/></c:url>
        </c:otherwise>
      </c:choose>
      <p><a href="<c:out value="${targetUrl}"/>"><c:out value="${notification.attributes.pageName}" default="${target}"/></a></p>
    </c:if>
  </div>
</c:if>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.ap2.GetNotificationsGrid"/>
  <tiles:put name="id" value="ns"/><tiles:put name="sort" value="dateSent"/><tiles:put name="ascending" value="false"/></tiles:insert>
<%@ include file="/WEB-INF/ns/grid.jspf" %>
</body>
</html>
