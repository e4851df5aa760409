/*
 * Drives the portal's page actions end to end through one Browser session per account and asserts
 * on the HTML each request returns. Most tests sign in, make a page with create, read its id back
 * with pageId, and then post further forms for that id, fetching the form page again before each
 * post. The tests rely on data already in the portal: pages 1 to 3, groups 2 and 3, certain
 * process and model ids, and the accounts alice, bob and admin with their different rights.
 * Several tests change that shared data. notices skips the web layer and reads notification
 * subjects from the portal notification service.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Notification;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Creating, changing, publishing and deleting pages, group and linked pages, and the home pages.
 */
public class PageJobsTest {

  /** Creates a page through the form of the query given and returns the page it lands on. */
  private static String create(Browser browser, String query, String... fields) throws Exception {
    // Fetches the create form for the query, such as "?gid=2" for a group page, and posts it to
    // savePage.do. The fields are given as alternating names and values, and a name such as
    // "portlets" may repeat to pick several portlets. The body returned is whatever page the save
    // lands on, either the new page or an error page, so callers must check it.
    return browser.saveForm(browser.get("/portal/createPage.do" + query).body(), "/portal/savePage.do", fields).body();
  }

  /** The id of the page shown, from its properties link. */
  private static String pageId(String page) {
    // The $ of $pg is URL-encoded as %24 in the link, so a fragment
    // "pageProperties.do?x=1&%24pg=57" yields "57". Only the first matching link on the page
    // counts.
    Matcher m = Pattern.compile("pageProperties.do\\?[^\"]*%24pg=(\\d+)").matcher(page);
    // An error page has no such link, so a failed creation stops the test here instead of passing
    // a missing id on.
    assertTrue("no page id", m.find());
    return m.group(1);
  }

  @Test
  public void personalAndGroupPagesAreCreatedWithTheirPortlets() throws Exception {
    Browser alice = signedIn("alice");
    // Precondition: the group must be listed for alice before she makes a group page below.
    assertTrue(alice.get("/portal/myGroups.do").body().contains("Sales"));
    String page = create(alice, "", "type", "0", "name", "Travel notes", "category", "1", "template", "2",
        "portlets", "portal.portlet.md", "portlets", "portal.portlet.report");
    assertTrue(page.contains("<h1>Travel notes</h1>"));
    // The two portlets chosen above appear by their titles, and the chosen template renders an
    // element with id zone1.
    assertTrue(page.contains("Directory") && page.contains("Report") && page.contains("id=\"zone1\""));
    // The group id is given twice: once in the query, which opens that group's create form, and
    // once as a posted field.
    page = create(alice, "?gid=2", "type", "0", "gid", "2", "name", "Sales plans", "category", "-1", "template", "1");
    assertTrue(page.contains("<h1>Sales plans</h1>") && page.contains("Sales</p>"));
    // a group alice does not administer, and a page without a name
    assertTrue(create(alice, "?gid=3", "type", "0", "gid", "3", "name", "Not mine", "category", "-1")
        .contains("You do not have the rights for this action."));
    // A name made of a single space counts as no name and ends on the error page.
    assertTrue(create(alice, "", "type", "0", "name", " ", "category", "-1").contains("<h1>Error</h1>"));
  }

