/*
 * Drives the security, sharing and targeting screens for pages and portlets through signed-in
 * Browser sessions. Each save's fields are built with form from values read off the screen just
 * fetched, including its $token. Other tests cover shared portlet search, a page's data context
 * type, the portlet types offered compared against portlet-types.xml, and the rights check on
 * in-portlet config saves made through saveInPortlet. The tests rely on pages 1 to 3 and portlets
 * 101, 103 and 104 already in the portal, and some leave changed rights or settings behind.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Page and portlet security, sharing and targeting, shared portlet search, a page's data context
 * type, the portlet types offered and the guard of portlet-config saves.
 */
public class PermissionsTest {

  /** The form's fields after the action's address, with the users and roles given. */
  private static String[] form(String page, String users, String userRoles, String... more) {
    // $p, groups, groupRoles and $token are copied from the fetched screen, so only users and
    // userRoles take the values given. Those two are comma-ended lists, so a caller adds an entry
    // by appending it, for example "alice,".
    String[] fields = {"$p", field(page, "$p"), "users", users, "userRoles", userRoles,
        "groups", field(page, "groups"), "groupRoles", field(page, "groupRoles"),
        "$form_state", "save", "$token", field(page, "$token")};
    // The 14 fixed strings come first and the extra pairs follow; for example, 14 plus "public"
    // and "false" gives 16.
    String[] all = new String[fields.length + more.length];
    System.arraycopy(fields, 0, all, 0, fields.length);
    System.arraycopy(more, 0, all, fields.length, more.length);
    return all;
  }

  @Test
  public void pageSecurityIsShownAndSaved() throws Exception {
    Browser admin = signedIn("admin");
    // $u=1 opens page 3's security view.
    String view = admin.get("/portal.do?$p=3&$u=1").body();
    assertTrue(view.contains("<h2>Security</h2>"));
    assertTrue(view.contains("Administrators of Engineering"));
    String users = field(view, "users");
    // Posts the existing lists with one more user and one more role appended.
    String saved = admin.post("/setPagePermissions.do",
        form(view, users + "alice,", field(view, "userRoles") + "2,")).body();
    assertTrue(saved.contains("<h2>Security</h2>"));
    // (?s) lets .* cross line breaks, so the three cells of the row may sit on separate lines.
    assertTrue(saved.matches("(?s).*<td>alice</td>\\s*<td>User</td>\\s*<td>Editor</td>.*"));
    // the used token cannot save again: alice stays
    assertTrue(admin.post("/setPagePermissions.do", form(view, users, field(view, "userRoles"))).body()
        .contains("<td>alice</td>"));
  }

  @Test
  public void pageSharingMakesThePageVisibleToANewViewer() throws Exception {
    Browser bob = signedIn("bob");
    bob.get("/portal.do?$p=1");
    Browser admin = signedIn("admin");
    // $sh=1 opens the sharing view instead of the security view.
    String view = admin.get("/portal.do?$p=2&$sh=1").body();
    assertTrue(view.contains("<h2>Sharing</h2>"));
    assertTrue(bob.get("/portal.do?$p=2").body().contains("You do not have the rights to view this page."));
    // public is sent as false, so bob's access can come only from his new entry.
    String saved = admin.post("/setPageSharing.do",
        form(view, field(view, "users") + "bob,", field(view, "userRoles") + "1,", "public", "false")).body();
    assertTrue(saved.contains("<h2>Sharing</h2>"));
    assertTrue(saved.contains("<td>bob</td>"));
    assertTrue(bob.get("/portal.do?$p=2").body().contains("<h1>Sales</h1>"));
    // take it back: bob loses the page again (at his next sign-in, as his session keeps what it showed)
    view = admin.get("/portal.do?$p=2&$sh=1").body();
    // Removes bob's entries from the current lists, dropping the first "1," from the roles list.
    admin.post("/setPageSharing.do", form(view, field(view, "users").replace("bob,", ""),
        field(view, "userRoles").replaceFirst("1,", ""), "public", "false"));
    assertTrue(signedIn("bob").get("/portal.do?$p=2").body().contains("You do not have the rights to view this page."));
  }

