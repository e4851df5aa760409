<%-- Stand-in for the platform's user details page (UserGroupDetail): the user's name and groups. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html><head><title><c:out value="${user.firstName} ${user.lastName}"/></title></head><body>
<h1><c:out value="${user.firstName} ${user.lastName}"/> (<c:out value="${user.username}"/>)</h1>
<h2>Groups</h2>
<ul><c:forEach var="g" items="${groups}"><li><c:out value="${g.groupName}"/></li></c:forEach></ul>
</body></html>
