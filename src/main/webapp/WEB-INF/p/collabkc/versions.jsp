<%-- A document's versions, each with its delete button. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<c:set var="vf" value="${requestScope.viewVersionForm}"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${kcPage}"/><c:param name="$i" value="${kcPortlet}"/><c:param name="currentId" value="${vf.folderId}"/><c:param name="currentType" value="Folder"/></c:url>
<h4><fmt:message key="collabkc.versions"/></h4>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="collabkc.back"/></a></p>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.ap2.p.collabkc.dataclasses.DocumentVersionsData"/><tiles:put name="form" value="viewVersionForm"/><tiles:put name="batchSize" value="100"/></tiles:insert>
<table class="versions">
<c:forEach var="row" items="${gridRows}">
  <c:set var="doc" value="${row.document}"/>
  <tr><td><fmt:message key="collabkc.version"/> <c:out value="${doc.versionId}"/></td><td><c:out value="${doc.name}.${doc.extension}"/></td>
    <td><c:out value="${doc.size}"/> <fmt:message key="collabkc.bytes"/></td><td><c:out value="${doc.lastUserToModify}"/></td>
    <td><c:if test="${vf.currentAccess >= 2}"><form method="post" action="<c:out value="${portalUrl}"/>">
      <c:set var="kcTarget" value="/p/collabkc/deleteVersion.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
      <input type="hidden" name="docId" value="<c:out value="${doc.id}"/>"/><input type="hidden" name="versionList" value="<c:out value="${doc.versionId}"/>"/>
      <input type="hidden" name="verdeleteval" value="<c:out value="${nextVERSIONDELETE}"/>"/><%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="collabkc.delete"/>"/></form></c:if></td></tr>
</c:forEach>
</table>
