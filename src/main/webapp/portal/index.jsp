<%-- Entry of an environment (/apps, /designer): the last page shown in it, else its start through the environment
     switch. --%><%@
 taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%@
 page import="com.torneno.ap2.PageFilter" %><%
  String lastPath = PageFilter.getLastPath(request);
  String lastQuery = PageFilter.getLastQueryString(request);
  if (lastPath != null) {
    pageContext.setAttribute("lastPage", lastQuery == null ? lastPath : lastPath + "?" + lastQuery);
  } %><c:choose><c:when test="${not empty lastPage}"><c:redirect url="${lastPage}"/></c:when><c:otherwise><c:redirect
 url="/portal/environment.do"/></c:otherwise></c:choose>
