<%-- Rows of a grid (ComponentController): pages link to the page, its group's pages and its
     portlets; categories to the page tree; other rows show the tile's "columns". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="columns" ignore="true"/>
<tiles:importAttribute name="checkbox" ignore="true"/>
<c:choose>
  <c:when test="${not empty componentError}"><p class="error"><fmt:message key="grid.error"/></p></c:when>
  <c:when test="${empty gridRows}"><p><fmt:message key="grid.empty"/></p></c:when>
  <c:otherwise>
    <table class="grid" border="1">
      <c:forEach var="row" items="${gridRows}">
        <c:set var="rowType" value="${row['class'].simpleName}"/>
        <tr>
          <c:if test="${not empty checkbox}"><td><input type="checkbox" name="<c:out value="${checkbox}"/>" value="<c:out value="${row.id}"/>"/></td></c:if>
          <c:choose>
            <c:when test="${rowType == 'PageInfo'}">
              <c:url var="pageUrl" value="/portal.do"><c:param name="$p" value="${row.id}"/></c:url>
              <c:url var="portletsUrl" value="/portal/pagePortlets.do"><c:param name="$p" value="${row.id}"/></c:url>
              <td><a href="<c:out value="${pageUrl}"/>"><c:out value="${row.name}"/></a></td>
              <td><c:out value="${row.description}"/></td>
              <td><c:out value="${row.creator}"/></td>
              <td><c:if test="${not empty row.group}"><c:url var="groupUrl" value="/portal/groupPages.do"><c:param name="gid" value="${row.group}"/></c:url>
                <a href="<c:out value="${groupUrl}"/>"><fmt:message key="grid.group.pages"/></a></c:if></td>
              <td><a href="<c:out value="${portletsUrl}"/>"><fmt:message key="grid.page.portlets"/></a></td>
            </c:when>
            <c:when test="${rowType == 'Category'}">
              <c:url var="categoryUrl" value="/portal/pageTree.do"><c:param name="rootNodeId" value="${row.category}"/></c:url>
              <td><a href="<c:out value="${categoryUrl}"/>"><c:out value="${row.categoryName}"/></a></td>
              <td colspan="4"><fmt:message key="grid.category"/></td>
            </c:when>
            <c:otherwise>
              <c:forTokens var="column" items="${columns}" delims=","><td><c:out value="${row[column]}"/></td></c:forTokens>
            </c:otherwise>
          </c:choose>
        </tr>
      </c:forEach>
    </table>
    <p><fmt:message key="grid.total"><fmt:param value="${gridTotal}"/></fmt:message>
      <c:if test="${not empty gridNext}">
        <c:set var="startParam" value="${gridId}.start"/>
        <c:url var="nextUrl" value=""><c:forEach var="p" items="${param}"><c:if test="${p.key != startParam}"><c:param name="${p.key}" value="${p.value}"/></c:if></c:forEach><c:param name="${startParam}" value="${gridNext}"/></c:url>
        | <a href="<c:out value="${nextUrl}"/>"><fmt:message key="grid.next"/></a>
      </c:if></p>
  </c:otherwise>
</c:choose>
