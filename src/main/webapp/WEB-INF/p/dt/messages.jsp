<%-- A thread (form "ap_dtThreadForm"): its messages, each before its replies, with their attachments and the
     links to answer, change or delete them. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<c:set var="thread" value="${ap_dtThreadForm.threadSummary}"/>
<c:if test="${not inPortlet}"><html><head><title><c:out value="${thread.rootSubject}"/></title></head><body></c:if>
<h2><c:out value="${thread.rootSubject}"/></h2>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:if test="${not empty successMessage and successMessage != 'delete'}"><p class="message"><fmt:message key="dt.posted.${successMessage}"/></p></c:if>
<c:if test="${not empty ap_errorMessage}"><p class="error"><fmt:message key="${ap_errorMessage}"/></p></c:if>
<c:forEach var="m" items="${thread.messages}">
  <div class="message" style="margin-left: <c:out value="${m.depth * 2}"/>em">
    <h4><c:out value="${m.subject}"/></h4>
    <p><c:out value="${m.author}"/>, <fmt:formatDate value="${m.datePosted}" type="both"/></p>
    <p><c:out value="${m.body}"/></p>
    <c:forEach var="a" items="${thread.resources}"><c:if test="${a.messageId == m.id}">
      <c:url var="fileUrl" value="/p/dt/attachment.none"><c:param name="id" value="${a.id}"/></c:url>
      <p><fmt:message key="dt.attachment"/> <a href="<c:out value="${fileUrl}"/>"><c:out value="${a.name}"/></a> (<c:out value="${a.size}"/>)</p>
    </c:if></c:forEach>
    <c:url var="replyUrl" value="/p/dt/createTopic.do"><c:param name="forumId" value="${thread.forumId}"/><c:param name="parentId" value="${m.id}"/><c:param name="portletId" value="${dtPortlet}"/><c:param name="pageId" value="${dtPage}"/></c:url>
    <c:url var="editUrl" value="/p/dt/createTopic.do"><c:param name="forumId" value="${thread.forumId}"/><c:param name="messageId" value="${m.id}"/><c:param name="messageAction" value="edit"/><c:param name="portletId" value="${dtPortlet}"/><c:param name="pageId" value="${dtPage}"/></c:url>
    <form method="post" action="<c:url value="/p/dt/delete.do"/>">
      <a href="<c:out value="${replyUrl}"/>"><fmt:message key="dt.reply"/></a>
      <a href="<c:out value="${editUrl}"/>"><fmt:message key="dt.edit"/></a>
      <input type="hidden" name="messageId" value="<c:out value="${m.id}"/>"/>
      <input type="hidden" name="parentId" value="<c:out value="${m.parentId}"/>"/>
      <input type="hidden" name="forumId" value="<c:out value="${thread.forumId}"/>"/>
      <input type="hidden" name="threadId" value="<c:out value="${thread.id}"/>"/>
      <input type="hidden" name="portletId" value="<c:out value="${dtPortlet}"/>"/>
      <input type="hidden" name="pageId" value="<c:out value="${dtPage}"/>"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="dt.delete"/>"/>
    </form>
  </div>
</c:forEach>
<c:url var="forumUrl" value="/p/dt/goToForum.do"><c:param name="forumId" value="${thread.forumId}"/><c:param name="pageId" value="${dtPage}"/><c:param name="portletId" value="${dtPortlet}"/></c:url>
<p><a href="<c:out value="${forumUrl}"/>"><fmt:message key="dt.backToForum"/></a>
  <c:if test="${not inPortlet}"><a href="<c:out value="${dtPageUrl}"/>"><fmt:message key="dt.backToPage"/></a></c:if></p>
<c:if test="${not inPortlet}"></body></html></c:if>
