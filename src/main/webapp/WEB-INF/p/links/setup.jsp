<%-- The channel the portlet shows: its own links, the links of the user who looks at it, or a group's. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="head.jspf" %>
<form method="post" action="<c:out value="${portletUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
  <input type="hidden" name="$t" value="/p/links/save.do"/>
  <c:forEach var="type" items="links,myLinks,groupLinks">
    <p><label><input type="radio" name="type" value="<c:out value="${type}"/>"<c:if test="${type == 'links'}"> checked="checked"</c:if>/>
      <fmt:message key="portlet.links.type.${type}"/></label></p>
  </c:forEach>
  <p><fmt:message key="portlet.links.groupId"/> <input type="text" name="groupId" value=""/></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portlet.save"/>"/>
</form>
