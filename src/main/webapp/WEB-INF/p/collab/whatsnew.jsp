<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:choose><c:when test="${empty ap_newsubscriptions}"><p><fmt:message key="collab.whatsnew.none"/></p></c:when>
<c:otherwise><table class="whatsnew">
<c:forEach var="row" items="${ap_newsubscriptions}">
  <tr><td><c:out value="${row.document.name}.${row.document.extension}"/></td><td><c:out value="${row.document.knowledgeCenterName}"/> / <c:out value="${row.document.folderName}"/></td>
    <td><c:out value="${row.document.lastUserToModify}"/></td><td><fmt:formatDate value="${row.document.dateCreated}" type="both"/></td></tr>
</c:forEach>
</table></c:otherwise></c:choose>
