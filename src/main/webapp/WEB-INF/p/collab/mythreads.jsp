<%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:url var="exitUrl" value="${sessionScope.forumExitURL}"/>
<p><fmt:message key="collab.mythreads.none"/></p>
<p><a href="<c:out value="${exitUrl}"/>"><fmt:message key="collab.mythreads.back"/></a></p>