  @Test
  public void dashboardPageIsMadeForAProcessOrAModel() throws Exception {
    Browser admin = signedIn("admin");
    // A GET with a process id renders the dashboard form, titled with that process's name.
    assertTrue(admin.get("/portal/savePage.do?$dashboardProcessId=7").body().contains("Expense Approval for Bob"));
    // the page is registered, then the model's dashboard address opens it; a model without one
    // shows its name, and an unknown model is not found
    String form = admin.get("/portal/savePage.do?$dashboardModelId=6").body();
    // Saving with type 2 and the model id registers the page as model 6's dashboard, which
    // /model/6 then opens.
    assertTrue(admin.saveForm(form, "/portal/savePage.do", "type", "2", "$dashboardModelId", "6",
        "name", "Bugs", "category", "-1").body().contains("<h1>Bugs</h1>"));
    assertTrue(admin.get("/model/6").body().contains("<h1>Bugs</h1>"));
    assertTrue(admin.get("/model/8").body().contains("<h1>Travel Request</h1>"));
    assertEquals(404, admin.get("/model/77").statusCode());
    // The form for process 99 still renders, but saving a dashboard for it ends on the error page.
    form = admin.get("/portal/savePage.do?$dashboardProcessId=99").body();
    assertTrue(admin.saveForm(form, "/portal/savePage.do", "type", "2", "$dashboardProcessId", "99",
        "name", "Lost", "category", "-1").body().contains("<h1>Error</h1>"));
  }

  @Test
  public void propertiesRenameDescribeRelayoutAndCategorizeAPage() throws Exception {
    Browser alice = signedIn("alice");
    String id = pageId(create(alice, "", "type", "0", "name", "Reading list", "category", "-1", "template", "1"));
    // Each change below is posted from a freshly fetched copy of this properties screen.
    String properties = "/portal/pageProperties.do?$pg=" + id;
    String page = alice.saveForm(alice.get(properties).body(), "/portal/renamePage.do", "pageId", id,
        "newName", "Books").body();
    assertTrue(page.contains("The page was renamed.") && page.contains("<h1>Books</h1>"));
    page = alice.saveForm(alice.get(properties).body(), "/portal/changePageDescription.do", "pageId", id,
        "description", "Novels").body();
    assertTrue(page.contains("The page description was changed."));
    // The layout chosen at creation has no zone1; only the layout change below adds it.
    assertFalse(page.contains("id=\"zone1\""));
    page = alice.saveForm(alice.get(properties).body(), "/portal/changePageTemplate.do", "pageId", id,
        "$template", "portal.template.home.2,2").body();
    assertTrue(page.contains("The page layout was changed.") && page.contains("id=\"zone1\""));
    page = alice.saveForm(alice.get(properties).body(), "/portal/setPageCategory.do", "pageId", id,
        "categoryId", "2").body();
    assertTrue(page.contains("The page category was changed."));
    String shown = alice.get(properties).body();
    // Reading the properties back shows that the description and category were stored, not only
    // announced.
    assertTrue(shown.contains("value=\"Novels\"") && shown.contains("<option value=\"2\" selected=\"selected\">"));
    // an empty name is refused by the page service
    assertTrue(alice.saveForm(shown, "/portal/renamePage.do", "pageId", id, "newName", "").body()
        .contains("<h1>Error</h1>"));
    // After the refused rename, the page is still titled Books.
    assertTrue(alice.get(properties).body().contains("<h1>Properties Books</h1>"));
  }

  @Test
  public void aPublishedPageTakesANewLayoutAtOnceAndStaysUnlocked() throws Exception {
    Browser alice = signedIn("alice");
    String id = pageId(create(alice, "", "type", "0", "name", "Recipes", "category", "-1", "template", "2"));
    String properties = "/portal/pageProperties.do?$pg=" + id;
    // Publishes the page's draft. The response is not checked; only the effect of the layout
    // change that follows is.
    alice.saveForm(alice.get(properties).body(), "/portal/submitDraft.do", "$p", id);
    alice.saveForm(alice.get(properties).body(), "/portal/changePageTemplate.do", "pageId", id,
        "$template", "portal.template.home.1,1");
    // The page is read through another account's session, so the selected option reflects what was
    // stored, not what alice's session holds.
    String shown = signedIn("admin").get(properties).body();
    assertTrue(shown.contains("<option value=\"portal.template.home.1,1\" selected=\"selected\">"));
  }

