// Stand-in for the platform's portal administration engine: portlet types, WSRP producers and site settings, in memory.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.PortletType;
import com.torneno.suiteapi.portal.SiteCalendarSettings;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.portal.SiteTimeZoneSettings;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.InvalidWSRPProducerURLException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Callers get copies, since the project's side localizes the portlet types it is handed in place. */
public class PortalAdministrationEngine implements AdministrationService {

  private static final Map<String, PortletType> PORTLET_TYPES = new LinkedHashMap<String, PortletType>();
  private static final Map<Long, PersistedWSRPProducer> PRODUCERS = new LinkedHashMap<Long, PersistedWSRPProducer>();
  private static long nextProducerId = 1;
  private static SiteLocaleSettings siteLocaleSettings = new SiteLocaleSettings();
  private static SiteTimeZoneSettings siteTimeZoneSettings = new SiteTimeZoneSettings();
  private static SiteCalendarSettings siteCalendarSettings = new SiteCalendarSettings();

  private final String user;

  public PortalAdministrationEngine(ServiceContext sc) {
    this.user = Engines.username(sc);
  }

  /** The site languages as stored before start. */
  static void seedSiteLocaleSettings(SiteLocaleSettings settings) {
    synchronized (Engines.LOCK) {
      siteLocaleSettings = copy(settings);
    }
  }

  static boolean isRegistered(String definition) {
    synchronized (Engines.LOCK) {
      return PORTLET_TYPES.containsKey(definition);
    }
  }

  private static PortletType copy(PortletType type) {
    PortletType copy = new PortletType();
    copy.setDefinition(type.getDefinition());
    copy.setName(type.getName());
    copy.setDescription(type.getDescription());
    copy.setState(type.getState());
    copy.setEditable(type.getEditable());
    copy.setExtensions(type.getExtensions());
    return copy;
  }

  private static List<PortletType> copies(String definitionPattern, String namePattern) {
    List<PortletType> types = new ArrayList<PortletType>();
    for (PortletType type : PORTLET_TYPES.values()) {
      if (matches(definitionPattern, type.getDefinition()) && matches(namePattern, type.getName())) {
        types.add(copy(type));
      }
    }
    return types;
  }

  /** Null matches anything; a trailing * matches any suffix. */
  private static boolean matches(String pattern, String value) {
    if (pattern == null) {
      return true;
    }
    if (value == null) {
      return false;
    }
    return pattern.endsWith("*") ? value.startsWith(pattern.substring(0, pattern.length() - 1)) : value.equals(pattern);
  }

  private static Comparator<PortletType> order(Integer sortProperty) {
    if (PortletType.SORT_BY_DESCRIPTION.equals(sortProperty)) {
      return Listing.by(PortletType::getDescription);
    }
    if (PortletType.SORT_BY_STATE.equals(sortProperty)) {
      return Listing.by(PortletType::getState);
    }
    return Listing.by(PortletType::getName);
  }

