<%-- One version of the website. --%><%@ include file="/WEB-INF/p/mini/head.jspf" %>
<div class="miniwebsite"><c:out value="${requestScope.ap_miniForm.text}" escapeXml="false"/></div>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <button type="submit" name="$t" value="/p/mini/history.do"><fmt:message key="portlet.mini.revisions"/></button>
</form>
