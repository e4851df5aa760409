<%-- The body of a notice sent by e-mail, from the parameters the send-email service hands on (those of "subject",
     "sender", "message", "pageName" that the recipient's rule shows, "dateSent" in milliseconds), in the language
     and time zone /ntf/initEmailNtfRequest set for this session. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<jsp:useBean id="sent" class="java.util.Date"/><jsp:setProperty name="sent" property="time" value="${param.dateSent}"/>
<c:if test="${not empty param.subject}"><h2><c:out value="${param.subject}"/></h2></c:if>
<p><c:if test="${not empty param.sender}"><fmt:message key="ns.from"/> <c:out value="${param.sender}"/>, </c:if><fmt:formatDate value="${sent}" type="both"/></p>
<c:if test="${not empty param.message}"><p><c:out value="${param.message}"/></p></c:if>
<c:if test="${not empty param.pageName}"><p><c:out value="${param.pageName}"/></p></c:if>