  @Test
  public void aPublishedDraftAwaitsApprovalAndIsApprovedByAnAdministrator() throws Exception {
    Browser bob = signedIn("bob");
    // $c=1 opens page 3 in edit mode for bob. The body is kept so the draft can be submitted from
    // it later, and the open edit is what the admin sees as a lock below.
    String editing = bob.get("/portal.do?$p=3&$c=1&bl=1").body();
    Browser admin = signedIn("admin");
    assertTrue(admin.get("/portal/pageProperties.do?$pg=3").body().contains("The page is being edited by bob"));
    // The layout change for page 3, posted from page 1's properties screen, gets the same lock
    // message, so the lock holds even against an administrator.
    assertTrue(admin.save(admin.get("/portal/pageProperties.do?$pg=1").body(), "/portal/changePageTemplate.do",
        "pageId", "3", "$template", "portal.template.community.2,2").body().contains("The page is being edited by bob"));
    // Submitting from the kept edit-mode body puts the page up for approval, as the next check
    // shows.
    bob.saveForm(editing, "/portal/submitDraft.do", "$p", "3");
    assertTrue(admin.get("/portal.do?$p=3").body().contains("A draft awaits approval."));
    assertTrue(notices("admin").contains("bob asks for approval of the page Engineering"));
    // Approving with a plain GET clears the pending-draft notice on the page.
    assertFalse(admin.get("/portal/approveDraft.do?$p=3").body().contains("A draft awaits approval."));
    assertTrue(notices("bob").contains("admin approved your page Engineering"));
    // opened, the notice shows no message: the subject says it
    Matcher notice = Pattern.compile("viewNotification.do\\?[^\"]*id=(\\d+)[^\"]*\">admin approved your page Engineering")
        .matcher(bob.get("/portal/newnotifications.do").body());
    // The pattern ties the captured id to the link whose text is the approval subject, so the
    // matching notice is the one opened.
    assertTrue(notice.find());
    assertFalse(bob.get("/portal/viewNotification.do?id=" + notice.group(1) + "&r=/portal/newnotifications.do").body()
        .contains("pageName="));
  }

  /**
   * Collects, one per line, the subjects of the notifications that the service returns for a
   * context of the given user, so a contains check can find a subject anywhere in the list.
   * Results come back untyped, which is why each is cast to Notification.
   */
  private static String notices(String user) throws Exception {
    StringBuilder subjects = new StringBuilder();
    for (Object notice : ServiceLocator.getPortalNotificationService(new ServiceContext(user))
        .getNotificationsPaging(0, -1, null, null).getResults()) {
      subjects.append(((Notification) notice).getSubject()).append('\n');
    }
    return subjects.toString();
  }

  @Test
  public void aDeletedPageIsGone() throws Exception {
    Browser alice = signedIn("alice");
    String id = pageId(create(alice, "", "type", "0", "name", "Scratch", "category", "-1"));
    // Deleting posts the page id as $p and lands on the home page.
    String home = alice.saveForm(alice.get("/portal/pageProperties.do?$pg=" + id).body(), "/portal/deletePage.do",
        "$p", id).body();
    assertTrue(home.contains("<h1>Home</h1>"));
    // The deleted id is then answered with a not-found message instead of the page.
    assertTrue(alice.get("/portal.do?$p=" + id).body().contains("Page not found"));
  }

  @Test
  public void aGroupAdministratorSetsTheGroupHomePage() throws Exception {
    Browser alice = signedIn("alice");
    String id = pageId(create(alice, "?gid=2", "type", "0", "gid", "2", "name", "Sales desk", "category", "-1"));
    String properties = alice.get("/portal/pageProperties.do?$pg=" + id).body();
    alice.saveForm(properties, "/portal/setGroupHome.do", "pageId", id, "groupId", "2");
    // the group's pages show it
    assertTrue(Pattern.compile("Home page of the group: <a href=\"[^\"]*%24p=" + id + "\">Sales desk</a>")
        .matcher(alice.get("/portal.do?$p=2").body()).find());
    // Setting the same page as home of group 3 ends on the error page.
    assertTrue(alice.saveForm(alice.get("/portal/pageProperties.do?$pg=" + id).body(), "/portal/setGroupHome.do",
        "pageId", id, "groupId", "3").body().contains("<h1>Error</h1>"));
  }

