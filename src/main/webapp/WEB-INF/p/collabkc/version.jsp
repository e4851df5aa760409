<%-- The new version form; it posts straight to the new version, which shows the page again at the folder. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<c:set var="documentId" value="${empty ap_doid ? param.documentId : ap_doid}"/>
<c:set var="pageId" value="${empty ap_pgid ? kcPage : ap_pgid}"/>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:url var="versionUrl" value="/p/collabkc/createVersion.do"><c:param name="$p" value="${pageId}"/><c:param name="$i" value="${empty kcPortlet ? param['$i'] : kcPortlet}"/><c:param name="currentId" value="${param.folderId}"/><c:param name="currentType" value="Folder"/><c:param name="folderId" value="${param.folderId}"/></c:url>
<h4><fmt:message key="collabkc.newversion"/></h4>
<form method="post" enctype="multipart/form-data" action="<c:out value="${versionUrl}"/>">
  <input type="hidden" name="documentId" value="<c:out value="${documentId}"/>"/><input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
  <input type="file" name="newFile"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="collabkc.newversion"/>"/>
</form>
