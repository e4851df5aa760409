<%-- The portlet's configuration (form "ap_dtConfigForm"): the forums it monitors, saved as the portlet's
     target "/p/dt/config.do". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<c:set var="cf" value="${ap_dtConfigForm}"/>
<h2><fmt:message key="dt.configure"/></h2>
<c:if test="${not empty ap_errorMessage}"><p class="error"><fmt:message key="${ap_errorMessage}"/></p></c:if>
<c:if test="${cf.groupForum}"><p><fmt:message key="dt.group"/> <c:out value="${cf.groupName}"/></p></c:if>
<ul>
  <c:forEach var="s" items="${cf.summaries}"><li><c:out value="${s.id}"/>: <c:out value="${s.name}"/></li></c:forEach>
</ul>
<c:set var="ids"><c:forEach var="s" items="${cf.summaries}" varStatus="st"><c:if test="${not st.first}">,</c:if><c:out value="${s.id}"/></c:forEach></c:set>
<form method="post" action="<c:url value="/portal.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${dtPage}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${dtPortlet}"/>"/>
  <input type="hidden" name="$t" value="/p/dt/config.do"/>
  <p><fmt:message key="dt.monitoredForums"/> <input type="text" name="monitoredForums" value="<c:out value="${not empty cf.monitoredForums ? cf.monitoredForums : ids}"/>"/></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
<c:url var="cancelUrl" value="/portal.do"><c:param name="$p" value="${dtPage}"/><c:param name="$i" value="${dtPortlet}"/></c:url>
<p><a href="<c:out value="${cancelUrl}"/>"><fmt:message key="dt.cancel"/></a></p>
