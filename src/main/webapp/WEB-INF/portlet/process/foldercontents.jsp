<%-- The process models of a folder, each with its version. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:if test="${not empty ap_processModels}"><h5><fmt:message key="portlet.pmbrowser.models"/></h5>
<ul class="models"><c:forEach var="model" items="${ap_processModels}"><c:forEach var="name" items="${model.name}">
  <li><c:out value="${name.value}"/> (<c:out value="${model.id}"/>, <c:out value="${model.version}"/>)</li></c:forEach>
</c:forEach></ul></c:if>
