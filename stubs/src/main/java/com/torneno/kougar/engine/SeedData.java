// Stand-in for the platform's stored data: loads the seed users, groups, categories, pages and portlets at start.
package com.torneno.kougar.engine;

import com.torneno.i18n.LocaleUtils;
import com.torneno.kougar.engine.Directory.GroupRecord;
import com.torneno.kougar.engine.Directory.UserRecord;
import com.torneno.kougar.engine.PageStore.CategoryRecord;
import com.torneno.kougar.engine.PageStore.Layout;
import com.torneno.kougar.engine.PageStore.PageRecord;
import com.torneno.kougar.engine.PageStore.PortletRecord;
import com.torneno.suiteapi.applications.Application;
import com.torneno.suiteapi.personalization.GroupType;
import com.torneno.suiteapi.portal.LocaleSetting;
import com.torneno.suiteapi.portal.SiteLocaleSettings;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.ReportDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Reads the class path file seed-data.properties once (see the file for its keys). Lists are
 * comma-separated; missing keys leave the defaults.
 */
public final class SeedData {

  private static final Logger LOG = Logger.getLogger(SeedData.class);

  public static final String RESOURCE = "seed-data.properties";

  private static boolean loaded;

  private final Properties properties;

  private SeedData(Properties properties) {
    this.properties = properties;
  }

  /** Loads the seed data unless it is loaded already. */
  public static void ensureLoaded() {
    synchronized (Engines.LOCK) {
      if (loaded) {
        return;
      }
      Properties properties = new Properties();
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      try (InputStream in = (loader != null ? loader : SeedData.class.getClassLoader()).getResourceAsStream(RESOURCE)) {
        if (in == null) {
          throw new IllegalStateException("No " + RESOURCE + " on the class path");
        }
        properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
      } catch (IOException e) {
        throw new IllegalStateException("Cannot read " + RESOURCE, e);
      }
      new SeedData(properties).load();
      loaded = true;
    }
  }

  private String get(String key) {
    String value = properties.getProperty(key);
    return value == null || value.trim().length() == 0 ? null : value.trim();
  }

  private List<String> list(String key) {
    List<String> values = new ArrayList<String>();
    String value = get(key);
    if (value != null) {
      for (String part : value.split(",")) {
        if (part.trim().length() > 0) {
          values.add(part.trim());
        }
      }
    }
    return values;
  }

  private Long id(String key) {
    String value = get(key);
    return value == null ? null : Long.valueOf(value);
  }

  private Long[] ids(String key) {
    List<Long> ids = new ArrayList<Long>();
    for (String value : list(key)) {
      ids.add(Long.valueOf(value));
    }
    return ids.toArray(new Long[ids.size()]);
  }

  private String[] names(String key) {
    List<String> names = list(key);
    return names.toArray(new String[names.size()]);
  }

  private boolean flag(String key) {
    return Boolean.parseBoolean(get(key));
  }

