<%-- A new or changed group message with its link and the days until it expires, saved as the portlet's target. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="f" value="${groupMessageForm}"/>
<c:url var="portletUrl" value="/portal/portlet.do"/>
<form method="post" action="<c:out value="${portletUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="$t" value="/p/groupmsg/save.do"/>
  <input type="hidden" name="id" value="<c:out value="${f.id}"/>"/>
  <p><fmt:message key="portlet.message.text"/><br/><textarea name="message" rows="4" cols="40"><c:out value="${f.message}"/></textarea></p>
  <%@ include file="/WEB-INF/p/leadermsg/linkfields.jspf" %>
  <p><fmt:message key="portlet.groupmessage.expirationDays"/> <input type="text" name="expirationDays" value="<c:out value="${f.expirationDays}"/>" size="4"/></p>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portlet.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.cancel"/>"/>
</form>
