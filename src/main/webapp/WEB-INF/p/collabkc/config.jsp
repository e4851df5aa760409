<%@ include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/collabkc/portlet.jspf" %>
<c:set var="pcf" value="${requestScope.preConfigForm}"/>
<h4><fmt:message key="collabkc.config"/></h4>
<p><fmt:message key="collabkc.config.group"/> <c:out value="${pcf.group}"/></p>
<form method="post" action="<c:out value="${portalUrl}"/>">
  <c:set var="kcTarget" value="/p/collabkc/config.do"/><%@ include file="/WEB-INF/p/collabkc/target.jspf" %>
  <c:if test="${pcf.suggestedKcId > 0}">
    <label><input type="radio" name="kcIdText" value="on" checked="checked"/> <c:out value="${pcf.suggestedKcName}"/></label><br/>
    <input type="hidden" name="kcId" value="<c:out value="${pcf.suggestedKcId}"/>"/>
  </c:if>
  <c:forEach var="name" items="${pcf.kcname}" varStatus="s">
    <label><input type="radio" name="kcIdText" value="<c:out value="${pcf.kcid[s.index]}"/>"/> <c:out value="${name}"/></label><br/>
  </c:forEach>
  <c:if test="${pcf.kcLength == 0 && !(pcf.suggestedKcId > 0)}"><p><fmt:message key="collabkc.config.none"/></p></c:if>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" name="save" value="<fmt:message key="collabkc.save"/>"/>
</form>
