<%-- A new or changed leader message with its image and link; posted alone, as it carries a file. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %>
<tiles:importAttribute name="$i" ignore="true"/>
<c:set var="f" value="${leaderMessageForm}"/>
<c:url var="saveUrl" value="/p/leadermsg/save.do"/>
<form method="post" enctype="multipart/form-data" action="<c:out value="${saveUrl}"/>">
  <input type="hidden" name="$p" value="<c:out value="${requestScope['$p']}"/>"/>
  <input type="hidden" name="$i" value="<c:out value="${pageScope['$i']}"/>"/>
  <input type="hidden" name="id" value="<c:out value="${f.id}"/>"/>
  <p><fmt:message key="portlet.message.title"/> <input type="text" name="title" value="<c:out value="${f.title}"/>"/></p>
  <p><fmt:message key="portlet.message.text"/><br/><textarea name="message" rows="4" cols="40"><c:out value="${f.message}"/></textarea></p>
  <p><fmt:message key="portlet.message.image"/> <input type="file" name="file"/></p>
  <%@ include file="/WEB-INF/p/leadermsg/linkfields.jspf" %>
  <%@ include file="/WEB-INF/jspf/token.jspf" %>
  <input type="submit" value="<fmt:message key="portlet.save"/>"/>
  <input type="submit" name="org.apache.struts.taglib.html.CANCEL" value="<fmt:message key="portlet.cancel"/>"/>
</form>
