<%-- Security ("prepare=permissions") or targeting view of the cached portlet in request "permissions". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="portlet" value="${permissions}"/>
<c:set var="security" value="${fn:toLowerCase(param.prepare) == 'permissions'}"/>
<c:url var="saveUrl" value="/portal/setPortletPermissions.do"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<html>
<head>
  <title><c:out value="${portlet.name}"/></title>
</head>
<body>
<h1><c:out value="${portlet.name}"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<h2><fmt:message key="${security ? 'portal.portlet.security' : 'portal.portlet.targeting'}"/></h2>
<table class="permissions" border="1">
  <tr><th><fmt:message key="portal.role"/></th><th><fmt:message key="portal.role.users"/></th><th><fmt:message key="portal.role.groups"/></th></tr>
  <c:choose>
    <c:when test="${security}">
      <tr>
        <td><fmt:message key="portal.role.administrators"/></td>
        <td><c:out value="${fn:join(adminDisplayNames, '; ')}"/></td>
        <td><c:out value="${fn:join(portlet.adminGroupNames, ', ')}"/></td>
      </tr>
      <tr>
        <td><fmt:message key="portal.role.editors"/></td>
        <td><c:out value="${fn:join(editorDisplayNames, '; ')}"/></td>
        <td><c:out value="${fn:join(portlet.editorGroupNames, ', ')}"/></td>
      </tr>
    </c:when>
    <c:otherwise>
      <tr>
        <td><fmt:message key="portal.role.viewers"/></td>
        <td><c:out value="${fn:join(readerDisplayNames, '; ')}"/></td>
        <td><c:out value="${fn:join(portlet.viewerGroupNames, ', ')}"/></td>
      </tr>
    </c:otherwise>
  </c:choose>
</table>
<c:choose>
  <c:when test="${security}">
    <c:set var="users"><c:forEach var="u" items="${portlet.administrators}">${u},</c:forEach><c:forEach var="u" items="${portlet.editors}">${u},</c:forEach></c:set>
    <c:set var="userRoles"><c:forEach items="${portlet.administrators}">3,</c:forEach><c:forEach items="${portlet.editors}">2,</c:forEach></c:set>
    <c:set var="groups"><c:forEach var="g" items="${portlet.adminGroups}">${g},</c:forEach><c:forEach var="g" items="${portlet.editorGroups}">${g},</c:forEach></c:set>
    <c:set var="groupRoles"><c:forEach items="${portlet.adminGroups}">3,</c:forEach><c:forEach items="${portlet.editorGroups}">2,</c:forEach></c:set>
  </c:when>
  <c:otherwise>
    <c:set var="users"><c:forEach var="u" items="${portlet.viewers}">${u},</c:forEach></c:set>
    <c:set var="userRoles"><c:forEach items="${portlet.viewers}">1,</c:forEach></c:set>
    <c:set var="groups"><c:forEach var="g" items="${portlet.viewerGroups}">${g},</c:forEach></c:set>
    <c:set var="groupRoles"><c:forEach items="${portlet.viewerGroups}">1,</c:forEach></c:set>
  </c:otherwise>
</c:choose>
<form method="post" action="<c:out value="${saveUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${portlet.id}"/>"/>
  <input type="hidden" name="prepare" value="<c:out value="${security ? 'permissions' : 'targeting'}"/>"/>
  <p><fmt:message key="portal.role.codes"/></p>
  <p><fmt:message key="portal.role.users"/> <input type="text" name="users" value="<c:out value="${users}"/>"/>
    <fmt:message key="portal.role"/> <input type="text" name="userRoles" value="<c:out value="${userRoles}"/>"/></p>
  <p><fmt:message key="portal.role.groups"/> <input type="text" name="groups" value="<c:out value="${groups}"/>"/>
    <fmt:message key="portal.role"/> <input type="text" name="groupRoles" value="<c:out value="${groupRoles}"/>"/></p>
  <c:choose>
    <c:when test="${security}">
      <p><label><input type="checkbox" name="sharing" value="true"<c:if test="${portlet.shareable}"> checked="checked"</c:if>/>
        <fmt:message key="portal.portlet.sharing"/></label></p>
      <p><label><input type="checkbox" name="inherit" value="true"<c:if test="${portlet.inheritsSecurity}"> checked="checked"</c:if>/>
        <fmt:message key="portal.portlet.inherit"/></label></p>
    </c:when>
    <c:otherwise>
      <p><fmt:message key="portal.portlet.public"/> <select name="public">
        <option value="true"<c:if test="${restriction == 'true'}"> selected="selected"</c:if>><fmt:message key="portal.yes"/></option>
        <option value="false"<c:if test="${restriction != 'true'}"> selected="selected"</c:if>><fmt:message key="portal.no"/></option>
      </select></p>
    </c:otherwise>
  </c:choose>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
</body>
</html>
