<%-- A submitted version: an administrator reviews it, its author may withdraw it. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<p class="message"><fmt:message key="portlet.mini.submitted"/></p>
<div class="miniwebsite"><c:out value="${requestScope.ap_miniForm.text}" escapeXml="false"/></div>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <input type="hidden" name="$t" value="/p/mini/route.do"/>
  <c:choose>
    <c:when test="${requestScope.ap_isAdmin}">
      <button type="submit" name="action" value="approve"><fmt:message key="portlet.mini.approve"/></button>
      <button type="submit" name="action" value="reject"><fmt:message key="portlet.mini.reject"/></button>
      <button type="submit" name="action" value="return"><fmt:message key="portlet.mini.return"/></button>
    </c:when>
    <c:otherwise><button type="submit" name="action" value="unsubmit"><fmt:message key="portlet.mini.unsubmit"/></button></c:otherwise>
  </c:choose>
</form>
