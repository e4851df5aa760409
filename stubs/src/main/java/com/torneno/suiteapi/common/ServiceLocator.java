// Stand-in for the platform's locator that hands out API services for a caller's context.
package com.torneno.suiteapi.common;

import com.torneno.ap2.PageServiceJavaImpl;
import com.torneno.ap2.ns.SendEmailService;
import com.torneno.ap2.ns.SendEmailServiceJavaImpl;
import com.torneno.ap2.navigation.NavigationServiceFactory;
import com.torneno.ap2.p.mini.services.body.MiniBodyServiceFactory;
import com.torneno.ap2.service.AdministrationServiceJavaImpl;
import com.torneno.ap2.service.GlobalizationServiceFactory;
import com.torneno.ap2.service.GlobalizationServiceImpl;
import com.torneno.ap2.service.LinksServiceJavaImpl;
import com.torneno.ap2.service.NotificationServiceJavaImpl;
import com.torneno.ap2.service.PageNavigationServiceJavaImpl;
import com.torneno.ap2.service.PortalNotificationServiceJavaImpl;
import com.torneno.ap2.service.PortletServiceJavaImpl;
import com.torneno.kougar.engine.AdminConsoleEngine;
import com.torneno.kougar.engine.AnalyticsEngine;
import com.torneno.kougar.engine.ConstantEngine;
import com.torneno.kougar.engine.CollabEngine;
import com.torneno.kougar.engine.ApplicationEngine;
import com.torneno.kougar.engine.ContentEngine;
import com.torneno.kougar.engine.Directory;
import com.torneno.kougar.engine.ExpressionEngine;
import com.torneno.kougar.engine.ForumEngine;
import com.torneno.kougar.engine.GroupEngine;
import com.torneno.kougar.engine.GroupTypeEngine;
import com.torneno.kougar.engine.LinksEngine;
import com.torneno.kougar.engine.MessageEngine;
import com.torneno.kougar.engine.NotificationEngine;
import com.torneno.kougar.engine.MiniWebsiteEngine;
import com.torneno.kougar.engine.PageEngine;
import com.torneno.kougar.engine.PageNavigationEngine;
import com.torneno.kougar.engine.PortalNotificationEngine;
import com.torneno.kougar.engine.PortalAdministrationEngine;
import com.torneno.kougar.engine.PortletEngine;
import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.kougar.engine.ProcessSettings;
import com.torneno.kougar.engine.SendEmailEngine;
import com.torneno.kougar.engine.TypeEngine;
import com.torneno.kougar.engine.UserEngine;
import com.torneno.process.engine.ProcessEngineService;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.applications.ApplicationService;
import com.torneno.suiteapi.collaboration.CommunityService;
import com.torneno.suiteapi.collaboration.DocumentService;
import com.torneno.suiteapi.collaboration.FolderService;
import com.torneno.suiteapi.collaboration.KnowledgeCenterService;
import com.torneno.suiteapi.collaboration.ReportingService;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.expression.ExpressionService;
import com.torneno.suiteapi.forums.DiscussionBodyService;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.personalization.GroupTypeService;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.personalization.UserService;
import com.torneno.suiteapi.portal.AdministrationService;
import com.torneno.suiteapi.portal.GlobalizationService;
import com.torneno.suiteapi.portal.NavigationService;
import com.torneno.suiteapi.portal.NotificationService;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.PageService;
import com.torneno.suiteapi.portal.PortalNotificationService;
import com.torneno.suiteapi.portal.PortletService;
import com.torneno.suiteapi.portal.portlets.discussionthreads.DiscussionPortletService;
import com.torneno.suiteapi.portal.portlets.groupmessage.GroupMessageService;
import com.torneno.suiteapi.portal.portlets.leadermessage.LeaderMessageService;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;
import com.torneno.suiteapi.process.ProcessDesignService;
import com.torneno.suiteapi.process.ProcessExecutionService;
import com.torneno.suiteapi.process.analytics2.ProcessAnalyticsService;
import com.torneno.suiteapi.type.TypeService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceLocator {
  /** Username of the administrator whose context system tasks run in (a seeded user). */
  private static final String ADMINISTRATOR_USERNAME = "admin";

  private ServiceLocator() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    return WebServiceContextFactory.getServiceContext(ADMINISTRATOR_USERNAME);
  }

  public static User getAdministratorUser() {
    return Directory.get().getUser(ADMINISTRATOR_USERNAME);
  }

  /** The page service: the project's Java side, bound to the caller's context and joined to the engine. */
  public static PageService getPageService(ServiceContext sc) {
    PageServiceJavaImpl pageService = new PageServiceJavaImpl();
    pageService.setServiceContext(sc);
    pageService.setKougarService(new PageEngine(sc));
    return pageService;
  }

  /** The services the code looks up by name. */
  public static Object getService(ServiceContext sc, String name) {
    if ("personalization-extended-user-profile-service".equals(name) || "personalization-user-service".equals(name)) {
      return new UserEngine(sc);
    }
    if ("personalization-extended-group-service".equals(name) || "personalization-group-service".equals(name)) {
      return new GroupEngine(sc);
    }
    if ("portal-page-service".equals(name)) {
      return getPageService(sc);
    }
    if ("portal-portlet-service".equals(name)) {
      return getPortletService(sc);
    }
    if ("portal-administration-service".equals(name)) {
      return getPortalAdministrationService(sc);
    }
    if ("portal-navigation-service".equals(name)) {
      return getNavigationService(sc);
    }
    if ("process-engine-service".equals(name)) {
      return join(ProcessEngineService.class, null, new ProcessEngine(sc));
    }
    if (SendEmailService.SERVICE_NAME.equals(name)) {
      SendEmailServiceJavaImpl javaSide = new SendEmailServiceJavaImpl();
      SendEmailService engine = join(SendEmailService.class, null, new SendEmailEngine());
      javaSide.setKougarService(engine);
      javaSide.setServiceContext(sc);
      return join(SendEmailService.class, javaSide, engine);
    }
    throw unavailable(name);
  }

  public static PageNavigationService getPageNavigationService(ServiceContext sc) {
    PageNavigationServiceJavaImpl javaSide = new PageNavigationServiceJavaImpl();
    PageNavigationEngine engine = new PageNavigationEngine(sc);
    javaSide.setKougarService(engine);
    javaSide.setServiceContext(sc);
    return join(PageNavigationService.class, javaSide, engine);
  }

  public static PortletService getPortletService(ServiceContext sc) {
    PortletServiceJavaImpl javaSide = new PortletServiceJavaImpl();
    PortletEngine engine = new PortletEngine(sc);
    javaSide.setKougarService(engine);
    javaSide.setServiceContext(sc);
    return join(PortletService.class, javaSide, engine);
  }

  public static PortalNotificationService getPortalNotificationService(ServiceContext sc) {
    PortalNotificationServiceJavaImpl javaSide = new PortalNotificationServiceJavaImpl();
    PortalNotificationEngine engine = new PortalNotificationEngine(sc);
    javaSide.setKougarService(engine);
    return join(PortalNotificationService.class, javaSide, engine);
  }

  public static NotificationService getNotificationService(ServiceContext sc) {
    NotificationServiceJavaImpl javaSide = new NotificationServiceJavaImpl();
    NotificationEngine engine = new NotificationEngine(sc);
    javaSide.setKougarService(engine);
    javaSide.setServiceContext(sc);
    return join(NotificationService.class, javaSide, engine);
  }

  public static AdministrationService getPortalAdministrationService(ServiceContext sc) {
    AdministrationServiceJavaImpl javaSide = new AdministrationServiceJavaImpl();
    PortalAdministrationEngine engine = new PortalAdministrationEngine(sc);
    javaSide.setKougarService(engine);
    javaSide.setServiceContext(sc);
    return join(AdministrationService.class, javaSide, engine);
  }

  public static com.torneno.suiteapi.administration.AdministrationService getAdministrationConsoleService(ServiceContext sc) {
    return new AdminConsoleEngine(sc);
  }

  /** The project's navigation service (a class private to its package), bound to the context. */
  public static NavigationService getNavigationService(ServiceContext sc) {
    NavigationService service = NavigationServiceFactory.getService();
    try {
      Method setter = service.getClass().getMethod("setServiceContext", ServiceContext.class);
      setter.setAccessible(true);
      setter.invoke(service, sc);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot bind the navigation service to its context", e);
    }
    return service;
  }

  /** The project's globalization service, reading and writing through the administration service. */
  public static GlobalizationService getGlobalizationService(ServiceContext sc) {
    GlobalizationServiceImpl service = (GlobalizationServiceImpl) GlobalizationServiceFactory.getService();
    service.configureContextSensitiveSingletonService(() -> sc, null);
    return service;
  }

  public static ApplicationService getApplicationService(ServiceContext sc) {
    return new ApplicationEngine(sc);
  }

  public static GroupService getGroupService(ServiceContext sc) {
    return new GroupEngine(sc);
  }

  public static GroupTypeService getGroupTypeService(ServiceContext sc) {
    return new GroupTypeEngine();
  }

  public static UserService getUserService(ServiceContext sc) {
    return new UserEngine(sc);
  }

  public static UserProfileService getUserProfileService(ServiceContext sc) {
    return new UserEngine(sc);
  }

  public static ContentService getContentService(ServiceContext sc) {
    return join(ContentService.class, new ConstantEngine(sc), new ContentEngine(sc));
  }
  public static DocumentService getDocumentService(ServiceContext sc) {
    return new CollabEngine(sc);
  }

  public static FolderService getFolderService(ServiceContext sc) {
    return new CollabEngine(sc);
  }

  public static KnowledgeCenterService getKnowledgeCenterService(ServiceContext sc) {
    return new CollabEngine(sc);
  }

  /** No communities are kept here: the service is handed out, and each of its calls is refused. */
  public static CommunityService getCollabCommunityService(ServiceContext sc) {
    return join(CommunityService.class, null, null);
  }

  public static ReportingService getReportingService(ServiceContext sc) {
    return new CollabEngine(sc);
  }

  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) {
    return join(DiscussionMetadataCoreService.class, null, new ForumEngine(sc));
  }

  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(ServiceContext sc) {
    return join(DiscussionMetadataConvenienceService.class, null, new ForumEngine(sc));
  }

  public static DiscussionBodyService getDiscussionBodyService(ServiceContext sc) {
    return join(DiscussionBodyService.class, null, new ForumEngine(sc));
  }

  public static DiscussionPortletService getDiscussionPortletService(ServiceContext sc) {
    return join(DiscussionPortletService.class, null, new ForumEngine(sc));
  }

  public static LinksService getLinksService(ServiceContext sc) {
    LinksService engine = join(LinksService.class, null, new LinksEngine());
    LinksServiceJavaImpl javaSide = new LinksServiceJavaImpl();
    javaSide.setKougarService(engine);
    javaSide.setServiceContext(sc);
    return join(LinksService.class, javaSide, engine);
  }

  public static LeaderMessageService getLeaderMessageService(ServiceContext sc) {
    return new MessageEngine();
  }

  public static GroupMessageService getGroupMessageService(ServiceContext sc) {
    return new MessageEngine();
  }

  public static MiniMetadataService getMiniMetadataService(ServiceContext sc) {
    return new MiniWebsiteEngine();
  }

  /** The project's file-backed body store, under the folder the mini website engine names. */
  public static MiniBodyService getMiniBodyService(ServiceContext sc) {
    return MiniBodyServiceFactory.getService();
  }

  public static ProcessDesignService getProcessDesignService(ServiceContext sc) {
    return join(ProcessDesignService.class, new ProcessEngine(sc), new ProcessSettings());
  }

  public static ProcessExecutionService getProcessExecutionService(ServiceContext sc) {
    return join(ProcessExecutionService.class, new ProcessEngine(sc), new ProcessSettings());
  }

  public static ProcessAnalyticsService getProcessAnalyticsService2(ServiceContext sc) {
    return join(ProcessAnalyticsService.class, new AnalyticsEngine(sc), new ProcessSettings());
  }

  public static ExpressionService getExecutionExpressionService(ServiceContext sc) {
    return new ExpressionEngine();
  }

  public static TypeService getTypeService(ServiceContext sc) {
    return new TypeEngine();
  }

  private static UnsupportedOperationException unavailable(String service) {
    return new UnsupportedOperationException("No " + service + " service is available");
  }

  /**
   * The interface over a service's project side (may be null) and its engine: each call goes to the
   * project side when its class has that method, else to the engine when it has it; other calls
   * are refused.
   */
  private static <T> T join(Class<T> api, Object javaSide, Object engine) {
    InvocationHandler handler = (proxy, method, args) -> {
      Object target = javaSide;
      Method implementation = find(javaSide, method);
      if (implementation == null) {
        target = engine;
        implementation = find(engine, method);
      }
      if (implementation == null) {
        throw unavailable(api.getSimpleName() + "." + method.getName());
      }
      try {
        return implementation.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    };
    return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] {api}, handler));
  }

  private static Method find(Object target, Method method) {
    if (target == null) {
      return null;
    }
    try {
      return target.getClass().getMethod(method.getName(), method.getParameterTypes());
    } catch (NoSuchMethodException e) {
      return null;
    }
  }
}
