<%-- The site's languages, primary time zone and calendar (I18nSettingsAction); "site-wide" imposes the primary one on every user. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="settings.site.title"/></title>
</head>
<body>
<h1><fmt:message key="settings.site.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:set var="sls" value="${sessionScope.siteLocaleSettings}"/>
<form method="post" action="<c:url value="/portal/siteSettings.do"/>">
  <h2><fmt:message key="settings.languages"/></h2>
  <table>
    <tr><th><fmt:message key="settings.enabled"/></th><th><fmt:message key="settings.primary"/></th><th></th></tr>
    <c:forEach var="setting" items="${sls.localeSettings}">
      <tr>
        <td><input type="checkbox" name="enabledLanguages" value="<c:out value="${setting.locale}"/>"<c:if test="${setting.enabled}"> checked="checked"</c:if>/></td>
        <td><input type="radio" name="primarylanguage" value="<c:out value="${setting.locale}"/>"<c:if test="${setting.locale == sls.primaryLocale}"> checked="checked"</c:if>/></td>
        <td><c:out value="${setting.locale.displayName}"/> (<c:out value="${setting.locale}"/>)</td>
      </tr>
    </c:forEach>
  </table>
  <p><label><input type="checkbox" name="overridePrimaryLanguage" value="1"<c:if test="${sls.sitewideLocale}"> checked="checked"</c:if>/> <fmt:message key="settings.sitewide.language"/></label></p>
  <h2><fmt:message key="settings.timezone"/></h2>
  <select name="primarytimezone">
    <c:forEach var="zone" items="${timeZones}">
      <option value="<c:out value="${zone[0]}"/>"<c:if test="${zone[0] == siteTimeZoneSettings.primaryTimeZone.ID}"> selected="selected"</c:if>><c:out value="${zone[1]}"/></option>
    </c:forEach>
  </select>
  <p><label><input type="checkbox" name="overridePrimaryTimeZone" value="1"<c:if test="${siteTimeZoneSettings.sitewideTimeZone}"> checked="checked"</c:if>/> <fmt:message key="settings.sitewide.timezone"/></label></p>
  <h2><fmt:message key="settings.calendar"/></h2>
  <select name="primaryCalendar">
    <c:forEach var="calendar" items="${availableCalendarSettings}">
      <option value="<c:out value="${calendar.id}"/>"<c:if test="${calendar.id == siteCalendarSettings.primaryCalendarID}"> selected="selected"</c:if>><c:out value="${calendarIdToDisplayName[calendar.id]}"/></option>
    </c:forEach>
  </select>
  <p><label><input type="checkbox" name="overridePrimaryCalendar" value="1"<c:if test="${siteCalendarSettings.sitewideCalendar}"> checked="checked"</c:if>/> <fmt:message key="settings.sitewide.calendar"/></label></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
</body>
</html>
