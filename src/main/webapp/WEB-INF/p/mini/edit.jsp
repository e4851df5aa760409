<%-- The editor: the text and the buttons, routed by their "action". Approval hides publishing from editors. --%><%@
 include file="/WEB-INF/p/mini/head.jspf" %>
<c:set var="mini" value="${requestScope.ap_miniForm}"/>
<form method="post" action="<c:out value="${miniPost}"/>"><%@ include file="/WEB-INF/p/mini/fields.jspf" %>
  <input type="hidden" name="$t" value="/p/mini/route.do"/>
  <input type="hidden" name="approvalRequired" value="<c:out value="${mini.approvalRequired}"/>"/>
  <input type="hidden" name="versioned" value="<c:out value="${mini.versioned}"/>"/>
  <textarea name="text" rows="12" cols="70"><c:out value="${mini.text}"/></textarea><br/>
  <button type="submit" name="action" value="save"><fmt:message key="portlet.mini.savedraft"/></button>
  <c:choose>
    <c:when test="${mini.approvalRequired}"><button type="submit" name="action" value="submit"><fmt:message key="portlet.mini.submit"/></button></c:when>
    <c:otherwise><button type="submit" name="action" value="publish"><fmt:message key="portlet.mini.publish"/></button></c:otherwise>
  </c:choose>
  <button type="submit" name="action" value="discard"><fmt:message key="portlet.mini.discard"/></button>
  <button type="submit" name="action" value="cancel"><fmt:message key="portlet.mini.cancel"/></button>
</form>
