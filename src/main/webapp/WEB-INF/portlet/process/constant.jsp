<%-- A constant's name, the portlet's instructions, the constant's description when the portlet shows it, and its
     value, with a form that changes its value (posted as the portlet's target). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<ap2:portalRequest var="portalRequest"/><c:set var="settings" value="${portalRequest.currentPortletState.attributes}"/>
<h4><c:out value="${constant.name}"/></h4>
<c:if test="${not empty settings.instructions}"><p><c:out value="${settings.instructions}"/></p></c:if>
<c:if test="${settings.showDescription == 'true'}"><p class="description"><c:out value="${constant.description}"/></p></c:if>
<p class="value"><c:out value="${displayValue}"/></p>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/constant/update.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="hidden" name="typeValueInput" value="constantValue"/>
  <input type="hidden" name="detailTypes" value="<c:out value="${detailTypes}"/>"/>
  <label><fmt:message key="portlet.constant.value"/> <input type="text" name="constantValue" value="<c:out value="${constant.value}"/>"/></label>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
</form>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/constant/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a></p>
