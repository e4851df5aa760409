<%-- The published versions, newest first: each may be viewed or made the editor's draft. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<table class="revisions">
<c:forEach var="rev" items="${requestScope.ap_revisionHistoryForm.revisions}">
  <tr><td><c:out value="${rev.id}"/></td><td><fmt:formatDate value="${rev.timestamp}" type="both"/></td>
    <td><form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
      <input type="hidden" name="selectedId" value="<c:out value="${rev.id}"/>"/>
      <button type="submit" name="$t" value="/p/mini/revision.do"><fmt:message key="portlet.mini.viewrevision"/></button>
      <c:if test="${privileges >= 2}"><button type="submit" name="$t" value="/p/mini/promote.do"><fmt:message key="portlet.mini.promote"/></button></c:if>
    </form></td></tr>
</c:forEach>
</table>
<c:if test="${empty requestScope.ap_revisionHistoryForm.revisions}"><p><fmt:message key="portlet.mini.norevisions"/></p></c:if>