  @Override
  public ResultPage getPortletTypesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder) {
    return findPortletTypesPaging(null, null, startIndex, batchSize, sortProperty, sortOrder);
  }

  /** The types in use, those whose state is "active"; the paged lists hold types in every state. */
  @Override
  public PortletType[] getPortletTypes() {
    synchronized (Engines.LOCK) {
      List<PortletType> active = copies(null, null);
      active.removeIf(type -> !"active".equals(type.getState()));
      return Listing.toArray(active, PortletType.class);
    }
  }

  @Override
  public PortletType getPortletType(String definition) {
    synchronized (Engines.LOCK) {
      PortletType type = PORTLET_TYPES.get(definition);
      return type == null ? null : copy(type);
    }
  }

  @Override
  public void registerPortletType(PortletType portletType) {
    synchronized (Engines.LOCK) {
      PORTLET_TYPES.put(portletType.getDefinition(), copy(portletType));
    }
  }

  @Override
  public void updatePortletTypesState(String[] definitions, String state) {
    synchronized (Engines.LOCK) {
      for (String definition : definitions) {
        PortletType type = PORTLET_TYPES.get(definition);
        if (type != null) {
          type.setState(state);
        }
      }
    }
  }

  @Override
  public ResultPage findPortletTypesPaging(String definitionPattern, String namePattern, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder) {
    synchronized (Engines.LOCK) {
      return Listing.page(copies(definitionPattern, namePattern), order(sortProperty), sortOrder, startIndex,
          batchSize, PortletType.class);
    }
  }

  private static PersistedWSRPProducer copy(PersistedWSRPProducer producer) {
    PersistedWSRPProducer copy = new PersistedWSRPProducer();
    copy.setId(producer.getId());
    copy.setVersion(producer.getVersion());
    copy.setProducerURL(producer.getProducerURL());
    copy.setRegistrationHandle(producer.getRegistrationHandle());
    copy.setRegistrationState(producer.getRegistrationState());
    return copy;
  }

  /** A producer already stored under the same URL is updated and keeps its id. */
  @Override
  public Long registerWSRPProducer(PersistedWSRPProducer producer) {
    synchronized (Engines.LOCK) {
      PersistedWSRPProducer stored = copy(producer);
      for (PersistedWSRPProducer existing : PRODUCERS.values()) {
        if (existing.getProducerURL() != null && existing.getProducerURL().equals(producer.getProducerURL())) {
          stored.setId(existing.getId());
        }
      }
      if (stored.getId() == null) {
        stored.setId(Long.valueOf(nextProducerId++));
      }
      PRODUCERS.put(stored.getId(), stored);
      return stored.getId();
    }
  }

  @Override
  public PersistedWSRPProducer getWSRPProducer(Long producerId) {
    synchronized (Engines.LOCK) {
      PersistedWSRPProducer producer = PRODUCERS.get(producerId);
      return producer == null ? null : copy(producer);
    }
  }

  @Override
  public PersistedWSRPProducer getWSRPProducerFromURL(String producerUrl) throws InvalidWSRPProducerURLException {
    synchronized (Engines.LOCK) {
      for (PersistedWSRPProducer producer : PRODUCERS.values()) {
        if (producer.getProducerURL() != null && producer.getProducerURL().equals(producerUrl)) {
          return copy(producer);
        }
      }
    }
    throw new InvalidWSRPProducerURLException("No producer registered at " + producerUrl);
  }

  @Override
  public SiteLocaleSettings getSiteLocaleSettings() {
    synchronized (Engines.LOCK) {
      return copy(siteLocaleSettings);
    }
  }

  /** Only system administrators change the site languages. */
  @Override
  public void setSiteLocaleSettings(SiteLocaleSettings settings) throws PrivilegeException {
    if (!Directory.get().isSystemAdministrator(user)) {
      throw new PrivilegeException("Only system administrators change the site languages");
    }
    synchronized (Engines.LOCK) {
      siteLocaleSettings = copy(settings);
    }
  }

  private static SiteLocaleSettings copy(SiteLocaleSettings settings) {
    SiteLocaleSettings copy = new SiteLocaleSettings();
    copy.setPrimaryLocale(settings.getPrimaryLocale());
    copy.setSitewideLocale(settings.isSitewideLocale());
    LocaleSetting[] from = settings.getLocaleSettings() == null ? new LocaleSetting[0] : settings.getLocaleSettings();
    LocaleSetting[] to = new LocaleSetting[from.length];
    for (int i = 0; i < from.length; i++) {
      to[i] = new LocaleSetting();
      to[i].setLocale(from[i].getLocale());
      to[i].setEnabled(from[i].isEnabled());
    }
    copy.setLocaleSettings(to);
    return copy;
  }

  @Override
  public SiteTimeZoneSettings getSiteTimeZoneSettings() {
    synchronized (Engines.LOCK) {
      return copy(siteTimeZoneSettings);
    }
  }

  @Override
  public void setSiteTimeZoneSettings(SiteTimeZoneSettings settings) {
    synchronized (Engines.LOCK) {
      siteTimeZoneSettings = copy(settings);
    }
  }

  private static SiteTimeZoneSettings copy(SiteTimeZoneSettings settings) {
    SiteTimeZoneSettings copy = new SiteTimeZoneSettings();
    copy.setPrimaryTimeZone(settings.getPrimaryTimeZone());
    copy.setSitewideTimeZone(settings.isSitewideTimeZone());
    return copy;
  }

  @Override
  public SiteCalendarSettings getSiteCalendarSettings() {
    synchronized (Engines.LOCK) {
      return copy(siteCalendarSettings);
    }
  }

  @Override
  public void setSiteCalendarSettings(SiteCalendarSettings settings) {
    synchronized (Engines.LOCK) {
      siteCalendarSettings = copy(settings);
    }
  }

  private static SiteCalendarSettings copy(SiteCalendarSettings settings) {
    SiteCalendarSettings copy = new SiteCalendarSettings();
    copy.setPrimaryCalendarID(settings.getPrimaryCalendarID());
    copy.setSitewideCalendar(settings.isSitewideCalendar());
    return copy;
  }
}
