<%-- Stand-in for the platform's group details page (UserGroupDetail): the group's name and members. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><title><c:out value="${group.groupName}"/></title></head><body>
<h1><c:out value="${group.groupName}"/></h1>
<h2>Members</h2>
<ul><c:forEach var="m" items="${members}"><li><c:out value="${m.firstName} ${m.lastName}"/> (<c:out value="${m.username}"/>)</li></c:forEach></ul>
</body></html>
