<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<p><fmt:message key="collabkc.unsubscribed"/>
  <c:choose><c:when test="${isKcAutoApproval}"><fmt:message key="collabkc.unsubscribed.auto"/></c:when>
    <c:otherwise><fmt:message key="collabkc.unsubscribed.approval"/></c:otherwise></c:choose></p>
<form method="post" action="<c:out value="${portalUrl}"/>">
  <c:set var="kcTarget" value="/p/collabkc/subscribe.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="collabkc.subscribe"/>"/>
</form>
