<%-- Settings of a directory portlet: the group it shows, saved as the portlet's target. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/md/save.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <label><fmt:message key="portlet.md.groupId"/> <input type="text" name="groupId" value="<c:out value="${directoryForm.groupId}"/>"/></label>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
</form>
