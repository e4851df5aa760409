<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<p><fmt:message key="portal.portlet.placeholder"/></p>
