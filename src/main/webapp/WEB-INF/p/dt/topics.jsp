<%-- The threads of the forum of form "ap_dtConfigForm", the latest first, in the portlet or on a page of its own. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<c:set var="forum" value="${ap_dtConfigForm.forum}"/>
<c:if test="${not inPortlet}"><html><head><title><c:out value="${forum.name}"/></title></head><body></c:if>
<h2><c:out value="${forum.name}"/></h2>
<p><c:out value="${forum.description}"/></p>
<c:if test="${successMessage == 'topic'}"><p class="message"><fmt:message key="dt.posted.topic"/></p></c:if>
<c:url var="newUrl" value="/p/dt/createTopic.do"><c:param name="forumId" value="${forum.id}"/><c:param name="portletId" value="${dtPortlet}"/><c:param name="pageId" value="${dtPage}"/></c:url>
<p><a href="<c:out value="${newUrl}"/>"><fmt:message key="dt.newThread"/></a></p>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.forums.grid.ShowThreadsGrid"/><tiles:put name="form" beanName="ap_dtConfigForm" beanScope="request"/><tiles:put name="batchSize" value="10"/></tiles:insert>
<table class="topics">
  <tr><th><fmt:message key="dt.subject"/></th><th><fmt:message key="dt.author"/></th><th><fmt:message key="dt.messages"/></th><th><fmt:message key="dt.lastPost"/></th></tr>
  <c:forEach var="thread" items="${gridRows}">
    <c:url var="threadUrl" value="/p/dt/goToForum.do"><c:param name="threadId" value="${thread.id}"/><c:param name="pageId" value="${dtPage}"/><c:param name="portletId" value="${dtPortlet}"/></c:url>
    <tr>
      <td><a href="<c:out value="${threadUrl}"/>"><c:out value="${thread.rootSubject}"/></a></td>
      <td><c:out value="${thread.author}"/></td>
      <td><c:out value="${thread.numberOfMessages}"/></td>
      <td><fmt:formatDate value="${thread.lastPostDate}" type="both"/></td>
    </tr>
  </c:forEach>
</table>
<c:if test="${empty gridRows}"><p><fmt:message key="dt.noThreads"/></p></c:if>
<c:choose>
  <c:when test="${inPortlet}"><c:url var="pagerUrl" value="/portal.do"><c:param name="$p" value="${dtPage}"/><c:param name="$i" value="${dtPortlet}"/><c:param name="action" value="topics"/><c:param name="forumId" value="${forum.id}"/></c:url></c:when>
  <c:otherwise><c:url var="pagerUrl" value="/p/dt/viewTopics.do"><c:param name="forumId" value="${forum.id}"/><c:param name="portletId" value="${dtPortlet}"/><c:param name="pageId" value="${dtPage}"/></c:url></c:otherwise>
</c:choose>
<%@ include file="/WEB-INF/p/dt/pager.jspf" %>
<c:choose>
  <c:when test="${inPortlet}"><%@ include file="/WEB-INF/p/dt/links.jspf" %>
    <c:if test="${not ap_singleTopicView}"><c:url var="forumsUrl" value="/portal.do"><c:param name="$p" value="${dtPage}"/><c:param name="$i" value="${dtPortlet}"/></c:url>
      <p><a href="<c:out value="${forumsUrl}"/>"><fmt:message key="dt.allForums"/></a></p></c:if></c:when>
  <c:otherwise><p><a href="<c:out value="${dtPageUrl}"/>"><fmt:message key="dt.backToPage"/></a></p></body></html></c:otherwise>
</c:choose>
