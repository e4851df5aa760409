<%-- Page security (request "perm") or sharing view: the grid rows and the form that saves them. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<jsp:useBean id="pageGridForm" class="com.torneno.ap2.PortalPageForm" scope="request"/>
<jsp:setProperty name="pageGridForm" property="$p" value="${pageId}"/>
<tiles:insert definition="${not empty perm ? 'portal.rows.pageSecurity' : 'portal.rows.pageSharing'}" flush="false"/>
<c:set var="roleMap" value="${permissions.roleMap}"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<h2><fmt:message key="${not empty perm ? 'portal.security' : 'portal.sharing'}"/></h2>
<p><fmt:message key="portal.page.creator"/> <c:out value="${creator}"/>
  <c:if test="${not empty associatedGroup}">| <fmt:message key="portal.page.group"/> <c:out value="${associatedGroup}"/></c:if></p>
<table class="permissions" border="1">
  <tr><th><fmt:message key="portal.role.name"/></th><th><fmt:message key="portal.role.kind"/></th><th><fmt:message key="portal.role"/></th></tr>
  <c:forEach var="row" items="${gridRows}">
    <tr>
      <td><c:out value="${row.name}"/><c:if test="${not empty row.id}"> (<c:out value="${row.id}"/>)</c:if></td>
      <td><fmt:message key="${row.type == 4 ? 'portal.role.user' : 'portal.role.group'}"/></td>
      <td><fmt:message key="${empty perm ? 'portal.role.viewer' : row.role == 'admin' ? 'portal.role.admin' : 'portal.role.editor'}"/></td>
    </tr>
  </c:forEach>
</table>
<p><fmt:message key="portal.role.mygroups"/>
  <c:forEach var="groupName" items="${myGroupNames}" varStatus="s"><c:out value="${groupName}"/> (<c:out value="${myGroupIds[s.index]}"/>)<c:if test="${not s.last}">, </c:if></c:forEach></p>
<c:choose>
  <c:when test="${not empty perm}">
    <c:url var="saveUrl" value="/setPagePermissions.do"/>
    <c:set var="users"><c:forEach var="u" items="${roleMap.administrators}">${u},</c:forEach><c:forEach var="u" items="${roleMap.editors}">${u},</c:forEach></c:set>
    <c:set var="userRoles"><c:forEach items="${roleMap.administrators}">3,</c:forEach><c:forEach items="${roleMap.editors}">2,</c:forEach></c:set>
    <c:set var="groups"><c:forEach var="g" items="${roleMap.administratorGroups}">${g},</c:forEach><c:forEach var="g" items="${roleMap.editorGroups}">${g},</c:forEach></c:set>
    <c:set var="groupRoles"><c:forEach items="${roleMap.administratorGroups}">3,</c:forEach><c:forEach items="${roleMap.editorGroups}">2,</c:forEach></c:set>
  </c:when>
  <c:otherwise>
    <c:url var="saveUrl" value="/setPageSharing.do"/>
    <c:set var="users"><c:forEach var="u" items="${roleMap.viewers}">${u},</c:forEach></c:set>
    <c:set var="userRoles"><c:forEach items="${roleMap.viewers}">1,</c:forEach></c:set>
    <c:set var="groups"><c:forEach var="g" items="${roleMap.viewerGroups}">${g},</c:forEach></c:set>
    <c:set var="groupRoles"><c:forEach items="${roleMap.viewerGroups}">1,</c:forEach></c:set>
  </c:otherwise>
</c:choose>
<form method="post" action="<c:out value="${saveUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <p><fmt:message key="portal.role.codes"/></p>
  <p><fmt:message key="portal.role.users"/> <input type="text" name="users" value="<c:out value="${users}"/>"/>
    <fmt:message key="portal.role"/> <input type="text" name="userRoles" value="<c:out value="${userRoles}"/>"/></p>
  <p><fmt:message key="portal.role.groups"/> <input type="text" name="groups" value="<c:out value="${groups}"/>"/>
    <fmt:message key="portal.role"/> <input type="text" name="groupRoles" value="<c:out value="${groupRoles}"/>"/></p>
  <c:if test="${empty perm}">
    <p><fmt:message key="portal.page.public.label"/> <select name="public">
      <option value="true"<c:if test="${restriction == 'true'}"> selected="selected"</c:if>><fmt:message key="portal.yes"/></option>
      <option value="false"<c:if test="${restriction != 'true'}"> selected="selected"</c:if>><fmt:message key="portal.no"/></option>
    </select></p>
  </c:if>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
<p>
  <c:choose>
    <c:when test="${restriction == 'true'}"><fmt:message key="portal.page.public"/></c:when>
    <c:otherwise><fmt:message key="portal.page.notpublic"/></c:otherwise>
  </c:choose>
</p>
<c:if test="${not empty perm}">
  <c:url var="contextUrl" value="/setDataContextType.do"/>
  <form method="post" action="<c:out value="${contextUrl}"/>">
    <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
    <p><fmt:message key="portal.page.dataContextType"/>
      <input type="text" name="dataContextTypeId" value="<c:out value="${permissions.dataContextTypeId}"/>"/></p>
    <%@ include file="/WEB-INF/jspf/token.jspf" %>
    <input type="submit" value="<fmt:message key="portal.save"/>"/>
  </form>
</c:if>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