  private void load() {
    Directory directory = Directory.instance();
    PageStore store = PageStore.instance();
    for (String id : list("groupTypes")) {
      GroupType type = new GroupType();
      type.setId(Long.valueOf(id));
      type.setGroupTypeName(get("groupType." + id + ".name"));
      type.setSpecial(Integer.parseInt(get("groupType." + id + ".special") == null ? "0" : get("groupType." + id + ".special")));
      directory.groupTypes.put(type.getId(), type);
    }
    for (String id : list("groups")) {
      GroupRecord group = new GroupRecord();
      group.id = Long.valueOf(id);
      group.name = get("group." + id + ".name");
      group.typeId = id("group." + id + ".type");
      group.parentId = id("group." + id + ".parent");
      group.members.addAll(list("group." + id + ".members"));
      group.administrators.addAll(list("group." + id + ".administrators"));
      directory.groups.put(group.id, group);
      Long homePage = id("group." + id + ".homePage");
      if (homePage != null) {
        store.groupHomePages.put(group.id, homePage);
      }
    }
    for (String username : list("users")) {
      String prefix = "user." + username + ".";
      UserRecord user = new UserRecord();
      user.username = username;
      user.password = get(prefix + "password");
      user.firstName = get(prefix + "firstName");
      user.lastName = get(prefix + "lastName");
      user.email = get(prefix + "email");
      user.roles.addAll(list(prefix + "roles"));
      user.homePageId = id(prefix + "homePage");
      user.homePath = get(prefix + "homePath");
      user.preferences.setLocale(LocaleUtils.getLocale(get(prefix + "locale")));
      String timeZone = get(prefix + "timeZone");
      user.preferences.setTimeZone(timeZone == null ? null : TimeZone.getTimeZone(timeZone));
      user.preferences.setCalendarID(get(prefix + "calendar"));
      directory.users.put(username, user);
    }
    directory.globalHomePath = get("globalHomePath");
    loadSiteLocales();
    for (String id : list("processModels")) {
      ProcessEngine.ModelRecord model = new ProcessEngine.ModelRecord();
      model.id = Long.valueOf(id);
      model.name = get("processModel." + id + ".name");
      ProcessEngine.MODELS.put(model.id, model);
    }
    for (String id : list("processes")) {
      ProcessEngine.ProcessRecord process = new ProcessEngine.ProcessRecord();
      process.id = Long.valueOf(id);
      process.name = get("process." + id + ".name");
      process.modelId = id("process." + id + ".model");
      ProcessEngine.PROCESSES.put(process.id, process);
    }
    for (String id : list("types")) {
      TypeEngine.TYPES.put(Long.valueOf(id), get("type." + id + ".name"));
    }
    for (String id : list("categories")) {
      CategoryRecord category = new CategoryRecord();
      category.id = Long.valueOf(id);
      category.name = get("category." + id + ".name");
      category.parentId = id("category." + id + ".parent");
      store.categories.put(category.id, category);
      store.nextCategoryId = Math.max(store.nextCategoryId, category.id.longValue() + 1);
    }
    for (String id : list("portlets")) {
      loadPortlet(store, id);
    }
    for (String id : list("pages")) {
      loadPage(store, id);
    }
    LOG.info("Seed data loaded: " + directory.users.size() + " users, " + directory.groups.size() + " groups, "
        + store.pages.size() + " pages, " + store.portlets.size() + " portlets");
    loadProcessData();
    loadForums();
    loadCollaboration();
    loadApplications();
  }

  /** A user's saved views, listed as id:name. */
  private void loadViews(Map<String, List<ProcessReport>> views, String username, String key) {
    List<ProcessReport> mine = new ArrayList<ProcessReport>();
    for (String idAndName : list(key + username)) {
      String[] parts = idAndName.split(":", 2);
      ProcessReport view = new ProcessReport();
      view.setId(Long.valueOf(parts[0]));
      view.setDisplay(new ReportDisplay());
      view.getDisplay().setName(parts[1]);
      mine.add(view);
    }
    views.put(username, mine);
  }

  private void loadSiteLocales() {
    List<LocaleSetting> settings = new ArrayList<LocaleSetting>();
    for (String code : list("site.enabledLocales")) {
      LocaleSetting setting = new LocaleSetting();
      setting.setLocale(LocaleUtils.getLocale(code));
      setting.setEnabled(true);
      settings.add(setting);
    }
    SiteLocaleSettings site = new SiteLocaleSettings();
    site.setPrimaryLocale(LocaleUtils.getLocale(get("site.primaryLocale")));
    site.setLocaleSettings(settings.toArray(new LocaleSetting[settings.size()]));
    PortalAdministrationEngine.seedSiteLocaleSettings(site);
  }

  private void loadPortlet(PageStore store, String id) {
    String prefix = "portlet." + id + ".";
    PortletRecord portlet = new PortletRecord();
    portlet.id = Long.valueOf(id);
    portlet.name = get(prefix + "name");
    portlet.type = get(prefix + "type");
    portlet.frame = get(prefix + "frame");
    portlet.creator = get(prefix + "creator");
    portlet.dateCreated = PageStore.now();
    portlet.isPublic = flag(prefix + "public");
    portlet.inheritsSecurity = flag(prefix + "inheritsSecurity");
    portlet.shareable = flag(prefix + "shareable");
    for (String key : properties.stringPropertyNames()) {
      if (key.startsWith(prefix + "param.")) {
        portlet.parameters.put(key.substring((prefix + "param.").length()), properties.getProperty(key).trim());
      }
    }
    store.portlets.put(portlet.id, portlet);
    store.nextPortletId = Math.max(store.nextPortletId, portlet.id.longValue() + 1);
  }

