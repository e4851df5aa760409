<%-- The published website (or, when it cannot be shown, the errors of the portlet's body); editors and
     administrators also see a notice of unpublished versions and their buttons. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<c:if test="${empty param['$t']}"><html:messages id="errorText" message="false"><p class="error"><c:out value="${errorText}"/></p></html:messages><html:messages id="notice" property="ap_MWS_SUBMISSION_MESSAGE" message="true"><p class="message"><c:out value="${notice}"/></p></html:messages></c:if>
<div class="miniwebsite"><c:out value="${requestScope.ap_miniForm.text}" escapeXml="false"/></div>
<c:if test="${privileges >= 2}">
  <form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
    <button type="submit" name="$t" value="/p/mini/edit.do"><fmt:message key="portlet.mini.edit"/></button>
    <button type="submit" name="$t" value="/p/mini/history.do"><fmt:message key="portlet.mini.revisions"/></button>
    <c:if test="${privileges == 3}"><button type="submit" name="$t" value="/p/mini/config.do"><fmt:message key="portlet.mini.configure"/></button></c:if>
  </form>
</c:if>
