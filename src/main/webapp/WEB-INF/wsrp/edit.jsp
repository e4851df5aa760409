<%-- Editing a remote portlet type: its name, description, state and producer address. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<html>
<head>
  <title><fmt:message key="wsrp.edit.title"/></title>
</head>
<body>
<h1><fmt:message key="wsrp.edit.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<c:if test="${not empty wsrpAdminForm.portletHandle}">
<form method="post" action="<c:url value="/portal/wsrp/edit.do"/>">
  <input type="hidden" name="portletTypeDefinition" value="<c:out value="${wsrpAdminForm.portletTypeDefinition}"/>"/>
  <input type="hidden" name="portletHandle" value="<c:out value="${wsrpAdminForm.portletHandle}"/>"/>
  <p><fmt:message key="wsrp.type.handle"/>: <c:out value="${wsrpAdminForm.portletHandle}"/></p>
  <p><fmt:message key="wsrp.type.name"/> <input type="text" name="name" value="<c:out value="${wsrpAdminForm.name}"/>"/></p>
  <p><fmt:message key="wsrp.type.description"/> <input type="text" name="description" size="60" value="<c:out value="${wsrpAdminForm.description}"/>"/></p>
  <p><fmt:message key="wsrp.type.url"/> <input type="text" name="producerUrl" size="60" value="<c:out value="${wsrpAdminForm.producerUrl}"/>"/></p>
  <p><fmt:message key="wsrp.type.active"/> <select name="active">
    <option value="true"<c:if test="${wsrpAdminForm.active}"> selected="selected"</c:if>><fmt:message key="wsrp.types.activate"/></option>
    <option value="false"<c:if test="${not wsrpAdminForm.active}"> selected="selected"</c:if>><fmt:message key="wsrp.types.deactivate"/></option>
  </select></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portal.save"/>"/>
</form>
</c:if>
<p><a href="<c:url value="/portal/wsrp/types.do"/>"><fmt:message key="wsrp.types.title"/></a></p>
</body>
</html>
