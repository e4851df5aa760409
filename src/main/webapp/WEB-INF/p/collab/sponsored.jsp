<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/jspf/messages.jspf" %>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.ap2.p.sdt.actions.ShowSponsoredThreadsGrid"/><tiles:put name="form" value="forumPortletForm"/><tiles:put name="batchSize" value="100"/></tiles:insert>
<c:if test="${not empty componentError}"><p class="error"><fmt:message key="collab.sponsored.unavailable"/></p></c:if>
<c:if test="${empty componentError && empty gridRows}"><p><fmt:message key="collab.sponsored.none"/></p></c:if>
<ul><c:forEach var="row" items="${gridRows}"><li><c:out value="${row.rootSubject}"/></li></c:forEach></ul>
