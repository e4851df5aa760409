<%-- Adds a portlet to zone "$zone" of page "$p": a new one of a type in "portlet_types", or a shared one by id. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:set var="pageId" value="${param['$p']}"/>
<c:set var="zone" value="${empty param['$zone'] ? '0' : param['$zone']}"/>
<c:set var="currentFrame" value="portlet.default"/>
<c:url var="addUrl" value="/portal/addPortlet.do"/>
<c:url var="backUrl" value="/portal.do"><c:param name="$p" value="${pageId}"/></c:url>
<html>
<head>
  <title><fmt:message key="portal.portlet.add"/></title>
</head>
<body>
<h1><fmt:message key="portal.portlet.add"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<h2><fmt:message key="portal.portlet.add.new"/></h2>
<form method="post" action="<c:out value="${addUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <input type="hidden" name="$zone" value="<c:out value="${zone}"/>"/>
  <input type="hidden" name="$index" value="0"/>
  <input type="hidden" name="$xp" value=""/>
  <p><fmt:message key="portal.portlet.name"/> <input type="text" name="$name"/></p>
  <p><fmt:message key="portal.portlet.type"/>
    <select name="$type">
      <c:forEach var="type" items="${portlet_types}">
        <option value="<c:out value="${type.definition}"/>"><c:out value="${type.name}"/></option>
      </c:forEach>
    </select></p>
  <p><fmt:message key="portal.portlet.frame"/> <select name="$frame"><%@ include file="/WEB-INF/jspf/frames.jspf" %></select></p>
  <p><label><input type="checkbox" name="$shared" value="true"/> <fmt:message key="portal.portlet.shared"/></label></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.portlet.add"/>"/>
</form>
<h2><fmt:message key="portal.portlet.add.shared"/></h2>
<form method="post" action="<c:out value="${addUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${pageId}"/>"/>
  <input type="hidden" name="$zone" value="<c:out value="${zone}"/>"/>
  <input type="hidden" name="$index" value="0"/>
  <input type="hidden" name="$type" value="shared"/>
  <p><fmt:message key="portal.portlet.id"/> <input type="text" name="$xp"/></p>
  <p><fmt:message key="portal.portlet.frame"/> <select name="$frame"><%@ include file="/WEB-INF/jspf/frames.jspf" %></select></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.portlet.add"/>"/>
</form>
<p><a href="<c:out value="${backUrl}"/>"><fmt:message key="portal.page.back"/></a></p>
</body>
</html>
