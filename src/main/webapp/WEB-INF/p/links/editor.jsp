<%-- The editor: a link or a folder changed and perhaps moved (to the top of the channel or into a folder
     chosen in the picker), or a new link or folder made in the folder the edit screen showed. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="head.jspf" %>
<c:set var="types" value="${empty f.linkTypeArray ? sessionScope['portal.portlets.links.LINK_TYPES'] : f.linkTypeArray}"/>
<c:url var="pickUrl" value="/portal/portlet.do" scope="request"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/links/updateView.do"/><c:param name="linkId" value="${param.linkId}"/><c:param name="folderId" value="${param.folderId}"/><c:param name="parentFolderId" value="${parent}"/></c:url>
<c:choose>
  <c:when test="${not empty param.linkId}"><c:set var="forms" value="updateLink"/></c:when>
  <c:when test="${not empty param.folderId}"><c:set var="forms" value="updateFolder"/></c:when>
  <c:otherwise><c:set var="forms" value="createLink,createFolder"/></c:otherwise>
</c:choose>
<c:forEach var="action" items="${forms}">
  <c:set var="kind" value="${fn:endsWith(action, 'Link') ? 'Link' : 'Folder'}"/>
  <form method="post" action="<c:out value="${portletUrl}"/>">
    <h4><fmt:message key="portlet.links.${action}"/></h4>
    <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
    <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
    <input type="hidden" name="$t" value="/p/links/<c:out value="${action}"/>.do"/>
    <input type="hidden" name="parentFolderId" value="<c:out value="${parent}"/>"/>
    <input type="hidden" name="edit" value="true"/>
    <c:choose><c:when test="${kind == 'Link'}">
      <c:set var="target" value="${f.link.linkTarget}"/>
      <input type="hidden" name="linkId" value="<c:out value="${f.link.id}"/>"/>
      <input type="hidden" name="link.id" value="<c:out value="${f.link.id}"/>"/>
      <p><fmt:message key="portlet.links.name"/> <input type="text" name="link.name" value="<c:out value="${f.link.name}"/>"/></p>
      <p><fmt:message key="portlet.links.linkType"/> <select name="link.linkTypeId">
        <c:forEach var="type" items="${types}"><option value="<c:out value="${type.id}"/>"<c:if test="${type.id == f.link.linkTypeId}"> selected="selected"</c:if>><c:out value="${type.name}"/></option></c:forEach>
      </select></p>
      <p><fmt:message key="portlet.links.url"/> <input type="text" name="link.url" value="<c:out value="${empty target ? f.link.url : empty target.stringId ? target.id : target.stringId}"/>"/></p>
      <p><label><input type="checkbox" name="link.newWindow" value="true"<c:if test="${f.link.newWindow}"> checked="checked"</c:if>/> <fmt:message key="portlet.message.newWindow"/></label></p>
    </c:when><c:otherwise>
      <input type="hidden" name="folderId" value="<c:out value="${f.folder.id}"/>"/>
      <input type="hidden" name="folder.id" value="<c:out value="${f.folder.id}"/>"/>
      <p><fmt:message key="portlet.links.name"/> <input type="text" name="folder.name" value="<c:out value="${f.folder.name}"/>"/></p>
      <p><fmt:message key="portlet.links.description"/> <input type="text" name="folder.description" value="<c:out value="${f.folder.description}"/>"/></p>
    </c:otherwise></c:choose>
    <c:choose><c:when test="${fn:startsWith(action, 'create')}">
      <input type="hidden" name="parentFolderId_Create<c:out value="${kind}"/>" value="<c:out value="${parent}"/>"/>
    </c:when><c:otherwise>
      <p><c:forEach var="move" items="-1,0,1">
        <label><input type="radio" name="moveType<c:out value="${kind}"/>" value="<c:out value="${move}"/>"<c:if test="${move == -1}"> checked="checked"</c:if>/> <fmt:message key="portlet.links.move.${move}"/></label>
      </c:forEach></p>
      <c:set var="pickerField" value="parentFolderId_Update${kind}"/>
      <jsp:include page="/WEB-INF/p/links/picker.jsp"><jsp:param name="rootNodeId" value="${f.rootNodeId}"/><jsp:param name="pickerType" value="${empty param.pickerFolderId ? f.rootNodeType : 'folder'}"/><jsp:param name="pickerField" value="${pickerField}"/></jsp:include>
    </c:otherwise></c:choose>
    <%@ include file="/WEB-INF/jspf/token.jspf" %>
    <input type="submit" value="<fmt:message key="portlet.save"/>"/>
  </form>
</c:forEach>
