<%-- Settings of the web page portlet, saved as its in-portlet target: a url, or an expression giving one. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:url var="portletUrl" value="/portal/portlet.do"/>
<form method="post" action="<c:out value="${portletUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/p/webpage/save.do"/>
  <p><label><input type="radio" name="useProcessData" value="0"<c:if test="${webPageForm.useProcessData != '1'}"> checked="checked"</c:if>/> <fmt:message key="portlet.webpage.newUrl"/></label>
    <input type="text" name="newUrl" value="<c:out value="${webPageForm.newUrl}"/>" size="50"/></p>
  <p><label><input type="radio" name="useProcessData" value="1"<c:if test="${webPageForm.useProcessData == '1'}"> checked="checked"</c:if>/> <fmt:message key="portlet.webpage.expressionUrl"/></label>
    <input type="text" name="expressionUrl" value="<c:out value="${webPageForm.expressionUrl}"/>" size="50"/></p>
  <p><fmt:message key="portlet.webpage.size"/> <input type="text" name="size" value="<c:out value="${webPageForm.size}"/>" size="5"/></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portlet.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.cancel"/>"/>
</form>
