<%-- The apps portal (ApplicationsPortalEntryPoint): the drop-downs that pick an application or a built-in item, then
     the tabs of the one picked, each shown in the frame below or opened in a window of its own. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="apps.title"/></title>
</head>
<body>
<c:import url="/portal/topNavigation.do"/>
<c:choose>
  <c:when test="${not empty topNavItem}">
    <h1><c:choose><c:when test="${topNavItem.staticItem}"><fmt:message key="apps.item.${topNavItem.name}"/></c:when><c:otherwise><c:out
     value="${topNavItem.name}"/></c:otherwise></c:choose></h1>
    <c:if test="${not empty topNavItem.description}"><p><ap2:truncate length="80">${topNavItem.description}</ap2:truncate></p></c:if>
    <c:if test="${empty topNavItem.secondaryNavigationItems}"><p><fmt:message key="apps.notabs"/></p></c:if>
    <ul>
      <c:forEach var="tab" items="${topNavItem.secondaryNavigationItems}" varStatus="status">
        <c:url var="tabUrl" value="${tab.defaultContent}"/>
        <c:if test="${status.first}"><c:set var="firstTab" value="${tabUrl}"/></c:if>
        <li><a href="<c:out value="${tabUrl}"/>" target="content" data-nav="<c:out value="${tab.id}"/>"><c:choose><c:when
         test="${topNavItem.staticItem}"><fmt:message key="apps.item.${tab.name}"/></c:when><c:otherwise><c:out
         value="${tab.name}"/></c:otherwise></c:choose></a>
          (<ap2:ellaunch href="${tabUrl}"><fmt:message key="apps.window"/></ap2:ellaunch>)</li>
      </c:forEach>
    </ul>
    <c:if test="${not empty firstTab}"><iframe name="content" src="<c:out value="${firstTab}"/>" width="100%" height="500"></iframe></c:if>
  </c:when>
  <c:otherwise>
    <h1><fmt:message key="apps.error"/></h1>
    <p class="error"><c:out value="${appPortalError.message}"/></p>
  </c:otherwise>
</c:choose>
<c:if test="${not empty homeApplicationId}">
  <c:url var="homeUrl" value="/portal/apps.do"><c:param name="topNavigationId" value="${homeApplicationId}"/></c:url>
  <p><a href="<c:out value="${homeUrl}"/>"><fmt:message key="apps.home"/></a></p>
</c:if>
<ap2:portalRequest var="portalRequest"/>
<c:if test="${portalRequest.userPortalAdmin}"><p><a href="<c:url value="/portal/siteSettings.do"/>"><fmt:message key="settings.site.title"/></a></p></c:if>
</body>
</html>
