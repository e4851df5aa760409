<%-- My language, time zone and calendar (UserPreferencesAction); a choice the site imposes is shown, not asked. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="settings.user.title"/></title>
  <meta name="navMenu" content="preferencesNav"/>
</head>
<body>
<h1><fmt:message key="settings.user.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:set var="sls" value="${sessionScope.siteLocaleSettings}"/>
<c:set var="scs" value="${sessionScope.siteCalendarSettings}"/>
<form method="post" action="<c:url value="/portal/myPreferences.do"/>">
  <h2><fmt:message key="settings.language"/></h2>
  <c:choose>
    <c:when test="${sls.sitewideLocale}"><c:out value="${sls.primaryLocale.displayName}"/></c:when>
    <c:otherwise>
      <select name="userPreferredLanguage">
        <option value="-1"><fmt:message key="settings.sitedefault"/></option>
        <c:forEach var="setting" items="${localeSettings}">
          <c:if test="${setting.enabled}">
            <option value="<c:out value="${setting.locale}"/>"<c:if test="${setting.locale == userPreferences.locale}"> selected="selected"</c:if>><c:out value="${setting.locale.displayName}"/></option>
          </c:if>
        </c:forEach>
      </select>
    </c:otherwise>
  </c:choose>
  <h2><fmt:message key="settings.timezone"/></h2>
  <c:choose>
    <c:when test="${siteTimeZoneSettings.sitewideTimeZone}"><c:out value="${currentTimeZoneFriendly}"/></c:when>
    <c:otherwise>
      <select name="userPreferredTimeZone">
        <option value="-1"><fmt:message key="settings.sitedefault"/></option>
        <c:forEach var="zone" items="${timeZones}">
          <option value="<c:out value="${zone[0]}"/>"<c:if test="${zone[0] == userPreferences.timeZone.ID}"> selected="selected"</c:if>><c:out value="${zone[1]}"/></option>
        </c:forEach>
      </select>
    </c:otherwise>
  </c:choose>
  <h2><fmt:message key="settings.calendar"/></h2>
  <c:choose>
    <c:when test="${scs.sitewideCalendar}"><c:out value="${calendarIdToDisplayName[scs.primaryCalendarID]}"/></c:when>
    <c:otherwise>
      <select name="currentEnabledCalendarID">
        <option value="-1"><fmt:message key="settings.sitedefault"/></option>
        <c:forEach var="calendar" items="${availableCalendarSettings}">
          <option value="<c:out value="${calendar.id}"/>"<c:if test="${calendar.id == userPreferences.calendarID}"> selected="selected"</c:if>><c:out value="${calendarIdToDisplayName[calendar.id]}"/></option>
        </c:forEach>
      </select>
    </c:otherwise>
  </c:choose>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <p><input type="submit" value="<fmt:message key="portal.save"/>"/></p>
</form>
</body>
</html>
