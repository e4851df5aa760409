<%-- After an upload (a multipart post, which cannot be handed to the portal page) the browser is sent to
     the page, at the folder the address names. --%><%@ include file="/WEB-INF/jspf/taglibs.jspf" %>
<c:redirect url="/portal.do"><c:param name="$p" value="${param['$p']}"/><c:param name="$i" value="${param['$i']}"/><c:param name="currentId" value="${param.currentId}"/><c:param name="currentType" value="Folder"/></c:redirect>
