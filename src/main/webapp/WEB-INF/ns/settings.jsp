<%-- Notification settings (form "notificationConfigForm"): the applications and their types; for the chosen type
     ("a", "t") its attributes, media and the user's rule, saved by /portal/saveNotificationRule. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="ns.settings.title"/></title>
  <meta name="navMenu" content="notificationsNav"/>
</head>
<body>
<h1><fmt:message key="ns.settings.title"/></h1>
<c:if test="${notifRuleSuccess}"><p class="message"><fmt:message key="ns.settings.saved"/></p></c:if>
<c:forEach var="application" items="${notificationConfigForm.applications}">
  <h2><c:out value="${application.name}"/></h2>
  <ul>
    <c:forEach var="type" items="${application.notificationTypes}">
      <c:url var="typeUrl" value="/portal/notificationSettings.do"><c:param name="a" value="${application.id}"/>
        <c:param name="t" value="${type.id}"/></c:url>
      <li><a href="<c:out value="${typeUrl}"/>"><c:out value="${type.name}"/></a></li>
    </c:forEach>
  </ul>
</c:forEach>
<c:if test="${not empty notificationConfigForm.notificationTypeId}">
  <c:set var="rule" value="${notificationConfigForm.rule[0]}"/>
  <form method="post" action="<c:url value="/portal/saveNotificationRule.do"/>">
    <input type="hidden" name="a" value="<c:out value="${notificationConfigForm.applicationId}"/>"/>
    <input type="hidden" name="t" value="<c:out value="${notificationConfigForm.notificationTypeId}"/>"/>
    <p><fmt:message key="ns.settings.attributes"/>
      <c:forEach var="attribute" items="${notificationConfigForm.attributes}">
        <c:set var="on" value="false"/>
        <c:forEach var="id" items="${rule.messageIds}"><c:if test="${id == attribute.value}"><c:set var="on" value="true"/></c:if></c:forEach>
        <label><input type="checkbox" name="m" value="<c:out value="${attribute.value}"/>"<c:if test="${on}"> checked="checked"</c:if>/>
          <c:out value="${attribute.name}"/></label>
      </c:forEach>
    </p>
    <p><fmt:message key="ns.settings.media"/>
      <c:forEach var="medium" items="${notificationConfigForm.media}">
        <c:set var="on" value="false"/>
        <c:forEach var="channel" items="${rule.channels}"><c:if test="${channel == medium.id}"><c:set var="on" value="true"/></c:if></c:forEach>
        <label><input type="checkbox" name="c" value="<c:out value="${medium.id}"/>"<c:if test="${on}"> checked="checked"</c:if>/>
          <c:out value="${medium.name}"/></label>
      </c:forEach>
    </p>
    <p><fmt:message key="ns.settings.sources"/>
      <input type="text" name="s" value="<c:forEach var="source" items="${rule.sources}" varStatus="at"><c:if test="${not at.first}">,</c:if><c:out value="${source}"/></c:forEach>"/></p>
    <%@ include file="/WEB-INF/jspf/token.jspf" %>
    <input type="submit" value="<fmt:message key="portal.save"/>"/>
  </form>
</c:if>
<p><a href="<c:url value="/portal/newnotifications.do"/>"><fmt:message key="ns.alerts.title"/></a></p>
</body>
</html>
