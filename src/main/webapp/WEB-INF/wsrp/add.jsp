<%-- The three steps of adding a remote portlet type: the producer's address ("0"), one of the portlets it
     offers ("1"), then the name and description. A failed step names the step to go back to in "currentStep";
     a passed step posted its number in "currentStep". --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@
 page import="com.torneno.ap2.wsrp.configuration.AvailableRemotePortletsData, com.torneno.asi.components.browse.BrowseForm,
   com.torneno.services.WebServiceContextFactory, java.net.URLEncoder, org.apache.struts.Globals" %><%
  String step = (String) request.getAttribute("currentStep");
  if (step == null) {
    String passed = request.getParameter("currentStep");
    step = request.getAttribute(Globals.ERROR_KEY) != null || passed == null ? "0" : String.valueOf(Integer.parseInt(passed) + 1);
  }
  pageContext.setAttribute("step", step);
  if ("1".equals(step)) {
    BrowseForm browse = new BrowseForm();
    browse.setRootNodeId(URLEncoder.encode(request.getParameter("producerUrl"), "UTF-8"));
    pageContext.setAttribute("portlets", new AvailableRemotePortletsData().getList(
        WebServiceContextFactory.getServiceContext(request), browse));
  }
%>
<html>
<head>
  <title><fmt:message key="wsrp.add.title"/></title>
</head>
<body>
<h1><fmt:message key="wsrp.add.title"/></h1>
<%@ include file="/WEB-INF/jspf/messages.jspf" %>
<form method="post" action="<c:url value="/portal/wsrp/add.do"/>">
  <c:choose>
    <c:when test="${step == '0'}">
      <fmt:message key="wsrp.type.url"/> <input type="text" name="producerUrl" size="60" value="<c:out value="${param.producerUrl}"/>"/>
      <input type="hidden" name="currentStep" value="0"/>
    </c:when>
    <c:otherwise>
      <p><fmt:message key="wsrp.type.url"/>: <c:out value="${param.producerUrl}"/></p>
      <input type="hidden" name="producerUrl" value="<c:out value="${param.producerUrl}"/>"/>
    </c:otherwise>
  </c:choose>
  <c:if test="${step == '1'}">
    <c:if test="${empty portlets}"><p><fmt:message key="wsrp.add.noportlets"/></p></c:if>
    <table class="remoteportlets">
      <c:forEach var="portlet" items="${portlets}">
        <tr><td><input type="radio" name="portletHandle" value="<c:out value="${portlet.portletHandle}"/>"<c:if test="${portlet.portletHandle == param.portletHandle}"> checked="checked"</c:if>/></td>
          <td><c:out value="${portlet.title}"/></td><td><c:out value="${portlet.description}"/></td></tr>
      </c:forEach>
    </table>
    <input type="hidden" name="currentStep" value="1"/>
  </c:if>
  <c:if test="${step == '2'}">
    <p><fmt:message key="wsrp.type.handle"/>: <c:out value="${param.portletHandle}"/></p>
    <input type="hidden" name="portletHandle" value="<c:out value="${param.portletHandle}"/>"/>
    <p><fmt:message key="wsrp.type.name"/> <input type="text" name="name" value="<c:out value="${param.name}"/>"/></p>
    <p><fmt:message key="wsrp.type.description"/> <input type="text" name="description" size="60" value="<c:out value="${param.description}"/>"/></p>
  </c:if>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="${step == '2' ? 'portal.save' : 'wsrp.add.next'}"/>"/>
</form>
<p><a href="<c:url value="/portal/wsrp/types.do"/>"><fmt:message key="wsrp.types.title"/></a></p>
</body>
</html>
