<%-- The links and folders at the top of the channel; those who may change the portlet reach its edit
     screen and its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="head.jspf" %>
<tiles:importAttribute name="privileges" ignore="true"/>
<%@ include file="list.jspf" %>
<c:if test="${privileges >= 2}">
  <c:url var="editUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/links/configure.do"/></c:url>
  <c:url var="setupUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/links/save.do"/></c:url>
  <p><a href="<c:out value="${editUrl}"/>"><fmt:message key="portlet.links.edit"/></a>
    | <a href="<c:out value="${setupUrl}"/>"><fmt:message key="portlet.links.setup"/></a></p>
</c:if>
