<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:url var="exitUrl" value="${sessionScope.forumExitURL}"/>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.forums.grid.MyThreadsGrid"/><tiles:put name="batchSize" value="-1"/></tiles:insert>
<c:choose><c:when test="${empty gridRows}"><p><fmt:message key="collab.mythreads.none"/></p></c:when>
<c:otherwise><table class="mythreads"><tr><th><fmt:message key="dt.subject"/></th><th><fmt:message key="dt.forum"/></th><th><fmt:message key="dt.lastPost"/></th></tr>
<c:forEach var="thread" items="${gridRows}"><c:url var="threadUrl" value="/p/dt/viewMessages.do"><c:param name="threadId" value="${thread.id}"/></c:url>
<tr><td><a href="<c:out value="${threadUrl}"/>"><c:out value="${thread.rootSubject}"/></a></td><td><c:out value="${thread.forumName}"/></td><td><fmt:formatDate value="${thread.lastPostDate}" type="both"/></td></tr></c:forEach></table></c:otherwise></c:choose>
<p><a href="<c:out value="${exitUrl}"/>"><fmt:message key="collab.mythreads.back"/></a></p>
