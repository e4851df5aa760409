/*
 * Exercises the portlets of a page through Browser: viewing one alone or in preview, and adding,
 * moving, renaming, reframing, removing and sharing them in edit mode. Tests that change a page
 * first make their own page with newPage through the page service, then drive it with posts and
 * read each result from the page HTML that the save returns. Saving needs the page in edit mode,
 * so add and the tests switch it on with $c=1 before posting, and one test checks that a save is
 * refused otherwise.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Portlets on a page: shown alone, minimized, previewed, added, moved, removed,
 * renamed and reframed from the page's edit mode, as a user's browser does them.
 */
public class PortletOnPageTest {

  /** A fresh two-zone page of the given user, so that edits here touch no other test's page. */
  private static String newPage(String user) throws Exception {
    // Makes sure the web application has started before the page service is called directly.
    PortalTestServer.baseUrl();
    Page page = new Page();
    page.setName("Scratch of " + user);
    page.setType(Page.TYPE_PORTLETS);
    // With a zone count of 2 the page has zones 0 and 1, which the tests add to and move between.
    page.setTemplate("portal.template.home.2");
    page.setZoneCount(2);
    return ServiceLocator.getPageService(new ServiceContext(user)).createPage(page).toString();
  }

  /** Opens the page in edit mode and adds a new portlet of the given type to a zone. */
  private static String add(Browser b, String page, String zone, String name, String shared) throws Exception {
    // Edit mode comes first, since addPortlet refuses a page that is not being edited.
    b.get("/portal.do?$p=" + page + "&$c=1");
    // The customize form offers the portlet types and carries the $token that the save must send
    // back.
    String form = b.get("/portal/customize.do?$p=" + page + "&$zone=" + zone).body();
    assertTrue(form.contains("portal.portlet.webpage"));
    // An empty $xp adds a new portlet rather than an existing one; $shared chooses whether it may
    // later be put on other pages.
    return b.save(form, "/portal/addPortlet.do", "$p", page, "$zone", zone, "$index", "0", "$xp", "",
        "$name", name, "$type", "portal.portlet.webpage", "$frame", "portlet.default", "$shared", shared).body();
  }

  private static String portletId(String html, String title) {
    // Takes the digits of the first $i= or %24i= after the title's closing h3, scanning across
    // lines; for example "My Links</h3>" followed later by "%24i=207" yields "207". The title goes
    // into the pattern as it is, so it must hold no regex metacharacters.
    Matcher m = Pattern.compile(title + "</h3>.*?(?:\\$|%24)i=(\\d+)", Pattern.DOTALL).matcher(html);
    assertTrue("no " + title + " on the page", m.find());
    return m.group(1);
  }

  @Test
  public void onePortletIsShownAloneAndMinimizedOrMaximized() throws Exception {
    Browser alice = signedIn("alice");
    alice.get("/portal.do?$p=1");
    String alone = alice.get("/portal/portlet.do?$p=1&$i=101").body();
    assertTrue(alone.contains("Welcome"));
    assertFalse(alone.contains("Sales Team"));
    // Shown alone, the response holds only that portlet, with its web page content in an iframe.
    assertTrue(alone.contains("<iframe src=\"https://"));
    String min = alice.get("/portal/portlet.do?$p=1&$i=101&$s=minimized").body();
    assertTrue(min.contains("Welcome"));
    // Minimized keeps the title but drops the content.
    assertFalse(min.contains("<iframe"));
    // $t carries a URL-encoded a/b target, which must not stop the maximized view.
    assertTrue(alice.get("/portal/portlet.do?$p=1&$i=101&$s=maximized&$t=a%2Fb").body().contains("portlet maximized"));
    // 999 is not a portlet of page 1, so the error view is shown.
    assertTrue(alice.get("/portal/portlet.do?$p=1&$i=999").body().contains("An error occurred"));
  }

  @Test
  public void aPortletIsPreviewedWithItsOwnPrefix() throws Exception {
    Browser alice = signedIn("alice");
    String preview = alice.get("/portal/preview.do?$i=101").body();
    assertTrue(preview.contains("Welcome"));
    // A preview renders the portlet with the id prefix preview instead of the page's prefix.
    assertTrue(preview.contains("id=\"preview_portlet\""));
    assertTrue(alice.get("/portal/preview.do?$i=abc").body().contains("An error occurred"));
    // the page's own prefix survives a preview
    alice.get("/portal.do?$p=1");
    alice.get("/portal/preview.do?$i=101");
    // After page 1 and then a preview, the single-portlet view of page 1 still uses the page's
    // prefix a0.
    assertTrue(alice.get("/portal/portlet.do?$p=1&$i=101").body().contains("id=\"a0_portlet\""));
  }

