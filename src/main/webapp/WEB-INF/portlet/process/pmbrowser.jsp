<%-- The process model folder a browser portlet shows: a link up, its folders and models, a link to its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="folder" value="${ap_processModelFolderForm.folder}"/>
<h4><c:out value="${folder.name}"/></h4>
<c:if test="${not empty folder.parentFolderId}"><p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="folderId" value="${folder.parentFolderId}"/></c:url>"><fmt:message key="portlet.pmbrowser.up"/></a></p></c:if>
<c:import url="/process/design/folderContents.do"/>
<c:forEach var="sub" items="${ap_folders}">
  <p class="folder"><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="folderId" value="${sub.id}"/></c:url>"><c:out value="${sub.name}"/></a></p>
</c:forEach>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/pmbrowser/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a></p>
