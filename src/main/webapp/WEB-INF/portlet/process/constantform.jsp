<%-- Settings of a constant portlet, saved as the portlet's target. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<ap2:portalRequest var="portalRequest"/><c:set var="settings" value="${portalRequest.currentPortletState.attributes}"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/constant/configure.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <p><label><fmt:message key="portlet.constant.constantId"/> <input type="text" name="constantId" value="<c:out value="${constant.id}"/>"/></label></p>
  <p><label><fmt:message key="portlet.constant.instructions"/> <input type="text" name="instructions" value="<c:out value="${settings.instructions}"/>"/></label></p>
  <p><label><input type="checkbox" name="showDescription" value="true"<c:if test="${settings.showDescription == 'true'}"> checked="checked"</c:if>/> <fmt:message key="portlet.constant.showDescription"/></label></p>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
</form>
