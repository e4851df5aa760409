<%-- The rows of the notifications grid ("gridRows", paged by "gridStart"/"gridBatch" of "gridTotal", sorted by
     "gridSort"/"gridAsc"): open one, delete one, the chosen ones or all. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:choose>
  <c:when test="${empty gridRows}"><p><fmt:message key="ns.alerts.none"/></p></c:when>
  <c:otherwise>
    <form method="post" action="<c:url value="/portal/deleteNotifications.do"/>"
          onsubmit="var ids=[], boxes=this.querySelectorAll('input[name=pick]:checked'); for (var i = 0; i < boxes.length; i++) ids.push(boxes[i].value); this.notifications.value=ids.join(',');">
      <input type="hidden" name="notifications" value=""/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <table class="grid">
        <tr>
          <th></th>
          <c:forEach var="column" items="subject,sender,dateSent,read">
            <c:url var="sortUrl" value="/portal/newnotifications.do"><c:param name="sort" value="${column}"/>
              <c:param name="asc" value="${gridSort == column ? not gridAsc : true}"/></c:url>
            <th><a href="<c:out value="${sortUrl}"/>"><fmt:message key="ns.column.${column}"/></a></th>
          </c:forEach>
          <th></th>
        </tr>
        <c:forEach var="row" items="${gridRows}">
          <c:url var="openUrl" value="/portal/viewNotification.do"><c:param name="id" value="${row.id}"/>
            <c:param name="r" value="/portal/newnotifications.do"/></c:url>
          <tr>
            <td><input type="checkbox" name="pick" value="<c:out value="${row.id}"/>"/></td>
            <td><a href="<c:out value="${openUrl}"/>"><c:out value="${row.subject}"/></a></td>
            <td><c:out value="${row.sender}"/></td>
            <td><fmt:formatDate value="${row.dateSent}" type="both"/></td>
            <td><fmt:message key="ns.read.${row.read}"/></td>
            <td><button type="submit" name="notification" value="<c:out value="${row.id}"/>"><fmt:message key="ns.delete"/></button></td>
          </tr>
        </c:forEach>
      </table>
      <input type="submit" value="<fmt:message key="ns.delete.chosen"/>"/>
    </form>
    <c:if test="${gridStart > 0}">
      <c:url var="prevUrl" value="/portal/newnotifications.do"><c:param name="sort" value="${gridSort}"/>
        <c:param name="asc" value="${gridAsc}"/><c:param name="start" value="${gridStart - gridBatch < 0 ? 0 : gridStart - gridBatch}"/></c:url>
      <a href="<c:out value="${prevUrl}"/>"><fmt:message key="ns.previous"/></a>
    </c:if>
    <c:if test="${gridStart + gridBatch < gridTotal}">
      <c:url var="nextUrl" value="/portal/newnotifications.do"><c:param name="sort" value="${gridSort}"/>
        <c:param name="asc" value="${gridAsc}"/><c:param name="start" value="${gridStart + gridBatch}"/></c:url>
      <a href="<c:out value="${nextUrl}"/>"><fmt:message key="ns.next"/></a>
    </c:if>
    <form method="post" action="<c:url value="/portal/deleteNotifications.do"/>">
      <input type="hidden" name="deleteAllNotifications" value="true"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="ns.delete.all"/>"/>
    </form>
  </c:otherwise>
</c:choose>
