<%-- The top-navigation drop-downs (LoadTopNavigation): the user's applications and the built-in items; each one
     opens the apps portal on the item chosen. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<div class="topnav">
  <form method="get" action="<c:url value="/portal/apps.do"/>">
    <select name="topNavigationId">
      <c:forEach var="item" items="${dynamicTopNavDropdownItems}">
        <option value="<c:out value="${item.id}"/>"<c:if test="${item.id == topNavItem.id}"> selected="selected"</c:if>><c:out value="${item.name}"/><c:if
         test="${not empty item.description}"> - <ap2:truncate length="30" ellipsis="...">${item.description}</ap2:truncate></c:if></option>
      </c:forEach>
    </select>
    <input type="submit" value="<fmt:message key="apps.open"/>"/>
  </form>
  <form method="get" action="<c:url value="/portal/apps.do"/>">
    <select name="topNavigationId">
      <c:forEach var="item" items="${staticTopNavDropdownItems}">
        <option value="<c:out value="${item.id}"/>"<c:if test="${item.id == topNavItem.id}"> selected="selected"</c:if>><fmt:message key="apps.item.${item.name}"/></option>
      </c:forEach>
    </select>
    <input type="submit" value="<fmt:message key="apps.open"/>"/>
  </form>
</div>
