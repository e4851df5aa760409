<%-- The web page portlet: the page at the url its view put into the portlet state, and for editors a link to its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<tiles:importAttribute name="privileges" ignore="true"/>
<c:set var="url" value="<%= com.torneno.ap2.PortalRequest.retrievePortalRequest(request).getCurrentPortletState().getAttribute(\"url\") %>"/>
<c:if test="${not empty url}">
  <iframe src="<c:out value="${url}"/>" width="100%" height="<c:out value="${empty webPageForm.size ? 300 : webPageForm.size}"/>"></iframe>
  <c:if test="${ap_showlink}"><p><a href="<c:out value="${url}"/>" target="_blank"><c:out value="${url}"/></a></p></c:if>
</c:if>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:if test="${privileges >= 2}">
  <c:url var="settingsUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/p/webpage/prepare.do"/></c:url>
  <p><a href="<c:out value="${settingsUrl}"/>"><fmt:message key="portlet.webpage.settings"/></a></p>
</c:if>
