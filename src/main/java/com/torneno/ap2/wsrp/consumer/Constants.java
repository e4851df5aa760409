package com.torneno.ap2.wsrp.consumer;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import org.apache.wsrp4j.commons.util.Modes;
import org.apache.wsrp4j.commons.util.WindowStates;

public class Constants
{
  /**
   * The character encoding set used by the Consumer to encode the URL parameters. The constant is set with the value
   * <code>UTF-8</code>.
   */
  public static final String WSRP_URL_PARAMETER_ENCODING = "UTF-8";

  /**
   * The name of the consumer proxy. The constant is set with the value <code>WSRPConsumerProxy</code>.
   */
  public static final String WSRP_CONSUMER_PROXY = "WSRPConsumerProxy";

  // all Producer locales that the consumer supports.
  public static final String[] SUPPORTED_LOCALES = initSupportedLocales();

  // all Producer MIME types that the consumer supports.
  public static final String[] SUPPORTED_MIME_TYPES = initSupportedMimeTypes();

  // all Producer character sets that the consumer supports.
  public static final String[] SUPPORTED_CHARACTER_ENCODING_SET = initSupportedCharacterEncodingSet();

  // all WSRP modes that the consumer support
  public static final String[] SUPPORTED_WSRP_MODES = initSupportedWSRPModes();

  // all WSRP states that the consumer support
  public static final String[] SUPPORTED_WSRP_WINDOW_STATES = initSupportedWSRPStates();

  /**
   * Runs during class initialisation, so loading Constants already calls the administration
   * service. Locale names use '-' instead of '_', for example en_US becomes "en-US".
   */
  private static String[] initSupportedLocales()
  {
    ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
    AdministrationService adminSvc = ServiceLocator.getPortalAdministrationService(sc);
    SiteLocaleSettings siteLocaleSettings = adminSvc.getSiteLocaleSettings();
    LocaleSetting[] localeSettings = siteLocaleSettings.getLocaleSettings();
    Locale primaryLocale = siteLocaleSettings.getPrimaryLocale();

    // The array has exactly one slot per locale setting. The primary locale goes in slot 0 and the
    // others fill slots 1 onward. Every slot is filled only when the primary locale appears
    // exactly once among the settings.
    String supportedLocales[] = new String[localeSettings.length];
    // set primary locale as the first locale in the list
    supportedLocales[0] = primaryLocale.toString().replace('_', '-');

    // set the rest of the secondary locales
    int slCount = 0; // use a counter since when one of the secondary locales are the same as primary locale, we have
                     // to skip adding it to the supportedLocales
    for (int i = 0; i < supportedLocales.length; i++)
    {
      Locale currentLocale = localeSettings[i].getLocale();
      if (!currentLocale.equals(primaryLocale))
      {
        slCount++;
        supportedLocales[slCount] = currentLocale.toString().replace('_', '-');
      }
    }

    return supportedLocales;
  }

  private static String[] initSupportedCharacterEncodingSet()
  {
    // Reuses the URL parameter encoding, so the only advertised character set is "UTF-8".
    return new String[] { WSRP_URL_PARAMETER_ENCODING };
  }

  private static String[] initSupportedMimeTypes()
  {
    return new String[] { "text/html" };
  }

  private static String[] initSupportedWSRPModes()
  {
    // Each JSR-168 mode the portal supports is mapped to its WSRP name. The result has one entry
    // per supported mode.
    Set jsr168Modes = com.torneno.ap2.p.jsr168.Constants.SUPPORTED_PORTLET_MODES;
    Iterator modesItr = jsr168Modes.iterator();
    List supportedModes = new ArrayList();
    while (modesItr.hasNext())
    {
      supportedModes.add(Modes.getWsrpModeFromJsrPortletMode((PortletMode) modesItr.next()).getValue());
    }

    return (String[]) supportedModes.toArray(new String[] {});
  }

  private static String[] initSupportedWSRPStates()
  {
    // Window states are mapped from JSR-168 to WSRP names in the same way as the modes above.
    Set jsr168States = com.torneno.ap2.p.jsr168.Constants.SUPPORTED_WINDOW_STATES;
    Iterator statesItr = jsr168States.iterator();
    List supportedWindowStates = new ArrayList();
    while (statesItr.hasNext())
    {
      supportedWindowStates
        .add(WindowStates.getWsrpStateFromJsrPortletState((WindowState) statesItr.next()).getValue());
    }

    return (String[]) supportedWindowStates.toArray(new String[] {});
  }
}