  private void loadPage(PageStore store, String id) {
    String prefix = "page." + id + ".";
    PageRecord page = new PageRecord();
    page.id = Long.valueOf(id);
    page.uuid = get(prefix + "uuid") != null ? get(prefix + "uuid") : "SEED_PAGE_" + id;
    page.name = get(prefix + "name");
    page.description = get(prefix + "description");
    page.url = get(prefix + "url");
    page.type = get(prefix + "type") == null ? 0 : Integer.parseInt(get(prefix + "type"));
    page.group = id(prefix + "group");
    page.categoryId = id(prefix + "category");
    page.creator = get(prefix + "creator");
    page.dateCreated = PageStore.now();
    page.modifier = page.creator;
    page.dateModified = page.dateCreated;
    page.isPublic = flag(prefix + "public");
    page.approvalRequired = flag(prefix + "approvalRequired");
    page.roleMap.setAdministrators(names(prefix + "administrators"));
    page.roleMap.setAdministratorGroups(ids(prefix + "administratorGroups"));
    page.roleMap.setEditors(names(prefix + "editors"));
    page.roleMap.setEditorGroups(ids(prefix + "editorGroups"));
    page.roleMap.setViewers(names(prefix + "viewers"));
    page.roleMap.setViewerGroups(ids(prefix + "viewerGroups"));
    page.roleMap.setApprovers(names(prefix + "approvers"));
    page.roleMap.setApproverGroups(ids(prefix + "approverGroups"));
    int zoneCount = get(prefix + "zones") == null ? 1 : Integer.parseInt(get(prefix + "zones"));
    Layout layout = new Layout(get(prefix + "template"), zoneCount);
    for (int zone = 0; zone < zoneCount; zone++) {
      for (Long portletId : ids(prefix + "zone." + zone)) {
        layout.zones.get(zone).add(portletId);
      }
    }
    page.published = layout;
    store.pages.put(page.id, page);
    store.nextPageId = Math.max(store.nextPageId, page.id.longValue() + 1);
  }

  private void loadProcessData() {
    for (String id : list("processFolders")) {
      ProcessEngine.FolderRecord folder = new ProcessEngine.FolderRecord();
      folder.id = Long.valueOf(id);
      folder.name = get("processFolder." + id + ".name");
      folder.parentId = id("processFolder." + id + ".parent");
      ProcessEngine.FOLDERS.put(folder.id, folder);
    }
    for (String id : list("moreProcessModels")) {
      ProcessEngine.ModelRecord model = new ProcessEngine.ModelRecord();
      model.id = Long.valueOf(id);
      model.name = get("processModel." + id + ".name");
      ProcessEngine.MODELS.put(model.id, model);
    }
    for (ProcessEngine.ModelRecord model : ProcessEngine.MODELS.values()) {
      String prefix = "processModel." + model.id + ".";
      model.folderId = id(prefix + "folder");
      model.version = get(prefix + "version") == null ? "1.0" : get(prefix + "version");
      model.published = !"false".equals(get(prefix + "published"));
      model.enabled = !"false".equals(get(prefix + "enabled"));
      model.startForm = flag(prefix + "startForm");
      model.starterGroupId = id(prefix + "starterGroup");
      for (String parameter : list(prefix + "parameters")) {
        String[] nameAndType = parameter.split(":");
        model.parameters.put(nameAndType[0], Long.valueOf(nameAndType[1]));
      }
      model.quickTasks.addAll(list(prefix + "quickTasks"));
    }
    for (ProcessEngine.ProcessRecord process : ProcessEngine.PROCESSES.values()) {
      process.initiator = get("process." + process.id + ".initiator");
      ProcessEngine.ModelRecord model = ProcessEngine.MODELS.get(process.modelId);
      for (String parameter : model == null ? new ArrayList<String>(0) : model.parameters.keySet()) {
        String value = get("process." + process.id + ".param." + parameter);
        if (value != null) {
          process.values.put(parameter, model.parameters.get(parameter).longValue() == 1 ? (Object) Long.valueOf(value) : value);
        }
      }
      ProcessEngine.openQuickTasks(process);
    }
    for (String id : list("reports")) {
      AnalyticsEngine.ReportRecord report = new AnalyticsEngine.ReportRecord();
      report.id = Long.valueOf(id);
      report.name = get("report." + id + ".name");
      report.contextType = Integer.parseInt(get("report." + id + ".contextType"));
      for (String column : list("report." + id + ".columns")) {
        String[] fieldAndToken = column.split(":");
        report.columns.put(fieldAndToken[0], fieldAndToken[1]);
      }
      AnalyticsEngine.REPORTS.put(report.id, report);
    }
    for (String username : list("users")) {
      loadViews(AnalyticsEngine.TASK_VIEWS, username, "taskViews.");
      loadViews(AnalyticsEngine.PROCESS_VIEWS, username, "processViews.");
    }
    for (String id : list("constants")) {
      ConstantEngine.ConstantRecord constant = new ConstantEngine.ConstantRecord();
      constant.id = Long.valueOf(id);
      String prefix = "constant." + id + ".";
      constant.name = get(prefix + "name");
      constant.description = get(prefix + "description");
      constant.type = id(prefix + "type");
      constant.multiple = flag(prefix + "multiple");
      constant.editors.addAll(list(prefix + "editors"));
      String[] values = get(prefix + "value").split(";");
      Object[] typed = new Object[values.length];
      for (int i = 0; i < values.length; i++) {
        typed[i] = constant.type.longValue() == 1 ? (Object) Long.valueOf(values[i]) : values[i];
      }
      constant.versions.add(constant.multiple ? typed : typed[0]);
      ConstantEngine.CONSTANTS.put(constant.id, constant);
    }
  }

