<%-- Frame of every full page: its title, the user's links (home pages, a new page, sign-out), the navigation bar, then its body
     and the landing in an application. --%><%@
 include file="/WEB-INF/jspf/taglibs.jspf" %><%@
 taglib prefix="decorator" uri="http://www.opensymphony.com/sitemesh/decorator" %>
<html dir="<c:out value="${sessionScope.LOCALE_RENDERING_DIRECTION}" default="ltr"/>">
<head>
  <title><decorator:title default="Portal"/></title>
  <link rel="stylesheet" type="text/css" href="<c:url value="/portal/portal.css"/>"/>
  <decorator:head/>
</head>
<body>
<div class="header">
  <c:if test="${not empty pageContext.request.remoteUser}">
    <%-- The page's navMenu meta property, else the navigation item of its path, selects the menu. --%>
    <c:set var="navMenu"><decorator:getProperty property="meta.navMenu"/></c:set>
    <c:if test="${empty navMenu}"><c:set var="navMenu" value="${requestScope['$navContentId']}"/></c:if>
    <c:if test="${not empty navMenu}"><c:set var="meta.navMenu" value="${navMenu}" scope="request"/></c:if>
    <p class="user">
      <c:out value="${pageContext.request.remoteUser}"/>
      | <a href="<c:url value="/portal/globalHome.do"/>"><fmt:message key="portal.home"/></a>
      | <a href="<c:url value="/portal/myStartPage.do"/>"><fmt:message key="page.mystart"/></a>
      | <a href="<c:url value="/portal/createPage.do"/>"><fmt:message key="page.create.title"/></a>
      <c:if test="${sessionScope.isPortalAdmin}">| <a href="<c:url value="/portal/systemHomePage.do"/>"><fmt:message key="page.systemhome.title"/></a>
        | <a href="<c:url value="/portal/wsrp/types.do"/>"><fmt:message key="wsrp.types.title"/></a></c:if>
      | <a href="<c:url value="/portal/apps.do"/>"><fmt:message key="apps.title"/></a>
      | <a href="<c:url value="/portal/myPreferences.do"/>"><fmt:message key="settings.user.title"/></a>
      <c:if test="${sessionScope.isPortalAdmin}">| <a href="<c:url value="/portal/siteSettings.do"/>"><fmt:message key="settings.site.title"/></a></c:if>
      | <a href="<c:out value="${pageContext.request.contextPath}"/>/auth/signout"><fmt:message key="portal.signout"/></a>
    </p>
    <tiles:insert definition="portal.navigation.state" flush="false"/>
  </c:if>
</div>
<div class="content">
  <decorator:body/>
</div>
<%-- /apps/<application>/<tab>/... lands a signed-in user on the last page of the apps environment with
     "#app=<application>&nav=<tab>;<content>": the application is opened, then its tab (data-nav) in its frame. --%>
<c:if test="${not empty pageContext.request.remoteUser}">
  <c:url var="landingUrl" value="/portal/apps.do"><c:param name="topNavigationId" value=""/></c:url>
  <script type="text/javascript">
    var landing = new URLSearchParams(location.hash.substring(1).split(";")[0]);
    var landingTab = document.querySelector("a[data-nav='" + CSS.escape(landing.get("nav") || "") + "']");
    if (landing.get("app") && landing.get("app") != new URLSearchParams(location.search).get("topNavigationId")) {
      location.replace("<ap2:escapeJS>${landingUrl}</ap2:escapeJS>" + encodeURIComponent(landing.get("app")) + location.hash);
    } else if (landingTab) {
      frames["content"].location = landingTab.href;
    }
  </script>
</c:if>
</body>
</html>
