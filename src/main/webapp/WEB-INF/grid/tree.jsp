<%-- A tree's node and children (ComponentController): categories open in the page tree, pages
     open the page. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:choose>
  <c:when test="${not empty componentError}"><p class="error"><fmt:message key="tree.error"/></p></c:when>
  <c:otherwise>
    <c:if test="${not empty treeNode}"><p class="node"><c:out value="${treeNode.bean.categoryName}"/></p></c:if>
    <c:if test="${empty treeChildren}"><p><fmt:message key="grid.empty"/></p></c:if>
    <ul class="tree">
      <c:forEach var="child" items="${treeChildren}">
        <li><c:choose>
          <c:when test="${child.bean['class'].simpleName == 'Category'}">
            <c:url var="childUrl" value="/portal/pageTree.do"><c:param name="rootNodeId" value="${child.bean.category}"/></c:url>
            <a href="<c:out value="${childUrl}"/>"><c:out value="${child.bean.categoryName}"/></a><c:if test="${child.hasChildren}"> +</c:if>
          </c:when>
          <c:otherwise>
            <c:url var="childUrl" value="/portal.do"><c:param name="$p" value="${child.bean.id}"/></c:url>
            <a href="<c:out value="${childUrl}"/>"><c:out value="${child.bean.name}"/></a>
          </c:otherwise>
        </c:choose></li>
      </c:forEach>
    </ul>
  </c:otherwise>
</c:choose>
