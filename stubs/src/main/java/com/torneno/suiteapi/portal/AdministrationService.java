// Stand-in for the platform's portal administration service interface (portlet types, WSRP producers, site settings).
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.InvalidWSRPProducerURLException;
import com.torneno.suiteapi.portal.portlets.wsrp.consumer.PersistedWSRPProducer;

public interface AdministrationService {
  /** The results are a PortletType[]; batch size -1 means all. */
  ResultPage getPortletTypesPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder);

  /** The active types. */
  PortletType[] getPortletTypes();

  /** Null when no type has this definition. */
  PortletType getPortletType(String definition);

  /** Inserts the type, or replaces the one with the same definition. */
  void registerPortletType(PortletType portletType);

  /** Sets the state ("active" or "inactive") of the types with these definitions. */
  void updatePortletTypesState(String[] definitions, String state);

  /** Types whose definition matches the pattern (a trailing * matches any suffix); results are a PortletType[]. */
  ResultPage findPortletTypesPaging(String definitionPattern, String namePattern, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder);

  Long registerWSRPProducer(PersistedWSRPProducer producer);

  PersistedWSRPProducer getWSRPProducer(Long producerId);

  PersistedWSRPProducer getWSRPProducerFromURL(String producerUrl) throws InvalidWSRPProducerURLException;

  SiteLocaleSettings getSiteLocaleSettings();

  void setSiteLocaleSettings(SiteLocaleSettings settings) throws PrivilegeException;

  SiteTimeZoneSettings getSiteTimeZoneSettings();

  void setSiteTimeZoneSettings(SiteTimeZoneSettings settings);

  SiteCalendarSettings getSiteCalendarSettings();

  void setSiteCalendarSettings(SiteCalendarSettings settings);
}
