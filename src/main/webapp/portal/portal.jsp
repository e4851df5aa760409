<%-- Shows the request's "portal.page": a view path (as set on errors), or a page definition; with neither, the
     page "$p" through /portal.do. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><c:set var="portalPage" value="${requestScope['portal.page']}"/><c:choose><c:when
 test="${portalPage['class'].name == 'java.lang.String'}"><jsp:include page="${portalPage}"/></c:when><c:when
 test="${not empty portalPage}"><tiles:insert beanName="portal.page" beanScope="request" flush="false"/></c:when><c:otherwise><jsp:forward
 page="/portal.do"/></c:otherwise></c:choose>
