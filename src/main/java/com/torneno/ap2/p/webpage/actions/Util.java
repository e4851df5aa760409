package com.torneno.ap2.p.webpage.actions;

import com.torneno.ap2.PortalRequest;

import javax.servlet.http.HttpServletRequest;

class Util {
  public static void hideContentsIfRecursive(HttpServletRequest request) {
    PortalRequest pq = PortalRequest.retrievePortalRequest( request );
    String savedUrl = null;
    // If the state cannot be read, savedUrl stays null and the link is shown.
    try { savedUrl = (String)pq.getCurrentPortletState().getAttribute( "url" ); } catch( Exception ignore ) {/* null should be ok default */}

    // Scheme, host, explicit port and context path are joined. A saved url written without the
    // port, even a default one, does not contain this string and keeps the link.
    String completeUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();

    //If the url is the same as or is contained in the current contextPath, we might end up with a recursive function call.
    //In this case we don't show the URL link on the page
    if( savedUrl == null || savedUrl.indexOf(completeUrl) == -1 ) {
      request.setAttribute( "ap_showlink", Boolean.TRUE );
    } else {
      request.setAttribute( "ap_showlink", Boolean.FALSE );
    }
  }
}
