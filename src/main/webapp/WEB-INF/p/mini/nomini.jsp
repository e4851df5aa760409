<%-- A website with nothing published yet, shown to an administrator: its settings and the way to the editor. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<p><fmt:message key="portlet.mini.nomini"/></p>
<%@ include file="/WEB-INF/p/mini/configform.jspf" %>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <button type="submit" name="$t" value="/p/mini/edit.do"><fmt:message key="portlet.mini.edit"/></button>
</form>
