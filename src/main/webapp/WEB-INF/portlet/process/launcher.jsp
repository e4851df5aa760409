<%-- A process launcher: its instructions and the start button (posted as the portlet's target), a link to its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="launcher" value="${ap_portlet_proclauncher_form}"/>
<c:if test="${not empty ap_success_message}"><p class="message"><c:out value="${ap_success_message}"/></p></c:if>
<c:forEach var="name" items="${launcher.processModel.name}"><h4><c:out value="${name.value}"/></h4></c:forEach>
<p><c:out value="${launcher.instructions}"/></p>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/proclauncher/start.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="hidden" name="processModelId" value="<c:out value="${launcher.processModelId}"/>"/>
  <input type="hidden" name="skipStartForm" value="<c:out value="${launcher.skipStartForm or not launcher.hasStartForm}"/>"/>
  <input type="hidden" name="redirect" value="<c:out value="${launcher.redirect}"/>"/>
  <input type="hidden" name="portalPageId" value="<c:out value="${launcher.portalPageId}"/>"/>
  <input type="hidden" name="isPopup" value="false"/>
  <input type="submit" value="<c:out value="${empty launcher.startLabel ? 'Start' : launcher.startLabel}"/>"/>
</form>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/proclauncher/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a></p>
