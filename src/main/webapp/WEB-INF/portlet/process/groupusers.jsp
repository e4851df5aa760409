<%-- The members of a group. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<ul class="members"><c:forEach var="user" items="${ap_groupUsers}">
  <li><c:out value="${user.firstName} ${user.lastName}"/> (<c:out value="${user.username}"/>) <c:out value="${user.email}"/></li>
</c:forEach></ul>
<c:if test="${empty ap_groupUsers}"><p><fmt:message key="portlet.md.nomembers"/></p></c:if>
