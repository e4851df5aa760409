<%-- No e-mail template of the asked type is set up. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.notemplate"/></title>
</head>
<body>
<p><fmt:message key="ns.notemplate"/></p>
</body>
</html>
