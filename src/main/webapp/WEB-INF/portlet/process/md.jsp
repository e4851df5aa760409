<%-- The group a directory portlet shows, with its members and a link to its settings. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<h4><c:out value="${directoryForm.group.groupName}"/></h4>
<c:import url="/ag/group/users.do"/>
<p><a href="<c:url value="/portal/portlet.do"><c:param name="$p" value="${requestScope['$p']}"/><c:param name="$i" value="${pageScope['$i']}"/><c:param name="$t" value="/portlet/md/prepare.do"/></c:url>"><fmt:message key="portlet.process.configure"/></a></p>
