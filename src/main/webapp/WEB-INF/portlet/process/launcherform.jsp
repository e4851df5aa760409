<%-- Settings of a process launcher, saved as the portlet's target: the model, texts, start form, redirect and the
     expressions of the model's parameters. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="launcher" value="${processModelForm}"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/proclauncher/save.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <p><label><fmt:message key="portlet.proclauncher.processModelId"/> <input type="text" name="processModelId" value="<c:out value="${launcher.processModelId}"/>"/></label></p>
  <p><label><fmt:message key="portlet.proclauncher.instructions"/> <input type="text" name="instructions" value="<c:out value="${launcher.instructions}"/>"/></label></p>
  <p><label><fmt:message key="portlet.proclauncher.startLabel"/> <input type="text" name="startLabel" value="<c:out value="${launcher.startLabel}"/>"/></label></p>
  <p><label><input type="checkbox" name="skipStartForm" value="true"<c:if test="${launcher.skipStartForm}"> checked="checked"</c:if>/> <fmt:message key="portlet.proclauncher.skipStartForm"/></label></p>
  <p><label><fmt:message key="portlet.proclauncher.redirect"/> <select name="redirect">
    <c:forEach var="r" items="inchannel,portalpage,processdashboard,processdetails"><option value="<c:out value="${r}"/>"<c:if test="${r == launcher.redirect}"> selected="selected"</c:if>><c:out value="${r}"/></option></c:forEach>
  </select></label></p>
  <p><label><fmt:message key="portlet.proclauncher.portalPageId"/> <input type="text" name="portalPageId" value="<c:out value="${empty launcher.portalPageId ? requestScope['$p'] : launcher.portalPageId}"/>"/></label></p>
  <c:forEach var="pp" items="${launcher.processModelParameters}" varStatus="s">
    <p><label><fmt:message key="portlet.proclauncher.parameter"/> <c:out value="${pp.name}"/>
      <input type="hidden" name="name-of-pp-<c:out value="${s.index}"/>" value="<c:out value="${pp.name}"/>"/>
      <input type="text" name="pp-<c:out value="${s.index}"/>" value="<c:out value="${launcher.processParameterExpressions[pp.name]}"/>"/></label></p>
  </c:forEach>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
</form>
