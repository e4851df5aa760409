<%-- The body of a process portlet: its entry action (it keeps this context, so the portlet's "$i"),
     then the messages the action left. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="entry"/>
<c:import url="${entry}"/>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
