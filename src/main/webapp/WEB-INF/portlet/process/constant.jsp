<%-- A constant's name and value, with a form that changes its value (posted as the portlet's target). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<h4><c:out value="${constant.name}"/></h4>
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
