<%-- Page of portlets: zone lists "0".."zones-1" side by side, each portlet in its frame. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title" ignore="true"/>
<tiles:importAttribute name="zones"/>
<tiles:importAttribute name="community" ignore="true"/>
<html>
<head>
  <title><c:out value="${title}"/></title>
</head>
<body>
<h1><c:out value="${title}"/></h1>
<c:if test="${community == 'true' and not empty portalpage.associatedGroupName}">
  <p><fmt:message key="portal.page.group"/> <c:out value="${portalpage.associatedGroupName}"/></p>
</c:if>
<c:if test="${community == 'true' and not empty navigationTree}">
  <%@ include file="/WEB-INF/jspf/groupnav.jspf" %>
</c:if>
<%@ include file="/WEB-INF/jspf/pagecontrols.jspf" %>
<c:choose>
  <c:when test="${not empty perm or not empty share}">
    <%@ include file="/WEB-INF/jspf/permissions.jspf" %>
  </c:when>
  <c:otherwise>
    <table class="zones" width="100%">
      <tr>
        <c:forEach var="zone" begin="0" end="${zones - 1}">
          <c:set var="zoneName">${zone}</c:set>
          <tiles:importAttribute name="${zoneName}" ignore="true"/>
          <td class="zone" id="zone${zoneName}" valign="top">
            <c:forEach var="portlet" items="${pageScope[zoneName]}" varStatus="pos">
              <tiles:insert beanName="portlet" beanScope="page" flush="false"/>
              <c:if test="${not empty cust}"><%@ include file="/WEB-INF/jspf/portletedit.jspf" %></c:if>
            </c:forEach>
            <c:if test="${not empty cust}">
              <c:url var="addUrl" value="/portal/customize.do"><c:param name="$p" value="${pageId}"/><c:param name="$zone" value="${zoneName}"/></c:url>
              <p><a href="<c:out value="${addUrl}"/>"><fmt:message key="portal.portlet.add"/></a></p>
            </c:if>
          </td>
        </c:forEach>
      </tr>
    </table>
  </c:otherwise>
</c:choose>
</body>
</html>
