<%-- Page properties of page "$pg" (request "portalpage", "name", "description", "temp"): rename, description,
     layout, category, group home page, publish, delete; only a notice while someone else edits it. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="pageId" value="${not empty param['$pg'] ? param['$pg'] : param.pageId}"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<c:set var="layoutKind" value="${empty portalpage.group ? 'portal.template.home.' : 'portal.template.community.'}"/>
<html>
<head>
  <title><fmt:message key="page.properties.title"/></title>
</head>
<body>
<h1><fmt:message key="page.properties.title"/> <c:out value="${name}"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:choose>
  <c:when test="${propertiesLocked}">
    <p><fmt:message key="page.properties.locked"><fmt:param value="${portalpage.draftOwner}"/></fmt:message></p>
  </c:when>
  <c:otherwise>
    <form method="post" action="<c:url value="/portal/renamePage.do"/>">
      <input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
      <fmt:message key="page.name"/> <input type="text" name="newName" value="<c:out value="${name}"/>"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="page.rename"/>"/>
    </form>
    <form method="post" action="<c:url value="/portal/changePageDescription.do"/>">
      <input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
      <fmt:message key="page.description"/> <input type="text" name="description" value="<c:out value="${description}"/>"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="portal.save"/>"/>
    </form>
    <form method="post" action="<c:url value="/portal/changePageTemplate.do"/>">
      <input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
      <fmt:message key="page.layout"/> <select name="$template">
        <c:forEach var="zones" begin="1" end="2">
          <c:set var="layoutName" value="${layoutKind}${zones}"/>
          <option value="<c:out value="${layoutName},${zones}"/>"<c:if test="${temp == layoutName}"> selected="selected"</c:if>>
            <fmt:message key="page.layout.${zones}"/></option>
        </c:forEach>
      </select>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="portal.save"/>"/>
    </form>
    <form method="post" action="<c:url value="/portal/setPageCategory.do"/>">
      <input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
      <fmt:message key="page.category"/> <select name="categoryId">
        <c:forEach var="category" items="${sessionScope.categories}">
          <option value="<c:out value="${category.category}"/>"<c:if test="${category.category == portalpage.categoryId}"> selected="selected"</c:if>>
            <c:out value="${category.categoryName}"/></option>
        </c:forEach>
      </select>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="portal.save"/>"/>
    </form>
    <c:if test="${not empty portalpage.group}">
      <form method="post" action="<c:url value="/portal/setGroupHome.do"/>">
        <input type="hidden" name="pageId" value="<c:out value="${pageId}"/>"/>
        <input type="hidden" name="groupId" value="<c:out value="${portalpage.group}"/>"/>
        <%@ include file="/WEB-INF/jspf/token.jspf" %>
        <input type="submit" value="<fmt:message key="page.grouphome"/>"/>
      </form>
    </c:if>
    <c:if test="${portalpage.state != 2}">
      <form method="post" action="<c:url value="/portal/submitDraft.do"/>">
        <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
        <%@ include file="/WEB-INF/jspf/token.jspf" %>
        <input type="submit" value="<fmt:message key="page.publish"/>"/>
      </form>
    </c:if>
    <form method="post" action="<c:url value="/portal/deletePage.do"/>">
      <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <input type="submit" value="<fmt:message key="page.delete"/>"/>
    </form>
  </c:otherwise>
</c:choose>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
</body>
</html>
