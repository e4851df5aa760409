<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<p><fmt:message key="collabkc.pending"/></p>
