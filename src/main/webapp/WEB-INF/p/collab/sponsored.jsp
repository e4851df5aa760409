<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:set var="gridData" value="com.torneno.ap2.p.sdt.actions.ShowSponsoredThreadsGrid" scope="request"/><c:set var="gridForm" value="forumPortletForm" scope="request"/><jsp:include page="/grid.do"/>
<c:if test="${not empty gridError}"><p class="error"><fmt:message key="collab.sponsored.unavailable"/></p></c:if>
<c:if test="${empty gridError && empty gridRows}"><p><fmt:message key="collab.sponsored.none"/></p></c:if>
<ul><c:forEach var="row" items="${gridRows}"><li><c:out value="${row.rootSubject}"/></li></c:forEach></ul>
