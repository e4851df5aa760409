<%-- Another user holds the website. --%><%@ include file="/WEB-INF/p/mini/head.jspf" %>
<p class="message"><fmt:message key="portlet.mini.locked"><fmt:param value="${requestScope.lockingUserName}"/></fmt:message></p>
