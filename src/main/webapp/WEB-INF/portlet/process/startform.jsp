<%-- The start form of a process model: a field for each of its parameters, posted to the start again. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/proclauncher/start.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="hidden" name="processModelId" value="<c:out value="${param.processModelId}"/>"/>
  <input type="hidden" name="skipStartForm" value="true"/>
  <input type="hidden" name="redirect" value="<c:out value="${param.redirect}"/>"/>
  <input type="hidden" name="portalPageId" value="<c:out value="${param.portalPageId}"/>"/>
  <c:forEach var="pp" items="${startFormParameters}">
    <label><c:out value="${pp.name}"/> <input type="text" name="<c:out value="${pp.name}"/>" value="<c:out value="${startFormValues[pp.name]}"/>"/></label>
  </c:forEach>
  <input type="submit" value="<fmt:message key="portlet.proclauncher.start"/>"/>
</form>
