<%-- Another user's draft, shown to an administrator, who may take it over or delete it. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<p class="message"><fmt:message key="portlet.mini.admindraft"/></p>
<div class="miniwebsite"><c:out value="${requestScope.ap_miniForm.text}" escapeXml="false"/></div>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <input type="hidden" name="$t" value="/p/mini/route.do"/>
  <button type="submit" name="action" value="take"><fmt:message key="portlet.mini.take"/></button>
  <button type="submit" name="action" value="delete"><fmt:message key="portlet.mini.deletedraft"/></button>
</form>
