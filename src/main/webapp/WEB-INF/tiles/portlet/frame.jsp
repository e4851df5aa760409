<%-- Portlet frame: the portlet's title and state links above its body, or above the in-portlet target "$t"
     and its messages; a minimized portlet has no body. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title" ignore="true"/>
<tiles:importAttribute name="uniquePrefix" ignore="true"/>
<tiles:importAttribute name="$i" ignore="true"/>
<tiles:importAttribute name="$s" ignore="true"/>
<tiles:importAttribute name="$t" ignore="true"/>
<tiles:importAttribute name="privileges" ignore="true"/>
<c:set var="portletId" value="${pageScope['$i']}"/>
<c:set var="portletState" value="${pageScope['$s']}"/>
<div class="portlet <c:out value="${portletState}"/>" id="<c:out value="${uniquePrefix}"/>_portlet">
  <h3 class="portlettitle"><c:out value="${title}"/></h3>
  <%@ include file="/WEB-INF/jspf/portletstate.jspf" %>
  <%@ include file="/WEB-INF/jspf/portletsecurity.jspf" %>
  <c:if test="${portletState != 'minimized'}">
    <div class="portletbody">
      <%@ include file="/WEB-INF/jspf/portletbody.jspf" %>
    </div>
  </c:if>
</div>
