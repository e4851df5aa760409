<%-- Group messages of the portlet, current or expired, a page at a time; in its edit list each one can be
     edited, archived, moved or deleted, and the page size set. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<tiles:importAttribute name="privileges" ignore="true"/>
<c:set var="pid" value="${pageScope['$i']}"/>
<c:set var="f" value="${groupMessageForm}"/>
<c:url var="portletUrl" value="/portal/portlet.do"/>
<c:set var="target" value="${f.edit ? '/p/groupmsg/edit.do' : ''}"/>
<p><c:forEach var="cat" items="current,expired">
  <c:url var="catUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="${target}"/><c:param name="category" value="${cat}"/></c:url>
  <a href="<c:out value="${catUrl}"/>"><fmt:message key="portlet.groupmessage.${cat}"/></a>
</c:forEach></p>
<c:forEach var="m" items="${f.groupMessages}">
  <div class="groupmessage">
    <p><c:out value="${m.message}"/></p>
    <c:set var="lnk" value="${m.link}"/><%@ include file="/WEB-INF/p/leadermsg/link.jspf" %>
    <c:if test="${f.edit}">
      <c:url var="editUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/groupmsg/save.do"/><c:param name="id" value="${m.id}"/><c:param name="category" value="${f.category}"/></c:url>
      <a href="<c:out value="${editUrl}"/>"><fmt:message key="portlet.edit"/></a>
      <c:forEach var="action" items="save:archive,move:-1,move:1,remove:0">
        <c:set var="step" value="${fn:substringAfter(action, ':')}"/>
        <form method="post" action="<c:out value="${portletUrl}"/>" style="display:inline">
          <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
          <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
          <input type="hidden" name="$t" value="/p/groupmsg/<c:out value="${fn:substringBefore(action, ':')}"/>.do"/>
          <input type="hidden" name="id" value="<c:out value="${m.id}"/>"/>
          <input type="hidden" name="category" value="<c:out value="${f.category}"/>"/>
          <c:choose><c:when test="${step == 'archive'}"><input type="hidden" name="action" value="archive"/></c:when>
            <c:otherwise><input type="hidden" name="moveTo" value="<c:out value="${step}"/>"/></c:otherwise></c:choose>
          <%@ include file="/WEB-INF/jspf/token.jspf" %>
          <input type="submit" value="<fmt:message key="portlet.${step == 'archive' ? 'archive' : step == '0' ? 'delete' : step == '1' ? 'down' : 'up'}"/>"/>
        </form>
      </c:forEach>
    </c:if>
  </div>
</c:forEach>
<p><c:forEach var="dir" items="prev,next">
  <c:if test="${dir == 'prev' ? f.previous : f.next}">
    <c:url var="pageUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="${target}"/><c:param name="category" value="${f.category}"/><c:param name="startIndex" value="${dir == 'prev' ? f.prevIndex : f.nextIndex}"/></c:url>
    <a href="<c:out value="${pageUrl}"/>"><fmt:message key="portlet.groupmessage.${dir}"/></a>
  </c:if>
</c:forEach></p>
<c:if test="${f.edit}">
  <form method="post" action="<c:out value="${portletUrl}"/>">
    <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
    <input type="hidden" name="$i" value="<c:out value="${pid}"/>"/>
    <input type="hidden" name="$t" value="/p/groupmsg/save.do"/>
    <input type="hidden" name="action" value="update_batch_size"/>
    <fmt:message key="portlet.groupmessage.batchSize"/> <input type="text" name="batchSize" value="<c:out value="${f.batchSize}"/>" size="3"/>
    <%@ include file="/WEB-INF/jspf/token.jspf" %>
    <input type="submit" value="<fmt:message key="portlet.save"/>"/>
  </form>
</c:if>
<c:if test="${privileges >= 2 or f.edit}">
  <c:url var="addUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/groupmsg/save.do"/></c:url>
  <c:url var="listUrl" value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pid}"/><c:param name="$t" value="/p/groupmsg/edit.do"/></c:url>
  <p><a href="<c:out value="${addUrl}"/>"><fmt:message key="portlet.groupmessage.add"/></a>
    | <a href="<c:out value="${listUrl}"/>"><fmt:message key="portlet.messages.edit"/></a></p>
</c:if>
