<%-- The remote (WSRP) portlet types, sorted by the column named in "sort", with their state and an edit
     form each; the checked ones are activated or deactivated together. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@
 page import="com.torneno.ap2.wsrp.configuration.WSRPPortletTypesData, com.torneno.asi.components.grid.ColumnSortAttribute,
   com.torneno.services.WebServiceContextFactory" %><%
  String sort = request.getParameter("sort") == null ? "name" : request.getParameter("sort");
  pageContext.setAttribute("types", new WSRPPortletTypesData().getPage(WebServiceContextFactory.getServiceContext(request),
      null, new ColumnSortAttribute(sort), true, 0, -1).getResults());
%>
<html>
<head>
  <title><fmt:message key="wsrp.types.title"/></title>
</head>
<body>
<h1><fmt:message key="wsrp.types.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:choose>
  <c:when test="${empty types}"><p><fmt:message key="wsrp.types.none"/></p></c:when>
  <c:otherwise>
    <form method="post" action="<c:url value="/portal/wsrp/updateState.do"/>">
      <table class="wsrptypes">
        <tr><th></th>
          <th><a href="<c:url value="/portal/wsrp/types.do?sort=name"/>"><fmt:message key="wsrp.type.name"/></a></th>
          <th><a href="<c:url value="/portal/wsrp/types.do?sort=description"/>"><fmt:message key="wsrp.type.description"/></a></th>
          <th><a href="<c:url value="/portal/wsrp/types.do?sort=state"/>"><fmt:message key="wsrp.type.state"/></a></th><th></th></tr>
        <c:forEach var="type" items="${types}">
          <tr>
            <td><input type="checkbox" name="portletTypeDefinitions" value="<c:out value="${type.definition}"/>"/></td>
            <td><c:out value="${type.name}"/></td>
            <td><c:out value="${type.description}"/></td>
            <td><c:out value="${type.state}"/></td>
            <c:url var="editUrl" value="/portal/wsrp/edit.do"><c:param name="portletTypeDefinition" value="${type.definition}"/></c:url>
            <td><a href="<c:out value="${editUrl}"/>"><fmt:message key="wsrp.type.edit"/></a></td>
          </tr>
        </c:forEach>
      </table>
      <%@ include file="/WEB-INF/jspf/token.jspf" %>
      <button type="submit" name="active" value="true"><fmt:message key="wsrp.types.activate"/></button>
      <button type="submit" name="active" value="false"><fmt:message key="wsrp.types.deactivate"/></button>
    </form>
  </c:otherwise>
</c:choose>
<p><a href="<c:url value="/portal/wsrp/add.do"/>"><fmt:message key="wsrp.types.add"/></a></p>
</body>
</html>
