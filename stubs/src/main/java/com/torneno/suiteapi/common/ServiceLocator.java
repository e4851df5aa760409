// Stand-in for the platform's locator that hands out API services for a caller's context.
package com.torneno.suiteapi.common;

import com.torneno.ap2.PageServiceJavaImpl;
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

public class ServiceLocator {
  /** Username of the administrator whose context system tasks run in. */
  private static final String ADMINISTRATOR_USERNAME = "administrator";

  private ServiceLocator() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    return WebServiceContextFactory.getServiceContext(ADMINISTRATOR_USERNAME);
  }

  public static User getAdministratorUser() {
    throw unavailable("administrator user");
  }

  /** The page service: the project's Java side, bound to the caller's context. */
  public static PageService getPageService(ServiceContext sc) {
    PageServiceJavaImpl pageService = new PageServiceJavaImpl();
    pageService.setServiceContext(sc);
    return pageService;
  }

  public static Object getService(ServiceContext sc, String name) {
    throw unavailable(name);
  }

  public static PageNavigationService getPageNavigationService(ServiceContext sc) {
    throw unavailable("page navigation");
  }

  public static PortletService getPortletService(ServiceContext sc) {
    throw unavailable("portlet");
  }

  public static PortalNotificationService getPortalNotificationService(ServiceContext sc) {
    throw unavailable("portal notification");
  }

  public static NotificationService getNotificationService(ServiceContext sc) {
    throw unavailable("notification");
  }

  public static AdministrationService getPortalAdministrationService(ServiceContext sc) {
    throw unavailable("portal administration");
  }

  public static com.torneno.suiteapi.administration.AdministrationService getAdministrationConsoleService(ServiceContext sc) {
    throw unavailable("administration console");
  }

  public static NavigationService getNavigationService(ServiceContext sc) {
    throw unavailable("navigation");
  }

  public static GlobalizationService getGlobalizationService(ServiceContext sc) {
    throw unavailable("globalization");
  }

  public static ApplicationService getApplicationService(ServiceContext sc) {
    throw unavailable("application");
  }

  public static GroupService getGroupService(ServiceContext sc) {
    throw unavailable("group");
  }

  public static GroupTypeService getGroupTypeService(ServiceContext sc) {
    throw unavailable("group type");
  }

  public static UserService getUserService(ServiceContext sc) {
    throw unavailable("user");
  }

  public static UserProfileService getUserProfileService(ServiceContext sc) {
    throw unavailable("user profile");
  }

  public static ContentService getContentService(ServiceContext sc) {
    throw unavailable("content");
  }

  public static DocumentService getDocumentService(ServiceContext sc) {
    throw unavailable("document");
  }

  public static FolderService getFolderService(ServiceContext sc) {
    throw unavailable("folder");
  }

  public static KnowledgeCenterService getKnowledgeCenterService(ServiceContext sc) {
    throw unavailable("knowledge center");
  }

  public static CommunityService getCollabCommunityService(ServiceContext sc) {
    throw unavailable("community");
  }

  public static ReportingService getReportingService(ServiceContext sc) {
    throw unavailable("reporting");
  }

  public static DiscussionMetadataCoreService getDiscussionMetadataCoreService(ServiceContext sc) {
    throw unavailable("discussion metadata");
  }

  public static DiscussionMetadataConvenienceService getDiscussionMetadataConvenienceService(ServiceContext sc) {
    throw unavailable("discussion metadata convenience");
  }

  public static DiscussionBodyService getDiscussionBodyService(ServiceContext sc) {
    throw unavailable("discussion body");
  }

  public static DiscussionPortletService getDiscussionPortletService(ServiceContext sc) {
    throw unavailable("discussion portlet");
  }

  public static LinksService getLinksService(ServiceContext sc) {
    throw unavailable("links");
  }

  public static LeaderMessageService getLeaderMessageService(ServiceContext sc) {
    throw unavailable("leader message");
  }

  public static GroupMessageService getGroupMessageService(ServiceContext sc) {
    throw unavailable("group message");
  }

  public static MiniMetadataService getMiniMetadataService(ServiceContext sc) {
    throw unavailable("mini website metadata");
  }

  public static MiniBodyService getMiniBodyService(ServiceContext sc) {
    throw unavailable("mini website body");
  }

  public static ProcessDesignService getProcessDesignService(ServiceContext sc) {
    throw unavailable("process design");
  }

  public static ProcessExecutionService getProcessExecutionService(ServiceContext sc) {
    throw unavailable("process execution");
  }

  public static ProcessAnalyticsService getProcessAnalyticsService2(ServiceContext sc) {
    throw unavailable("process analytics");
  }

  public static ExpressionService getExecutionExpressionService(ServiceContext sc) {
    throw unavailable("expression");
  }

  public static TypeService getTypeService(ServiceContext sc) {
    throw unavailable("type");
  }

  private static UnsupportedOperationException unavailable(String service) {
    return new UnsupportedOperationException("No " + service + " service is available");
  }
}
