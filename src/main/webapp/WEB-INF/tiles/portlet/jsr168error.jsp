<%-- A JSR-168 portlet that could not be rendered: the messages of its render in place of its body. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