  @Test
  public void pageSecurityViewIsRefusedToNonAdministrators() throws Exception {
    // Neither the heading nor the roles field is rendered for a non-administrator.
    String page = signedIn("bob").get("/portal.do?$p=3&$u=1").body();
    assertFalse(page.contains("<h2>Security</h2>"));
    assertFalse(page.contains("name=\"userRoles\""));
  }

  @Test
  public void portletSecurityMakesAPortletSharedAndFindable() throws Exception {
    Browser admin = signedIn("admin");
    String page = admin.get("/portal.do?$p=3").body();
    assertTrue(page.contains("prepare=permissions"));
    // Before the save, a search from page 1 does not find the portlet.
    assertFalse(admin.get("/portal/portletSearch.do?$p=1&k=engineering").body().contains("Engineering Directory"));
    String view = admin.get("/portal/portletPermissions.do?$p=3&$i=104&prepare=permissions").body();
    assertTrue(view.contains("<h2>Security</h2>"));
    // The portlet form adds $i and prepare to the page fields and asks for both sharing and
    // inheritance.
    String saved = admin.post("/portal/setPortletPermissions.do", form(view, "alice", "2", "$i", "104",
        "prepare", "permissions", "sharing", "true", "inherit", "true")).body();
    assertTrue(saved.contains("Archer, Alice"));
    // the shared flag is kept on the cached portlet, and sharing turns inheritance off
    assertTrue(saved.contains("name=\"sharing\" value=\"true\" checked=\"checked\""));
    assertFalse(saved.contains("name=\"inherit\" value=\"true\" checked=\"checked\""));
    // A hit shows the portlet's title with its id, and a $xp field carries that id for adding it.
    String found = admin.get("/portal/portletSearch.do?$p=1&k=engineering").body();
    assertTrue(found.contains("Engineering Directory (104)"));
    assertTrue(found.contains("name=\"$xp\" value=\"104\""));
    // not offered on the page that already holds it
    assertTrue(admin.get("/portal/portletSearch.do?$p=3&k=engineering").body().contains("No shared portlets found."));
  }

  @Test
  public void aPlainUserMayNotShareAPortlet() throws Exception {
    Browser alice = signedIn("alice");
    alice.get("/portal.do?$p=2");
    // A plain user still gets the security screen; only the save is refused.
    String view = alice.get("/portal/portletPermissions.do?$p=2&$i=103&prepare=permissions").body();
    assertTrue(view.contains("<h2>Security</h2>"));
    String saved = alice.post("/portal/setPortletPermissions.do", form(view, "alice", "3", "$i", "103",
        "prepare", "permissions", "sharing", "true")).body();
    assertTrue(saved.contains("An error occurred"));
    // The admin's search still misses portlet 103, so the refused save shared nothing.
    assertFalse(signedIn("admin").get("/portal/portletSearch.do?$p=1&k=sales+directory").body()
        .contains("Sales Directory (103)"));
  }

  @Test
  public void portletTargetingSetsViewersAndThePublicFlag() throws Exception {
    Browser admin = signedIn("admin");
    admin.get("/portal.do?$p=3");
    // prepare=targeting selects the targeting screen instead of security on the same action.
    String view = admin.get("/portal/portletPermissions.do?$p=3&$i=104&prepare=targeting").body();
    assertTrue(view.contains("<h2>Targeting</h2>"));
    String saved = admin.post("/portal/setPortletPermissions.do", form(view, "bob", "1", "$i", "104",
        "prepare", "targeting", "public", "true")).body();
    assertTrue(saved.contains("Baker, Bob"));
    assertTrue(saved.contains("<option value=\"true\" selected=\"selected\">"));
  }

