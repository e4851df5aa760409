<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<h4><fmt:message key="collab.mytasks.config"/></h4>
<form method="post" action="<c:out value="${portalUrl}"/>">
  <c:set var="kcTarget" value="/p/mytasks/save.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
  <fmt:message key="collab.mytasks.report"/> <input type="text" name="reportId" value="<c:out value="${reportId}"/>"/>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="collabkc.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="collab.cancel"/>"/>
</form>
