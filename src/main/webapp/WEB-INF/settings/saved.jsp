<%-- The outcome of a settings save: the language, time zone and calendar now in effect and the settings again. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="settings.saved.title"/></title>
  <meta name="navMenu" content="preferencesNav"/>
</head>
<body>
<h1><fmt:message key="settings.saved.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<jsp:useBean id="now" class="java.util.Date"/>
<p><fmt:message key="settings.language"/>: <c:out value="${sessionScope['javax.servlet.jsp.jstl.fmt.locale.session'].displayName}"/></p>
<p><fmt:message key="settings.timezone"/>: <c:out value="${sessionScope['javax.servlet.jsp.jstl.fmt.timeZone.session'].ID}"/>
  (<fmt:formatDate value="${now}" type="both" dateStyle="long" timeStyle="full"/>)</p>
<%-- The calendar's name where the action gave the names, else its id. --%>
<p><fmt:message key="settings.calendar"/>: <ap2:field value="${sessionScope.currentEnabledCalendarID}"><c:out
 value="${calendarIdToDisplayName[sessionScope.currentEnabledCalendarID]}"/></ap2:field></p>
<c:set var="formPath" value="${requestScope['org.apache.struts.action.mapping.instance'].path}"/>
<p><a href="<c:url value="${formPath}.do"/>"><fmt:message key="settings.again"/></a></p>
</body>
</html>
