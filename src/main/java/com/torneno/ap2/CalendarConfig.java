/*
 * Reads calendar definitions from XML config files and works out the site's calendar settings.
 * Each parse call unmarshals one stream into Calendars and adds its entries to a shared map keyed
 * by id. finish has to run after all parsing: it adds the bootstrap calendar if no file listed it,
 * builds the site settings and writes them back through the globalization service. The getters
 * then read that map and the settings that finish built.
 */
package com.torneno.ap2;

import com.torneno.common.config.ConfigObject;
import com.torneno.globalization.CalendarUtils;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.CalendarSetting;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.util.BundleUtils;
import com.torneno.util.JAXBUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

public class CalendarConfig extends ConfigObject {

  /**
   * Keyed by calendar id, so a later entry with the same id, from the same file or another one,
   * replaces the earlier entry.
   */
  private final Map<String, CalendarSetting> calendarSettingsMap = new HashMap<String, CalendarSetting>();
  private SiteCalendarSettings siteCalendarSettings;
  private final GlobalizationService globalizationService;
  private final String bootstrapCalendarId;

  public CalendarConfig() {
    this(ServiceLocator.getGlobalizationService(ServiceLocator.getAdministratorServiceContext()),
        CalendarUtils.getBootstrapCalendarId());
  }

  public CalendarConfig(GlobalizationService globalizationService, String bootstrapCalendarId) {
    this.globalizationService = globalizationService;
    this.bootstrapCalendarId = bootstrapCalendarId;
  }

  @Override
  public void parse(InputStream is, String path) throws Exception {
    List<CalendarSetting> settings = ((Calendars) JAXBUtils.unmarshal(is, Calendars.class)).calendars;
    if (settings != null) {
      for (Iterator<CalendarSetting> i = settings.iterator(); i.hasNext();) {
        CalendarSetting cs = i.next();
        // The source path is stored on each setting so that getIdToDisplayNameMap can load the
        // resource bundle found at that path.
        cs.setPath(path);
        calendarSettingsMap.put(cs.getId(), cs);
      }
    }
  }

  @Override
  public void finish() throws Exception {
    SiteCalendarSettings dbSiteCalendarSettings = globalizationService.getSiteCalendarSettings();
    // A stored primary id wins when there is one. With no stored settings, or a null stored id,
    // the bootstrap id is used, and the sitewide flag stays false unless stored settings say
    // otherwise.
    String primaryCalendarID = bootstrapCalendarId;
    boolean isSitewideCalendar = false;
    if (dbSiteCalendarSettings != null) {
      String dbPrimaryCalendarId = dbSiteCalendarSettings.getPrimaryCalendarID();
      if (dbPrimaryCalendarId != null) {
        primaryCalendarID = dbPrimaryCalendarId;
      }
      isSitewideCalendar = dbSiteCalendarSettings.isSitewideCalendar();
    }
    // Makes sure the bootstrap calendar is always in the map after finish, even when no file
    // defines it; this entry never has setPath called on it.
    if (calendarSettingsMap.get(bootstrapCalendarId) == null) {
      CalendarSetting setting = new CalendarSetting(bootstrapCalendarId, bootstrapCalendarId);
      calendarSettingsMap.put(setting.getId(), setting);
    }

    siteCalendarSettings = new SiteCalendarSettings();
    siteCalendarSettings.setPrimaryCalendarID(primaryCalendarID);
    siteCalendarSettings.setSitewideCalendar(isSitewideCalendar);
    // The newly built settings are handed back to the service, including the primary id that was
    // resolved above.
    globalizationService.setSiteCalendarSettings(siteCalendarSettings);
  }

  public List<CalendarSetting> getSupportedCalendarSettings() {
    // Returns a read-only snapshot whose order comes from the hash map, not from the order in the
    // files.
    return Collections.unmodifiableList(new ArrayList<CalendarSetting>(calendarSettingsMap.values()));
  }

  /**
   * Null until finish has run.
   */
  public SiteCalendarSettings getSiteCalendarSettings() {
    return siteCalendarSettings;
  }

  public Map<String, String> getIdToDisplayNameMap(Locale locale) {
    // An empty map returns the shared immutable empty map; otherwise the caller gets a new mutable
    // map.
    if (calendarSettingsMap.isEmpty()) {
      return Collections.emptyMap();
    } else {
      Map<String, String> toReturn = new HashMap<String, String>();

      for (CalendarSetting currentCalendarSetting : calendarSettingsMap.values()) {
        String key = currentCalendarSetting.getId();
        String displayNameKey = currentCalendarSetting.getDisplayNameKey();
        toReturn.put(key,
            BundleUtils.getText(BundleUtils.getJspBundle(currentCalendarSetting.getPath(), locale), displayNameKey));
      }

      return toReturn;
    }
  }

  @XmlRootElement
  public static class Calendars {
    @XmlElement(name = "calendar")
    public List<CalendarSetting> calendars = new ArrayList<CalendarSetting>();
  }
}