  @Test
  public void aNewPortletIsAddedMovedRenamedReframedAndRemoved() throws Exception {
    Browser admin = signedIn("admin");
    String page = newPage("admin");
    String html = add(admin, page, "1", "My Links", "false");
    assertTrue(html.contains("My Links</h3>"));
    // The new portlet comes after the start of zone 1, the zone it was added to.
    assertTrue(html.indexOf("id=\"zone1\"") < html.indexOf("My Links"));
    String id = portletId(html, "My Links");

    // An empty $type together with a from-zone and from-index moves the existing portlet, here
    // from zone 1 index 0 to the top of zone 0.
    html = admin.save(html, "/portal/addPortlet.do", "$p", page, "$type", "", "$fzone", "1", "$findex", "0",
        "$zone", "0", "$index", "0").body();
    assertTrue(html.indexOf("My Links") < html.indexOf("id=\"zone1\""));

    html = admin.save(html, "/portal/renamePortlet.do", "$p", page, "$i", id, "$name", "Our Links").body();
    assertTrue(html.contains("Our Links</h3>"));
    html = admin.save(html, "/portal/renamePortlet.do", "$p", page, "$i", id, "$name", "").body();
    assertTrue("an empty name keeps the old one", html.contains("Our Links</h3>"));

    // The frame form takes its page and portlet as pgid and pid and preselects the current frame.
    String prepare = admin.get("/portal/changeFramePrepare.do?pgid=" + page + "&pid=" + id).body();
    assertTrue(prepare.contains("value=\"portlet.default\" selected=\"selected\""));
    html = admin.save(prepare, "/portal/changeFrame.do", "$p", page, "$i", id,
        "$template", "portlet.plain").body();
    // The plain frame drops the h3 title.
    assertFalse(html.contains("Our Links</h3>"));
    assertTrue(html.contains("portlet plain"));

    html = admin.save(html, "/portal/removePortlet.do", "$p", page, "portletIdToUpdate", id).body();
    assertFalse(html.contains("portlet plain"));
    // A second removal, posted from a fresh customize form, finds the portlet already gone.
    html = admin.save(admin.get("/portal/customize.do?$p=" + page).body(), "/portal/removePortlet.do", "$p", page,
        "portletIdToUpdate", id).body();
    assertTrue("a portlet no longer on the page", html.contains("An error occurred"));
  }

  @Test
  public void aSharedPortletIsAddedToAnotherPageAndDeactivatedThere() throws Exception {
    Browser admin = signedIn("admin");
    String first = newPage("admin");
    String second = newPage("admin");
    // Added as shared to zone 0 of the first page.
    String id = portletId(add(admin, first, "0", "Shared News", "true"), "Shared News");
    admin.get("/portal.do?$p=" + second + "&$c=1");
    String form = admin.get("/portal/customize.do?$p=" + second + "&$zone=1").body();
    // $xp names the existing portlet, and $type shared puts that same portlet on the second page.
    String html = admin.save(form, "/portal/addPortlet.do", "$p", second, "$zone", "1", "$index", "0", "$xp", id,
        "$type", "shared", "$frame", "portlet.default").body();
    assertTrue(html.contains("Shared News</h3>"));
    html = admin.save(html, "/portal/addPortlet.do", "$p", second, "$zone", "0", "$index", "0", "$xp", id,
        "$type", "shared", "$frame", "portlet.default").body();
    // Putting it on the same page again, even in another zone, is refused.
    assertTrue(html.contains("This portlet is already on the page."));
    // deactivate=true takes the portlet off this page only.
    html = admin.save(html, "/portal/removePortlet.do", "$p", second, "portletIdToUpdate", id,
        "deactivate", "true").body();
    assertFalse(html.contains("Shared News</h3>"));
    // deactivated, not deleted: still on the first page
    assertTrue(admin.get("/portal.do?$p=" + first).body().contains("Shared News</h3>"));
  }

  @Test
  public void editModeOffersThePortletControlsAndViewersGetNone() throws Exception {
    Browser admin = signedIn("admin");
    String html = admin.get("/portal.do?$p=1&$c=1").body();
    for (String control : new String[] {"Add a portlet", "Remove", "Deactivate", "Rename", "Move", "Change frame",
        "Preview", "Minimize"}) {
      assertTrue(control, html.contains(control));
    }
    admin.get("/portal.do?$p=1&$c=0");
    String plain = signedIn("alice").get("/portal.do?$p=1").body();
    assertFalse(plain.contains("removePortlet.do"));
    assertTrue(plain.contains("Minimize"));
  }

  @Test
  public void addingOutsideEditModeOrByGetIsRefused() throws Exception {
    Browser admin = signedIn("admin");
    String page = newPage("admin");
    admin.get("/portal.do?$p=" + page + "&$c=1");
    String token = field(admin.get("/portal/customize.do?$p=" + page).body(), "$token");
    admin.get("/portal.do?$p=" + page + "&$c=0");
    // The token comes from a form fetched while editing, so the refusal below comes from edit mode
    // being off and not from a missing token.
    String html = admin.post("/portal/addPortlet.do", "$p", page, "$zone", "0", "$index", "0", "$xp", "",
        "$name", "Lost", "$type", "portal.portlet.webpage", "$frame", "portlet.default",
        "$form_state", "save", "$token", token).body();
    assertTrue(html.contains("the page is not being edited"));
    // A GET to the save action is refused with status 405.
    assertEquals(405, admin.get("/portal/addPortlet.do?$form_state=save&$p=" + page).statusCode());
  }

  @Test
  public void onlyDesignersShareAPortlet() throws Exception {
    Browser alice = signedIn("alice");
    String page = newPage("alice");
    String html = add(alice, page, "0", "Alice Shares", "true");
    // alice's shared portlet never appears, while her unshared one does, so sharing is kept from
    // users who are not designers.
    assertFalse(html.contains("Alice Shares</h3>"));
    assertTrue(add(alice, page, "0", "Alice Keeps", "false").contains("Alice Keeps</h3>"));
  }
}
