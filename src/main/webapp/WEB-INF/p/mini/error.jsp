<%-- The errors of the portlet's body (those of an in-portlet target are shown by the frame), and the way back
     to the website. --%><%@ include file="/WEB-INF/p/mini/head.jspf" %>
<c:if test="${empty param['$t']}"><%@ include file="/WEB-INF/jspf/messages.jspf" %></c:if>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <button type="submit"><fmt:message key="portlet.mini.back"/></button>
</form>
