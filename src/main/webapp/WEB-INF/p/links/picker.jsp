<%-- A folder picker: the top of the channel or a folder, and the folders under it, each a choice that
     can be opened in turn. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:choose>
  <c:when test="${param.pickerType == 'folder'}"><tiles:insert definition="portal.rows.links.folder" flush="false"/></c:when>
  <c:when test="${param.pickerType == '4'}"><tiles:insert definition="portal.rows.links.4" flush="false"/></c:when>
  <c:when test="${param.pickerType == '5'}"><tiles:insert definition="portal.rows.links.5" flush="false"/></c:when>
  <c:otherwise><tiles:insert definition="portal.rows.links.16" flush="false"/></c:otherwise>
</c:choose>
<div class="picker">
  <c:choose><c:when test="${param.pickerType == 'folder'}">
    <p><a href="<c:out value="${requestScope.pickUrl}"/>"><fmt:message key="portlet.links.top"/></a> &gt;
      <label><input type="radio" name="<c:out value="${param.pickerField}"/>" value="<c:out value="${treeNode.bean.id}"/>"/> <c:out value="${treeNode.bean.name}"/></label></p>
  </c:when><c:otherwise>
    <p><c:out value="${treeNode.bean.name}"/></p>
  </c:otherwise></c:choose>
  <c:if test="${not empty componentError}"><p class="error"><fmt:message key="portlet.links.noFolders"/></p></c:if>
  <ul><c:forEach var="child" items="${treeChildren}">
    <li><label><input type="radio" name="<c:out value="${param.pickerField}"/>" value="<c:out value="${child.bean.id}"/>"/> <c:out value="${child.bean.name}"/></label>
      <a href="<c:out value="${requestScope.pickUrl}"/>&amp;pickerFolderId=<c:out value="${child.bean.id}"/>"><fmt:message key="portlet.links.open"/></a></li>
  </c:forEach></ul>
</div>
