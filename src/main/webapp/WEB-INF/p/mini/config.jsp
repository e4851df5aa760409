<%-- The settings of the website. --%><%@ include file="/WEB-INF/p/mini/head.jspf" %>
<%@ include file="/WEB-INF/p/mini/configform.jspf" %>
