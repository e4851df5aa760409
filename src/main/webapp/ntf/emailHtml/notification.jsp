<%-- The body of a notice sent by e-mail, from the parameters the send-email service hands on ("subject", "sender",
     "message", "pageName", "dateSent" in milliseconds), in the language and time zone /ntf/initEmailNtfRequest set
     for this session. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<jsp:useBean id="sent" class="java.util.Date"/><jsp:setProperty name="sent" property="time" value="${param.dateSent}"/>
<h2><c:out value="${param.subject}"/></h2>
<p><fmt:message key="ns.from"/> <c:out value="${param.sender}"/>, <fmt:formatDate value="${sent}" type="both"/></p>
<p><c:out value="${param.message}"/></p>
<c:if test="${not empty param.pageName}"><p><c:out value="${param.pageName}"/></p></c:if>
