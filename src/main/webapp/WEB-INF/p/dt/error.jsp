<%-- What went wrong in the portlet or a forum page ("ap_errorMessage", else the action's errors); a deleted
     thread ("closeWindow") leads back to its forum ("forumId"). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<c:if test="${not inPortlet}"><html><head><title><fmt:message key="dt.title"/></title></head><body></c:if>
<c:choose>
  <c:when test="${closeWindow}">
    <p class="message"><fmt:message key="success.message.delete.desc"/></p>
    <c:url var="forumUrl" value="/p/dt/goToForum.do"><c:param name="forumId" value="${forumId}"/><c:param name="pageId" value="${dtPage}"/><c:param name="portletId" value="${dtPortlet}"/></c:url>
    <p><a href="<c:out value="${forumUrl}"/>"><fmt:message key="dt.backToForum"/></a></p>
  </c:when>
  <c:when test="${not empty ap_errorMessage}"><p class="error"><fmt:message key="${ap_errorMessage}"/></p></c:when>
  <c:when test="${not inPortlet}"><%@ include file="/WEB-INF/jspf/messages.jspf" %></c:when>
</c:choose>
<c:if test="${not inPortlet}"><p><a href="<c:out value="${dtPageUrl}"/>"><fmt:message key="dt.backToPage"/></a></p></body></html></c:if>
