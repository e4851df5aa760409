<%-- Navigation bar: the user's navigation buttons; the current menu's path is highlighted. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:if test="${not empty sessionScope.navigationButtons}">
  <ul class="navigation">
    <c:forEach var="button" items="${sessionScope.navigationButtons}">
      <li<c:if test="${button.path == navigationMenuPath}"> class="selected"</c:if>>
        <c:url var="buttonUrl" value="${button.path}"/>
        <a href="<c:out value="${buttonUrl}"/>"><c:out value="${button.label}"/></a>
      </li>
    </c:forEach>
  </ul>
</c:if>
