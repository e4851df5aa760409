<%-- A page with one grid: the tile's "title" (a message key) and "grid" (a grid definition). --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="title"/>
<html>
<head>
  <title><fmt:message key="${title}"/></title>
</head>
<body>
<h1><fmt:message key="${title}"/></h1>
<tiles:insert attribute="grid" flush="false"/>
</body>
</html>
