<%-- Settings of a process model browser: the folder it opens at, saved as the portlet's target. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<form method="post" action="<c:url value="/portal/portlet.do"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/portlet/pmbrowser/save.do"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <label><fmt:message key="portlet.pmbrowser.folderId"/> <input type="text" name="folderId" value="<c:out value="${ap_processModelFolderForm.folderId}"/>"/></label>
  <input type="submit" value="<fmt:message key="portlet.process.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.process.cancel"/>"/>
</form>