  private void loadForums() {
    for (String id : list("forums")) {
      ForumEngine.ForumRecord forum = new ForumEngine.ForumRecord();
      forum.id = Long.valueOf(id);
      forum.name = get("forum." + id + ".name");
      forum.description = get("forum." + id + ".description");
      forum.groupId = id("forum." + id + ".group");
      forum.publicForum = flag("forum." + id + ".public");
      ForumEngine.addForum(forum);
    }
  }

  /** Knowledge centers with their subscribers, and the tasks of the processes. */
  private void loadCollaboration() {
    for (String id : list("knowledgeCenters")) {
      String prefix = "kc." + id + ".";
      CollabEngine.KcRecord kc = new CollabEngine.KcRecord();
      kc.id = Long.valueOf(id);
      kc.name = get(prefix + "name");
      kc.groupId = id(prefix + "group");
      kc.creator = get(prefix + "creator");
      kc.changesRequireApproval = flag(prefix + "changesRequireApproval");
      kc.autoApprove = flag(prefix + "autoApprove");
      for (String username : list(prefix + "subscribed")) {
        kc.status.put(username, Long.valueOf(1L));
      }
      for (String username : list(prefix + "pending")) {
        kc.status.put(username, Long.valueOf(2L));
      }
      CollabEngine.KCS.put(kc.id, kc);
    }
    for (ProcessEngine.ProcessRecord process : ProcessEngine.PROCESSES.values()) {
      for (String task : list("process." + process.id + ".tasks")) {
        String[] nameAndAssignee = task.split("\\|");
        ProcessEngine.addAssignedTask(process.id, nameAndAssignee[0], nameAndAssignee[1]);
      }
    }
  }

  private void loadApplications() {
    for (String id : list("applications")) {
      String prefix = "application." + id + ".";
      Application application = new Application();
      application.setId(Long.valueOf(id));
      application.setUrlIdentifier(get(prefix + "urlId"));
      application.setName(get(prefix + "name"));
      application.setDisplayName(get(prefix + "displayName") != null ? get(prefix + "displayName") : get(prefix + "name"));
      application.setDescription(get(prefix + "description"));
      ApplicationEngine.add(application, ids(prefix + "groups"), list(prefix + "tabs"));
    }
    ApplicationEngine.defaultApplicationId = id("defaultApplication");
  }
}
