<%-- The send-message form of every type: "title", "messageInstructions", the default "subject", and the ids each
     type hands on; it posts to "formAction". A system alert names its recipients through the people picker
     fields (usernames type 4, group ids type 5), the others as users and groups lists. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><c:out value="${title}"/></title>
</head>
<body>
<h1><c:out value="${title}"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<p><c:out value="${messageInstructions}"/></p>
<form method="post" action="<c:url value="${formAction}"/>"<c:if test="${param.type == '1'}">
      onsubmit="var d=[], t=[]; [['users', 4], ['groups', 5]].forEach(function (f) { this[f[0]].value.split(',').forEach(function (v) { if (v.trim()) { d.push(v.trim()); t.push(f[1]); } }); }, this); this.pickerresults.value=d.join(';'); this.pickerType_pickerresults.value=t.join(';');"</c:if>>
  <c:if test="${param.type == '1'}">
    <input type="hidden" name="pickerresults" value=""/><input type="hidden" name="pickerType_pickerresults" value=""/>
  </c:if>
  <p><fmt:message key="ns.users"/> <input type="text" name="users" value=""/></p>
  <p><fmt:message key="ns.groups"/> <input type="text" name="groups" value=""/></p>
  <p><fmt:message key="ns.subject"/> <input type="text" name="subject" value="<c:out value="${subject}"/>" size="60"/></p>
  <p><fmt:message key="ns.message"/><br/><textarea name="msg" rows="6" cols="60"></textarea></p>
  <c:forEach var="name" items="$p,pageName,$dashboardModelId,$dashboardProcessId,$isDefaultDashboard,threadId,threadName,kcId,kcName,docIds">
    <c:if test="${not empty requestScope[name]}">
      <input type="hidden" name="<c:out value="${name == '$p' ? 'pageId' : name}"/>" value="<c:out value="${requestScope[name]}"/>"/>
    </c:if>
  </c:forEach>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="ns.send"/>"/>
</form>
</body>
</html>
