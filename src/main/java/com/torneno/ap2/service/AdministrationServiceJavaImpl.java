/*
 * Wraps a backend AdministrationService so that portlet type lists come back with names and
 * descriptions translated into the caller's locale. The backend is injected through
 * setKougarService and the locale comes from the ServiceContext given to setServiceContext; both
 * must be set before either getter is called. localizePortletTypes edits the array in place, and
 * the deprecated full listing is also sorted by translated name.
 */
package com.torneno.ap2.service;

import com.torneno.ap2.LoadPortletTypes;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.PortletType;
import com.torneno.util.BundleUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class AdministrationServiceJavaImpl implements HybridServiceJavaComponent<AdministrationService>, ContextSensitiveService {

  private final static Logger LOG = Logger.getLogger(AdministrationServiceJavaImpl.class);
  private final static String TEXT_BUNDLE_PATH = "text.jsp.WEB-INF.portlet-type-config";

  private ServiceContext sc;
  private AdministrationService adminService;

  public void setServiceContext(ServiceContext sc) {
    this.sc = sc;
  }

  @Override
  public void setKougarService(AdministrationService as) {
    this.adminService = as;
  }

  public ResultPage getPortletTypesPaging(int startIndex, int batchSize, Integer sort, Integer order) {
    ResultPage rp = adminService.getPortletTypesPaging(startIndex, batchSize, sort, order);
    // The paged results are localized but keep the backend's order; only getPortletTypes sorts.
    localizePortletTypes((PortletType[]) rp.getResults(), sc.getLocale());
    return rp;
  }

  @Deprecated
  public PortletType[] getPortletTypes() {
    PortletType[] portletTypes = adminService.getPortletTypes();
    localizePortletTypes(portletTypes, sc.getLocale());
    // Sorting follows localization so the order matches the names the user sees.
    Arrays.sort(portletTypes, new PortletTypeComparator());
    return portletTypes;
  }

  public void localizePortletTypes(PortletType[] portletTypes, Locale targetLocale) {
    try {
      LoadPortletTypes portlets = (LoadPortletTypes) ConfigObjectRepository.getConfigObject(LoadPortletTypes.class);
      int numPortletTypes = portletTypes.length;
      for (int i = 0; i < numPortletTypes; i++) {
        // we don't have i18n for anything added through the console, but the codes won't be present in an xml
        String addedViaConsole = portletTypes[i].getStringExtension("addedThroughConsole");
        if (addedViaConsole == null) {
          String loc = portlets.getPortletLocation(portletTypes[i].getDefinition());
          // A definition with no configured location falls back to the shared portlet-type-config
          // bundle.
          if (loc == null) {
            // For anything custom added via xml use the tomcat portlet-type-config.properties
            loc = TEXT_BUNDLE_PATH;
          } else {
            loc = BundleUtils.getJspBundleName(loc);
          }
          ResourceBundle bundle = BundleUtils.getBundle(loc, targetLocale);
          String name = portletTypes[i].getName();
          // The current name and description are used as bundle keys and replaced by the looked-up
          // text.
          String value = BundleUtils.getText(bundle, name);
          portletTypes[i].setName(value);
          String description = portletTypes[i].getDescription();
          value = BundleUtils.getText(bundle, description);
          portletTypes[i].setDescription(value);
        }
      }
    } catch (Exception e) {
      // Any failure is logged and swallowed, so entries processed before it stay localized and the
      // rest keep their original values.
      LOG.error("Failed to localize the portlet types text.", e);
    }
  }

  private static class PortletTypeComparator implements Comparator<PortletType> {

    @Override
    public int compare(PortletType pt1, PortletType pt2) {
      if (pt1 == null) {
        return pt2 == null ? 0 : -1;
      }
      if (pt2 == null) {
        return 1;
      }
      if (pt1.getName() == null) {
        return pt2.getName() == null ? 0 : -1;
      }
      if (pt2.getName() == null) {
        return 1;
      }
      return pt1.getName().compareTo(pt2.getName());
    }
  }
}
