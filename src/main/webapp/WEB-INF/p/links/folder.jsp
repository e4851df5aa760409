<%-- The links and folders of one folder, under the path to it. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="head.jspf" %>
<c:set var="crumbTarget" value=""/><%@ include file="crumbs.jspf" %>
<%@ include file="list.jspf" %>
