// Stand-in for the platform's application engine: the applications of the apps portal and their page tabs.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.applications.ApplicationNavigationItem;
import com.torneno.suiteapi.applications.ApplicationNotFoundException;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Applications come from the seed data. One open to groups may be read by their members and by
 * system administrators only; one with no groups by everybody.
 */
public class ApplicationEngine implements ApplicationService {

  static final Map<Long, AppRecord> APPLICATIONS = new LinkedHashMap<Long, AppRecord>();
  static Long defaultApplicationId;

  private final String user;

  public ApplicationEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
    this.user = Engines.username(sc);
  }

  /** An application and the groups it is open to. */
  static final class AppRecord {
    Application application;
    Long[] groupIds = new Long[0];
  }

  /** The id of the page with this uuid, or null. */
  public static Long pageIdByUuid(String uuid) {
    synchronized (Engines.LOCK) {
      for (PageStore.PageRecord page : PageStore.get().pages.values()) {
        if (page.uuid != null && page.uuid.equals(uuid)) {
          return page.id;
        }
      }
      return null;
    }
  }

  private boolean canRead(AppRecord record) {
    Directory directory = Directory.instance();
    return record.groupIds.length == 0 || directory.isSystemAdministrator(user)
        || directory.isMemberOfAny(user, record.groupIds);
  }

  @Override
  public ResultPage getApplicationsPaging(int startIndex, int batchSize, Integer sortProperty, Integer sortOrder,
      boolean includeHidden) {
    synchronized (Engines.LOCK) {
      List<Application> visible = new ArrayList<Application>();
      for (AppRecord record : APPLICATIONS.values()) {
        if (canRead(record)) {
          visible.add(record.application);
        }
      }
      Collections.sort(visible, new Comparator<Application>() {
        public int compare(Application a, Application b) {
          return a.getName().compareToIgnoreCase(b.getName());
        }
      });
      if (sortOrder != null && sortOrder.intValue() != 0) {
        Collections.reverse(visible);
      }
      int from = Math.min(Math.max(startIndex, 0), visible.size());
      int to = batchSize < 0 ? visible.size() : Math.min(from + batchSize, visible.size());
      List<Application> batch = visible.subList(from, to);
      return new ResultPage(batch.toArray(new Application[batch.size()]), visible.size());
    }
  }

  @Override
  public Application getApplication(String urlIdentifier) throws PrivilegeException, ApplicationNotFoundException {
    synchronized (Engines.LOCK) {
      for (AppRecord record : APPLICATIONS.values()) {
        if (record.application.getUrlIdentifier().equals(urlIdentifier)) {
          return readable(record);
        }
      }
      throw new ApplicationNotFoundException("No application " + urlIdentifier);
    }
  }

  @Override
  public Application getApplication(Long applicationId) throws PrivilegeException, ApplicationNotFoundException {
    synchronized (Engines.LOCK) {
      AppRecord record = applicationId == null ? null : APPLICATIONS.get(applicationId);
      if (record == null) {
        throw new ApplicationNotFoundException("No application with id " + applicationId);
      }
      return readable(record);
    }
  }

  private Application readable(AppRecord record) throws PrivilegeException {
    if (!canRead(record)) {
      throw new PrivilegeException("The application " + record.application.getUrlIdentifier()
          + " is not open to " + user);
    }
    return record.application;
  }

  @Override
  public Long getDefaultApplication() {
    synchronized (Engines.LOCK) {
      return defaultApplicationId;
    }
  }

  /** Adds a seeded application; tabs are "urlId:page uuid:display name". */
  static void add(Application application, Long[] groupIds, List<String> tabs) {
    List<ApplicationNavigationItem> items = new ArrayList<ApplicationNavigationItem>();
    for (String tab : tabs) {
      String[] parts = tab.split(":", 3);
      ApplicationNavigationItem item = new ApplicationNavigationItem();
      item.setUrlIdentifier(parts[0]);
      item.setPageUuid(parts[1]);
      item.setDisplayName(parts.length > 2 ? parts[2] : parts[0]);
      items.add(item);
    }
    application.setNavigationItems(items.toArray(new ApplicationNavigationItem[items.size()]));
    AppRecord record = new AppRecord();
    record.application = application;
    record.groupIds = groupIds;
    APPLICATIONS.put(application.getId(), record);
  }
}