  @Test
  public void dataContextTypeIsSetCheckedAndCleared() throws Exception {
    Browser admin = signedIn("admin");
    String view = admin.get("/portal.do?$p=1&$u=1").body();
    // Each post uses the $token of the response before it, starting with the token from page 1's
    // security view.
    String set = admin.post("/setDataContextType.do", "$p", "1", "dataContextTypeId", "3",
        "$form_state", "save", "$token", field(view, "$token")).body();
    assertTrue(set.contains("The data context type of the page is set."));
    assertEquals("3", field(set, "dataContextTypeId"));
    String bad = admin.post("/setDataContextType.do", "$p", "1", "dataContextTypeId", "abc",
        "$form_state", "save", "$token", field(set, "$token")).body();
    assertTrue(bad.contains("There is no data type with this id."));
    // An empty id clears the type, and the field comes back empty.
    String cleared = admin.post("/setDataContextType.do", "$p", "1", "dataContextTypeId", "",
        "$form_state", "save", "$token", field(bad, "$token")).body();
    assertTrue(cleared.contains("The data context type of the page is cleared."));
    assertEquals("", field(cleared, "dataContextTypeId"));
  }

  @Test
  public void customizeListOffersTheRegisteredPortletTypes() throws Exception {
    String list = signedIn("admin").get("/portal/customize.do?$p=1").body();
    // The path is relative to the working directory, so the test must run from the project root.
    String xml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/conf/portlet-types.xml")), "UTF-8");
    // The text of each definition element is a portlet type that must appear as an option value.
    Matcher m = Pattern.compile("<definition>([^<]+)</definition>").matcher(xml);
    int count = 0;
    while (m.find()) {
      assertTrue(m.group(1), list.contains("<option value=\"" + m.group(1) + "\">"));
      count++;
    }
    // Makes sure the pattern matched several definitions, so the loop cannot pass after checking
    // none.
    assertTrue(count > 5);
    assertTrue(list.contains(">Directory</option>"));
    // A new Browser that is not yet signed in picks the French locale on the login page before
    // signing in.
    Browser french = new Browser();
    french.get("/login.do?locale=fr");
    french.signIn("admin", "admin");
    assertTrue(french.get("/portal/customize.do?$p=1").body().contains(">Annuaire</option>"));
  }

  /**
   * The body of the portlet after a web page save posted as its in-portlet target, with a token of
   * the page's edit mode when the user may edit the page.
   */
  private static String saveInPortlet(Browser browser, boolean editor, String page, String portlet, String url)
      throws Exception {
    // Only an editor fetches a token, from the page in edit mode ($c=1); others post an empty
    // token.
    String token = editor ? field(browser.get("/portal.do?$p=" + page + "&$c=1").body(), "$token") : "";
    browser.get("/portal.do?$p=" + page);
    // $t names the web page save action run inside portlet $i, with newUrl as its field.
    String body = browser.post("/portal/portlet.do", "$p", page, "$i", portlet, "$t", "/p/webpage/save.do",
        "newUrl", url, "$form_state", "save", "$token", token).body();
    // Keeps the body from the first "portletbody" onward. If that marker is missing, indexOf
    // returns -1 and substring throws.
    return body.substring(body.indexOf("portletbody"));
  }

  @Test
  public void portletConfigSaveRunsOnlyInsideAPortletTheUserMayEdit() throws Exception {
    String alice = saveInPortlet(signedIn("alice"), false, "1", "101", "https://sales.example.com/");
    assertTrue(alice.contains("You do not have the rights to change this portlet."));
    // bob edits page 3, so the guard lets him through to the designer rule of the save.
    String bob = saveInPortlet(signedIn("bob"), true, "3", "104", "https://eng.example.com/");
    assertTrue(bob.contains("Only designers may change this portlet&#039;s settings."));
    Browser admin = signedIn("admin");
    // A non-https address passes the rights check and is then refused by the save itself.
    assertTrue(saveInPortlet(admin, true, "1", "101", "ftp://files.example.com").contains("starts with https://"));
    // The failed save stays the portlet's target: the page shown again replays it as its form.
    assertTrue(admin.get("/portal.do?$p=1").body().contains("<h3 class=\"portlettitle\">Welcome</h3>"));
    assertFalse(saveInPortlet(admin, true, "1", "101", "https://news.example.com/").contains("class=\"error\""));
    // Reads the stored portlet parameter back through the portlet service.
    assertEquals("https://news.example.com/", ServiceLocator.getPortletService(new ServiceContext("admin"))
        .getPortlet(101L).getParameters().get("newUrl"));
  }
}
