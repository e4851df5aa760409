<%-- The upload form; it posts straight to the upload, which shows the page again at the folder. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<c:set var="folderId" value="${empty ap_foid ? param.folderId : ap_foid}"/>
<c:set var="pageId" value="${empty ap_pgid ? kcPage : ap_pgid}"/>
<c:if test="${not empty ap_errorMsg}"><p class="error"><c:out value="${ap_errorMsg}"/></p></c:if>
<c:url var="uploadUrl" value="/p/collabkc/upload.do"><c:param name="$p" value="${pageId}"/><c:param name="$i" value="${empty kcPortlet ? param['$i'] : kcPortlet}"/><c:param name="currentId" value="${folderId}"/><c:param name="currentType" value="Folder"/></c:url>
<h4><fmt:message key="collabkc.upload"/></h4>
<form method="post" enctype="multipart/form-data" action="<c:out value="${uploadUrl}"/>">
  <input type="hidden" name="folderId" value="<c:out value="${folderId}"/>"/><input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
  <input type="file" name="actualFile"/> <fmt:message key="collabkc.description"/> <input type="text" name="fileDesc"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="collabkc.upload"/>"/>
</form>
