<%-- Navigation bar: the user's navigation buttons with their counters, the current menu's path
     highlighted, the global search and the bookmarks; it can be collapsed to its tab names. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@
 page import="com.torneno.suiteapi.portal.NavigationButton,com.torneno.suiteapi.portal.NavigationCounter,
   com.torneno.services.WebServiceContextFactory" %>
<c:if test="${not empty sessionScope.navigationButtons}">
  <fmt:setBundle var="headerBundle" basename="text.jsp.framework.header"/>
  <c:set var="collapsed" value="${sessionScope['apf.navigation.collapsed']}"/>
  <ul class="navigation">
    <c:forEach var="button" items="${sessionScope.navigationButtons}">
      <c:set var="label"><c:choose><c:when test="${button.labelLocalized}"><fmt:message bundle="${headerBundle}" key="${button.label}"/></c:when><c:otherwise><c:out value="${button.label}"/></c:otherwise></c:choose></c:set>
      <li<c:if test="${button.path == navigationMenuPath or button.label == sessionScope['apf.navigation.currentItem']}"> class="selected"</c:if>>
        <c:choose>
          <c:when test="${collapsed}"><c:url var="buttonUrl" value="/portal/navigationState.do"><c:param name="selected" value="${button.label}"/></c:url></c:when>
          <c:otherwise><c:url var="buttonUrl" value="${button.path}"/></c:otherwise>
        </c:choose>
        <a href="<c:out value="${buttonUrl}"/>"><c:out value="${label}"/></a><%
          NavigationButton button = (NavigationButton) pageContext.getAttribute("button");
          if (button.getCounter() != null && !Boolean.TRUE.equals(pageContext.getAttribute("collapsed"))) {
            NavigationCounter counter = (NavigationCounter) Class.forName(button.getCounter()).getDeclaredConstructor().newInstance();
            %> <span class="counter">(<%= counter.getCount(WebServiceContextFactory.getServiceContext(request)) %>)</span><%
          } %>
      </li>
    </c:forEach>
  </ul>
  <c:url var="stateUrl" value="/portal/navigationState.do"><c:param name="collapsed" value="${not collapsed}"/></c:url>
  <p><a href="<c:out value="${stateUrl}"/>"><fmt:message key="${collapsed ? 'navigation.expand' : 'navigation.collapse'}"/></a></p>
  <c:if test="${not collapsed}">
    <c:url var="searchUrl" value="/portal/search.do"/>
    <form method="get" action="<c:out value="${searchUrl}"/>">
      <input type="hidden" name="isSearchNew" value="true"/>
      <input type="text" name="query"/> <input type="submit" value="<fmt:message key="search.submit"/>"/>
    </form>
    <c:if test="${not empty sessionScope.bookmarks}">
      <p class="bookmarks"><fmt:message key="navigation.bookmarks"/>
        <c:forEach var="bookmark" items="${sessionScope.bookmarks}" varStatus="s">
          <c:url var="bookmarkUrl" value="/portal.do"><c:param name="$p" value="${bookmark.id}"/></c:url>
          <a href="<c:out value="${bookmarkUrl}"/>"><c:out value="${bookmark.name}"/></a><c:if test="${not s.last}">,</c:if>
        </c:forEach></p>
    </c:if>
  </c:if>
</c:if>
