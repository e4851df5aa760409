/*
 * Static helpers for portal pages that share no mutable state. getResourceAsStream opens a
 * connection to a resource named either by an absolute http or https URL or by a path resolved
 * against the suite's private link root; on any failure it logs and returns null.
 * createAndAddPortletsToPage builds portlets with localized default names, creates them through
 * PortletService and places them on a page through PageService. findAvailablePageIds uses
 * findPageIds to turn page UUIDs into IDs, then nulls out those that the page service reports as
 * unavailable.
 */
package com.torneno.ap2.util;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.services.ServiceContext;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.util.BundleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class PageUtils {

    private final static String LOG_NAME = PageUtils.class.getName();
    private final static Logger LOG = Logger.getLogger(LOG_NAME);

    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    private static final String HTTPS_PROTOCOL = "https";

    private final static String KEYSTORE_FILE = "javax.net.ssl.keyStore";
    private final static String KEYSTORE_PASS = "javax.net.ssl.keyStorePassword";

    /**
     * Frame given to every portlet built by createAndAddPortletsToPage.
     */
    public static final String PORTLET_FRAME_DEFAULT = "portlet.default";
    public static final String PORTLET_TYPE_GROUP_MESSAGE = "portal.portlet.groupmsg";
    public static final String PORTLET_TYPE_MD = "portal.portlet.md";    
    public static final String PORTLET_TYPE_WEBPAGE = "portal.portlet.webpage";
    public static final String PORTLET_TYPE_DT = "portal.portlet.dt";
    public static final String PORTLET_TYPE_COLLABKC = "portal.portlet.collabkc";
    public static final String PORTLET_TYPE_MINI = "portal.portlet.mini";
    public static final String PORTLET_TYPE_QUICK_TASK = "portal.portlet.quicktask";

    
    /**
     * Parameter name under which the page's group ID is attached to each new portlet.
     */
    private static final String KEY_GROUP_ID = "gid";
    
    /**
     * Bundle holding the default portlet names; the message keys below are looked up in it for the
     * requested locale.
     */
    private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.util.PageUtils";
    private static final String MESSAGES_PORTLET_KEY = "message.messages_portlet";
    private static final String DIRECTORY_PORTLET_KEY = "message.directory_portlet";
    private static final String WEBCHANNEL_PORTLET_KEY = "message.webchannel_portlet";
    private static final String DISCUSSIONTOPICS_PORTLET_KEY = "message.discussionstopics_portlet";
    private static final String MYPRIVATEKC_PORTLET_KEY = "message.myprivatekc_portlet";
    private static final String MYWEBLOG_PORTLET_KEY = "message.myweblog_portlet";
    private static final String PORTLET_TYPE_REPORT = "portal.portlet.report";
    private static final String PORTLET_TYPE_PROCLAUNCH = "process.portlet.launcher";
    private static final String PROCLAUNCH_PORTLET_KEY = "message.proclaunch_portlet";
    private static final String REPORT_PORTLET_KEY = "message.report_portlet";


    /**
     * Every failure is logged and turned into a null return, so callers must check for null; on
     * success the caller owns the stream and must close it.
     */
    public static InputStream getResourceAsStream(HttpServletRequest request, String resourceURL) {
      String contextPath = null;
      SuiteConfiguration suite = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
      try {
        /*
         * Resolve resourceURL in one of the following ways:
         * 1) use a full path, if given
         * 2) prepend the private scheme link root
         */
        URL url = null;
        if (resourceURL.startsWith(HTTP) || resourceURL.startsWith(HTTPS)) {
            url = new URL(resourceURL);
        }
        else {
            String base = suite.getPrivateSchemeLinkRoot().toExternalForm();
            if (!base.endsWith("/")) base += "/";
            url = new URL(base + (resourceURL.startsWith("/") ? resourceURL.substring(1) : resourceURL));
        }
        URLConnection conn = url.openConnection();
        conn.connect();

        return conn.getInputStream();
      }
      catch (MalformedURLException me) {
        LOG.error("MalformedURLException caught: " + me);
        LOG.error("No connection to " + contextPath + resourceURL + " could be established");
      }
      catch (IOException ioe) {
        LOG.error("IOException caught: " + ioe);
      }
      catch (Exception e) {
        LOG.error("Exception caught: " + e);
      }
      return null;
    }

    public static void createAndAddPortletsToPage(Long pageId, Long pageGroupId, int numZones, String[] portletTypes,
                                                   String creatorUsername, PortletService pos, PageService pgs,
                                                   Locale locale, Map<String, String> portletNames)
      throws Exception {
        // get the resource bundle for the portlet names
        if (portletNames == null) portletNames = new HashMap<String, String>();
        ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, locale);
        // Defaults only fill types that have no name yet, so names supplied by the caller win; a
        // map passed in by the caller is modified in place.
        addDefaultIfMissing(portletNames, PORTLET_TYPE_GROUP_MESSAGE, BundleUtils.getText(rb, MESSAGES_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_MD, BundleUtils.getText(rb, DIRECTORY_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_WEBPAGE, BundleUtils.getText(rb, WEBCHANNEL_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_DT, BundleUtils.getText(rb, DISCUSSIONTOPICS_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_COLLABKC, BundleUtils.getText(rb, MYPRIVATEKC_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_MINI, BundleUtils.getText(rb, MYWEBLOG_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_REPORT, BundleUtils.getText(rb, REPORT_PORTLET_KEY));
        addDefaultIfMissing(portletNames, PORTLET_TYPE_PROCLAUNCH, BundleUtils.getText(rb, PROCLAUNCH_PORTLET_KEY));
        // An empty type array yields no portlets and, because of the check below, no service
        // calls.
        int numPortlets = portletTypes.length;
        Portlet[] portlets = new Portlet[numPortlets];

        Integer[] zones = new Integer[numPortlets];
        int[] positions = new int[numPortlets];
        for (int i = 0; i < numPortlets; i++) {
          portlets[i] = new Portlet();
          portlets[i].setCreator(creatorUsername);
          // Each portlet gets its own creation time, taken as it is built.
          portlets[i].setDateCreated(new Timestamp(System.currentTimeMillis()));
          portlets[i].setPublic(true);
          portlets[i].setShareable(false);
          portlets[i].setInheritsSecurity(true);
          portlets[i].setFrame(PORTLET_FRAME_DEFAULT);
          portlets[i].setPortletType(portletTypes[i]);
          // A type with no entry in the names map gets a null name.
          portlets[i].setName(portletNames.get(portletTypes[i]));
          //add the group id as a portlet parameter, if given
          if (pageGroupId != null) {
            Map<String, Object> portletParams = new HashMap<String, Object>();
            portletParams.put(KEY_GROUP_ID, pageGroupId.toString());
            portlets[i].setParameters(portletParams);
          }

          // Distribute evenly across the zones
          // and top to bottom.
          zones[i] = new Integer(i%numZones);
          // Round-robin placement: with 3 zones and 7 portlets, the zones are 0,1,2,0,1,2,0 and
          // the positions are 0,0,0,1,1,1,2. numZones must be at least 1, because zero makes the
          // modulo above throw ArithmeticException.
          positions[i] = i/numZones;
        }

        if (numPortlets > 0) {
          Long[] mids = pos.createPortlets(portlets);
          // The created IDs are passed index-aligned with zones and positions, so portlet i goes
          // to zones[i] at positions[i].
          pgs.addPortlets(pageId, mids, zones, positions);
        }
      }

      /**
       * Returns one entry per UUID, in input order: the page ID, or null when the UUID has no
       * binding or the page service reports a result code below 1. For example, UUIDs a, b, c with
       * b unbound are queried as 10, -1, 12; if the codes come back as 1, 0, 1, the result is 10,
       * null, 12.
       */
      public static List<Long> findAvailablePageIds(List<String> pageUuids, ServiceContext sc) {
    	  List<Long> pageIds = findPageIds(sc, pageUuids);
    	  
          // handle missing page bindings
	      Collections.replaceAll(pageIds, null, -1L);
	      
	      PageService ps = ServiceLocator.getPageService(sc);
	      // Unbound UUIDs were turned into -1 above, so the array handed to getPagesList holds no
	      // null entries.
	      ResultList availablePages = ps.getPagesList(pageIds.toArray(new Long[0]));
	      
	      Integer[] resultCodes = availablePages.getResultCodes();
	      for (int i = 0; i < resultCodes.length; i++) {
	          // Result codes are matched to pageIds by index.
	          if (resultCodes[i] < 1) pageIds.set(i, null);
	      }
	      
	      return pageIds;
      }
      
      /**
       * Resolves all UUIDs in one binding lookup; the returned list keeps input order and
       * duplicates, with null wherever a UUID has no portal page binding.
       */
      public static List<Long> findPageIds(ServiceContext sc, List<String> pageUuids) {
    	  BinderFacade bf = new BinderFacade(sc);
    	  Map<String, Long> bindings = bf.getBindingsForUuids(Type.PORTAL_PAGE, pageUuids);
    	  List<Long> correspondingPageIds = new ArrayList<Long>();
    	  for (String pageUuid : pageUuids) {
    		  correspondingPageIds.add(bindings.get(pageUuid));    		 
    	  }
    	  return correspondingPageIds;
      }

    /**
     * A key mapped to null counts as missing and is overwritten.
     */
    private static void addDefaultIfMissing(Map<String, String> m, String key, String value) {
      if (m.get(key) == null) {
        m.put(key, value);
      }
    }


}
