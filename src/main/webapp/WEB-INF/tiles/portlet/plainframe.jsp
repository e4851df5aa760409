<%-- Plain portlet frame: the body or the in-portlet target only, with the state links; a minimized portlet has no body. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="uniquePrefix" ignore="true"/>
<tiles:importAttribute name="$i" ignore="true"/>
<tiles:importAttribute name="$s" ignore="true"/>
<tiles:importAttribute name="$t" ignore="true"/>
<tiles:importAttribute name="privileges" ignore="true"/>
<c:set var="portletId" value="${pageScope['$i']}"/>
<c:set var="portletState" value="${pageScope['$s']}"/>
<div class="portlet plain <c:out value="${portletState}"/>" id="<c:out value="${uniquePrefix}"/>_portlet">
  <%@ include file="/WEB-INF/jspf/portletstate.jspf" %>
  <c:if test="${portletState != 'minimized'}">
    <%@ include file="/WEB-INF/jspf/portletbody.jspf" %>
  </c:if>
</div>
