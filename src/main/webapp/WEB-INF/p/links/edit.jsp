<%-- The edit screen of the channel or of one of its folders: each folder and link can be opened,
     edited, moved up or down or deleted, and new ones added here. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="head.jspf" %>
<c:set var="crumbTarget" value="/p/links/configure.do"/><%@ include file="crumbs.jspf" %>
<ul class="links">
<c:forEach var="folder" items="${f.folderArray}">
  <c:set var="kind" value="Folder"/><c:set var="item" value="${folder}"/><c:set var="idName" value="folderId"/>
  <%@ include file="item.jspf" %>
</c:forEach>
<c:forEach var="link" items="${f.linkArray}">
  <c:set var="kind" value="Link"/><c:set var="item" value="${link}"/><c:set var="idName" value="linkId"/>
  <%@ include file="item.jspf" %>
</c:forEach>
</ul>
<c:url var="newUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/links/updateView.do"/><c:param name="parentFolderId" value="${parent}"/></c:url>
<c:url var="doneUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value=""/></c:url>
<p><a href="<c:out value="${newUrl}"/>"><fmt:message key="portlet.links.add"/></a>
  | <a href="<c:out value="${doneUrl}"/>"><fmt:message key="portlet.links.done"/></a></p>
