<%-- A knowledge center or folder: its path, its folders and documents (the grid of "gridData") and what the
     user may do with them. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@
 include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<tiles:importAttribute name="gridData"/>
<c:set var="inFolder" value="${cdf.currentType == 'Folder'}"/>
<p class="path"><c:forEach var="name" items="${cdf.pathList}" varStatus="s"><c:if test="${s.index > 0}"> / </c:if><c:url var="pathUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="currentId" value="${cdf.pathIdList[s.index]}"/><c:param name="currentType" value="${s.index == 0 ? 'Knowledge Center' : 'Folder'}"/></c:url><a href="<c:out value="${pathUrl}"/>"><c:out value="${name}"/></a></c:forEach></p>
<c:url var="configUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/collabkc/preConfig.do"/></c:url>
<p><a href="<c:out value="${configUrl}"/>"><fmt:message key="collabkc.configure"/></a>
<c:if test="${inFolder}"><c:url var="upUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="currentId" value="${cdf.currentId}"/><c:param name="currentType" value="Folder"/><c:param name="backSelected" value="on"/></c:url>
  | <a href="<c:out value="${upUrl}"/>"><fmt:message key="collabkc.up"/></a>
  <c:if test="${cdf.currentAccess >= 2}"><c:url var="uploadUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/collabkc/uploadForm.do"/><c:param name="folderId" value="${cdf.currentId}"/></c:url>
  | <a href="<c:out value="${uploadUrl}"/>"><fmt:message key="collabkc.upload"/></a></c:if></c:if></p>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" beanName="gridData" beanScope="page"/><tiles:put name="form" beanName="ap_sidCollabDisplayForm" beanScope="request"/><tiles:put name="batchSize" value="100"/></tiles:insert>
<c:if test="${not empty componentError}"><p class="error"><fmt:message key="grid.error"/></p></c:if>
<table class="collabkc">
<c:forEach var="row" items="${gridRows}">
  <tr>
  <c:choose><c:when test="${row['class'].simpleName == 'CollaborationFolder'}">
    <c:url var="openUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="currentId" value="${row.folder.id}"/><c:param name="currentType" value="Folder"/></c:url>
    <td><a href="<c:out value="${openUrl}"/>"><c:out value="${row.name}"/></a></td><td><fmt:message key="collabkc.folder"/></td><td></td>
    <td><c:if test="${cdf.currentAccess >= 2}"><form method="post" action="<c:out value="${portalUrl}"/>">
      <c:set var="kcTarget" value="/p/collabkc/deleteFiles.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
      <input type="hidden" name="folderIds" value="<c:out value="${row.folder.id}"/>"/><input type="hidden" name="fileIds" value="nofiles"/>
      <input type="hidden" name="folderId" value="<c:out value="${cdf.currentId}"/>"/><input type="hidden" name="insidewhat" value="<c:out value="${cdf.currentType}"/>"/>
      <input type="hidden" name="deleteval" value="<c:out value="${nextDELETE}"/>"/><%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="collabkc.delete"/>"/></form></c:if></td>
  </c:when><c:otherwise>
    <c:set var="doc" value="${row.document}"/>
    <c:url var="versionsUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/collabkc/viewVersions.do"/><c:param name="documentId" value="${doc.id}"/></c:url>
    <c:url var="versionUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="$t" value="/p/collabkc/versionForm.do"/><c:param name="documentId" value="${doc.id}"/><c:param name="folderId" value="${doc.folderId}"/></c:url>
    <td><c:out value="${doc.name}.${doc.extension}"/></td>
    <td><fmt:message key="collabkc.version"/> <c:out value="${doc.versionId}"/>, <c:out value="${doc.size}"/> <fmt:message key="collabkc.bytes"/></td>
    <td><c:if test="${doc.status == 2}"><fmt:message key="collabkc.checkedout"/> <c:out value="${doc.lastUserToModify}"/></c:if></td>
    <td><a href="<c:out value="${versionsUrl}"/>"><fmt:message key="collabkc.versions"/></a>
    <c:if test="${cdf.currentAccess >= 2}">
      | <a href="<c:out value="${versionUrl}"/>"><fmt:message key="collabkc.newversion"/></a>
      <form method="post" action="<c:out value="${portalUrl}"/>">
        <c:set var="kcTarget" value="/p/collabkc/checkInOut.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
        <input type="hidden" name="folderId" value="<c:out value="${cdf.currentId}"/>"/><input type="hidden" name="documentId" value="<c:out value="${doc.id}"/>"/>
        <input type="hidden" name="inorout" value="${doc.status == 2 ? 'in' : 'out'}"/><input type="hidden" name="checkinoutval" value="<c:out value="${nextCHECKINOUT}"/>"/>
        <%@ include file="/WEB-INF/jspf/token.jspf" %>
        <input type="submit" value="<fmt:message key="${doc.status == 2 ? 'collabkc.checkin' : 'collabkc.checkout'}"/>"/></form>
      <form method="post" action="<c:out value="${portalUrl}"/>">
        <c:set var="kcTarget" value="/p/collabkc/deleteFiles.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
        <input type="hidden" name="folderIds" value="nofolders"/><input type="hidden" name="fileIds" value="<c:out value="${doc.id}"/>"/>
        <input type="hidden" name="folderId" value="<c:out value="${cdf.currentId}"/>"/><input type="hidden" name="insidewhat" value="<c:out value="${cdf.currentType}"/>"/>
        <input type="hidden" name="deleteval" value="<c:out value="${nextDELETE}"/>"/><%@ include file="/WEB-INF/jspf/token.jspf" %>
        <input type="submit" value="<fmt:message key="collabkc.delete"/>"/></form></c:if></td>
  </c:otherwise></c:choose>
  </tr>
</c:forEach>
</table>
<c:if test="${cdf.currentAccess >= 2}">
<form method="post" action="<c:out value="${portalUrl}"/>">
  <c:set var="kcTarget" value="/p/collabkc/createFolder.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
  <input type="hidden" name="folderId" value="<c:out value="${cdf.currentId}"/>"/><input type="hidden" name="insidewhat" value="<c:out value="${cdf.currentType}"/>"/>
  <input type="hidden" name="createval" value="<c:out value="${nextCREATE}"/>"/><%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="text" name="folderName"/> <input type="submit" value="<fmt:message key="collabkc.createfolder"/>"/>
</form>
</c:if>