  @Test
  public void aLinkedPageTellsWhetherTheUserMayOpenIt() throws Exception {
    Browser bob = signedIn("bob");
    // Page 1 is open to bob and page 2 is not, so the linked-page screen answers each one
    // differently.
    assertTrue(bob.get("/portal/pageExternal.do?pageid=1").body().contains("Open the page"));
    assertTrue(bob.get("/portal/pageExternal.do?pageid=2").body().contains("You do not have access"));
  }

  @Test
  public void startAndHomePagesAreSetAndFollowed() throws Exception {
    Browser bob = signedIn("bob");
    // bob views page 3 first; it is the page he then sets as his start page.
    bob.get("/portal.do?$p=3");
    assertTrue(bob.post("/portal/setMyHomePage.do", "homePage", "/portal.do?$p=3", "friendlyName", "Engineering")
        .body().contains("Engineering is now your start page."));
    assertTrue(bob.get("/portal/myStartPage.do").body().contains("<h1>Engineering</h1>"));
    // A value without a leading slash and without a friendly name is refused.
    assertTrue(bob.post("/portal/setMyHomePage.do", "homePage", "portal.do").body()
        .contains("The start page could not be set."));
    String form = bob.get("/portal/systemHomePage.do").body();
    // bob can load the system home form but cannot save it.
    assertTrue(bob.saveForm(form, "/portal/systemHomePage.do", "homePage", "/portal.do?$p=3").body()
        .contains("You do not have the rights to set the home page."));
    Browser admin = signedIn("admin");
    form = admin.get("/portal/systemHomePage.do").body();
    assertTrue(form.contains("value=\"/portal.do?$p=1\""));
    // Each save below refetches the form first. A path without a leading slash is refused.
    assertTrue(admin.saveForm(form, "/portal/systemHomePage.do", "homePage", "portal.do").body()
        .contains("must start with"));
    form = admin.get("/portal/systemHomePage.do").body();
    // A well-formed path is also checked against the pages that exist.
    assertTrue(admin.saveForm(form, "/portal/systemHomePage.do", "homePage", "/nothing.do").body()
        .contains("No page answers at that path."));
    form = admin.get("/portal/systemHomePage.do").body();
    assertTrue(admin.saveForm(form, "/portal/systemHomePage.do", "homePage", "/portal.do?$p=3").body()
        .contains("The home page was set."));
    assertTrue(bob.get("/portal/globalHome.do").body().contains("<h1>Engineering</h1>"));
    form = admin.get("/portal/systemHomePage.do").body();
    // Puts the system home back to page 1, which the last check confirms, so other tests find it
    // as before.
    admin.saveForm(form, "/portal/systemHomePage.do", "homePage", "/portal.do?$p=1");
    assertTrue(bob.get("/portal/globalHome.do").body().contains("<h1>Home</h1>"));
  }

  @Test
  public void theSecurityViewOpensAfterAPortletIsRenamedInEditMode() throws Exception {
    Browser admin = signedIn("admin");
    // $c=1 enters edit mode, where the portlet rename form is posted.
    String editing = admin.get("/portal.do?$p=1&$c=1").body();
    // Renames portlet 101 on page 1 to Welcome; the new title stays in the shared data.
    admin.saveForm(editing, "/portal/renamePortlet.do", "$p", "1", "$i", "101", "$name", "Welcome");
    assertTrue(admin.get("/portal.do?$p=1&$u=1").body().contains("<h2>Security</h2>"));
    // $c=0 leaves edit mode.
    admin.get("/portal.do?$p=1&$c=0");
  }
}
