<%-- Leader messages of the portlet; in its edit list each one can be edited, moved or deleted. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<tiles:importAttribute name="privileges" ignore="true"/>
<c:set var="pid" value="${pageScope['$i']}"/>
<c:url var="portletUrl" value="/portal/portlet.do"/>
<c:forEach var="m" items="${leaderMessageForm.leaderMessages}" varStatus="s">
  <div class="leadermessage">
    <h4><c:out value="${m.title}"/></h4>
    <c:if test="${not empty m.imageUrl}"><c:url var="imageUrl" value="/p/leadermsg/image.none"><c:param name="id" value="${m.imageUrl}"/></c:url><img src="<c:out value="${imageUrl}"/>" alt=""/></c:if>
    <p><c:out value="${m.message}"/></p>
    <c:set var="lnk" value="${m.link}"/><%@ include file="link.jspf" %>
    <c:if test="${leaderMessageForm.edit}">
      <c:url var="editUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/leadermsg/save.do"/><c:param name="id" value="${m.id}"/></c:url>
      <a href="<c:out value="${editUrl}"/>"><fmt:message key="portlet.edit"/></a>
      <c:forEach var="action" items="move:-1,move:1,remove:0">
        <c:set var="step" value="${fn:substringAfter(action, ':')}"/>
        <form method="post" action="<c:out value="${portletUrl}"/>" style="display:inline">
          <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
          <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
          <input type="hidden" name="$t" value="/p/leadermsg/<c:out value="${fn:substringBefore(action, ':')}"/>.do"/>
          <input type="hidden" name="id" value="<c:out value="${m.id}"/>"/>
          <input type="hidden" name="moveTo" value="<c:out value="${step}"/>"/>
          <%@ include file="/WEB-INF/jspf/token.jspf" %>
          <input type="submit" value="<fmt:message key="portlet.${step == '0' ? 'delete' : step == '1' ? 'down' : 'up'}"/>"/>
        </form>
      </c:forEach>
    </c:if>
  </div>
</c:forEach>
<c:if test="${privileges >= 2 or leaderMessageForm.edit}">
  <c:url var="addUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/leadermsg/save.do"/></c:url>
  <c:url var="listUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/leadermsg/edit.do"/></c:url>
  <p><a href="<c:out value="${addUrl}"/>"><fmt:message key="portlet.leadermessage.add"/></a>
    | <a href="<c:out value="${listUrl}"/>"><fmt:message key="portlet.messages.edit"/></a></p>
</c:if>
