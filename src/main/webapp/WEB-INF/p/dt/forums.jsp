<%-- The forums the portlet monitors (form "ap_dtConfigForm"), a page of them at a time. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@ include file="/WEB-INF/p/dt/ids.jspf" %>
<tiles:insert definition="portal.rows" flush="false"><tiles:put name="source" value="com.torneno.ap2.p.dt.actions.ShowPortletForumsGrid"/><tiles:put name="form" beanName="ap_dtConfigForm" beanScope="request"/><tiles:put name="batchSize" value="10"/></tiles:insert>
<table class="forums">
  <tr><th><fmt:message key="dt.forum"/></th><th><fmt:message key="dt.threads"/></th><th><fmt:message key="dt.lastPost"/></th></tr>
  <c:forEach var="forum" items="${gridRows}">
    <c:url var="forumUrl" value="/p/dt/goToForum.do"><c:param name="forumId" value="${forum.id}"/><c:param name="pageId" value="${dtPage}"/><c:param name="portletId" value="${dtPortlet}"/></c:url>
    <tr>
      <td><a href="<c:out value="${forumUrl}"/>"><c:out value="${forum.name}"/></a> <c:out value="${forum.description}"/></td>
      <td><c:out value="${forum.numberOfThreads}"/></td>
      <td><fmt:formatDate value="${forum.lastPostDate}" type="both"/></td>
    </tr>
  </c:forEach>
</table>
<c:if test="${empty gridRows}"><p><fmt:message key="dt.noForums"/></p></c:if>
<c:url var="pagerUrl" value="/portal.do"><c:param name="$p" value="${dtPage}"/><c:param name="$i" value="${dtPortlet}"/></c:url>
<%@ include file="/WEB-INF/p/dt/pager.jspf" %>
<%@ include file="/WEB-INF/p/dt/links.jspf" %>
