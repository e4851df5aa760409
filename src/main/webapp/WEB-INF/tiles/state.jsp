<%-- Shows the definition StateController keeps in the session. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:insert attribute="definition" flush="false"/>
