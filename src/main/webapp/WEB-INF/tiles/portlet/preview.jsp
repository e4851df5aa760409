<%-- One portlet shown alone: its title and body. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title" ignore="true"/>
<tiles:importAttribute name="uniquePrefix" ignore="true"/>
<div class="portlet" id="<c:out value="${uniquePrefix}"/>_portlet">
  <h3 class="portlettitle"><c:out value="${title}"/></h3>
  <tiles:insert attribute="body" ignore="true" flush="false"/>
</div>
