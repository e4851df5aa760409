/*
 * Tests the mini website portlet and its process variant by driving the portal over HTTP as
 * several signed-in users. newPage creates a page holding one portlet of the given type, appends
 * each editor to the page permissions with role 2, and returns the page and portlet ids. target
 * posts an in-portlet path to /portal.do with a token read from a fresh fetch of the page. button
 * sends an action, and optional text, through /p/mini/route.do. Drafts, submissions and published
 * versions persist on the server between calls, so each test's steps depend on their order.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The mini website portlet: shown, edited, saved, submitted, reviewed, published and
 * configured through its in-portlet targets, as a user's browser does them.
 */
public class MiniWebsiteTest {

  /** A new page of admin's with one portlet of the type, shared with the editors given; returns page and portlet ids. */
  private static String[] newPage(Browser admin, String type, String... editors) throws Exception {
    String form = admin.get("/portal/createPage.do").body();
    String page = admin.post("/portal/savePage.do", "type", "0", "name", "Mini site", "category", "1", "template", "1",
        "portlets", type, "$form_state", "save", "$token", field(form, "$token")).body();
    Matcher m = Pattern.compile("pageProperties.do\\?[^\"]*%24pg=(\\d+)").matcher(page);
    assertTrue(m.find());
    // The portlet id is the $i field found after "portletbody" in the savePage response.
    String[] ids = {m.group(1), field(body(page), "$i")};
    for (String editor : editors) {
      // Each editor fetches the permission view again, so the token is fresh and the current lists
      // include earlier editors. The new user and role 2 are appended with a trailing comma, for
      // example "alice," becoming "alice,bob,".
      String view = admin.get("/portal.do?$p=" + ids[0] + "&$u=1").body();
      admin.post("/setPagePermissions.do", "$p", ids[0], "users", field(view, "users") + editor + ",",
          "userRoles", field(view, "userRoles") + "2,", "groups", field(view, "groups"),
          "groupRoles", field(view, "groupRoles"), "$form_state", "save", "$token", field(view, "$token"));
    }
    admin.get("/portal.do?$p=" + ids[0]);
    return ids;
  }

  private static String body(String html) {
    // If "portletbody" is absent, indexOf gives -1 and substring throws, which fails the test.
    return html.substring(html.indexOf("portletbody"));
  }

  /** Posts the in-portlet target with the fields given, and a token of the page shown. */
  private static String target(Browser browser, String[] ids, String path, String... fields) throws Exception {
    // A new token is fetched on every call, so two calls never share one.
    String token = field(browser.get("/portal.do?$p=" + ids[0]).body(), "$token");
    // The first 10 slots hold the five header pairs, and the caller's fields follow from index 10.
    String[] all = new String[fields.length + 10];
    System.arraycopy(new String[] {"$p", ids[0], "$i", ids[1], "$t", path, "$form_state", "save", "$token", token},
        0, all, 0, 10);
    System.arraycopy(fields, 0, all, 10, fields.length);
    return body(browser.post("/portal.do", all).body());
  }

  private static String button(Browser browser, String[] ids, String action, String... text) throws Exception {
    // Only the first text argument is sent; with none, the post has no text field.
    String[] fields = text.length == 0 ? new String[] {"action", action} : new String[] {"action", action, "text", text[0]};
    return target(browser, ids, "/p/mini/route.do", fields);
  }

  @Test
  public void anAdministratorConfiguresEditsSavesAndPublishes() throws Exception {
    Browser admin = signedIn("admin");
    String[] ids = newPage(admin, "portal.portlet.mini");
    // Before any publish, the portlet shows that nothing has been published.
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("Nothing has been published"));
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("<textarea name=\"text\""));
    String saved = button(admin, ids, "save", "<p>Draft</p>");
    // A saved draft is confirmed and appears in the textarea HTML-escaped.
    assertTrue(saved.contains("The draft is saved.") && saved.contains("&lt;p&gt;Draft"));
    String shown = button(admin, ids, "publish", "<p>Hello <b>all</b></p><script>x()</script>");
    // Publishing keeps p and b tags as markup, while the script tag comes out escaped as text.
    assertTrue(shown.contains("<p>Hello <b>all</b></p>&lt;script&gt;"));
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("<p>Hello <b>all</b></p>"));
    // a button sent twice with one token is refused, and the page shows the portlet's body again
    target(admin, ids, "/p/mini/edit.do");
    // The post is built by hand, because target would fetch a new token and the same token must go
    // twice.
    String[] twice = {"$p", ids[0], "$i", ids[1], "$t", "/p/mini/route.do", "$form_state", "save",
        "$token", field(admin.get("/portal.do?$p=" + ids[0]).body(), "$token"), "action", "save", "text", "<p>Twice</p>"};
    admin.post("/portal.do", twice);
    assertTrue(admin.post("/portal.do", twice).body().contains("This form was already sent"));
    // The published content is unchanged afterwards.
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("<p>Hello <b>all</b></p>"));
  }

  @Test
  public void anEditorSubmitsAndTheAdministratorReturnsRejectsOrApproves() throws Exception {
    Browser admin = signedIn("admin");
    Browser alice = signedIn("alice");
    Browser bob = signedIn("bob");
    String[] ids = newPage(admin, "portal.portlet.mini", "alice", "bob");
    // With approvalRequired, alice's publish below does not show her text, while submit puts her
    // version up for approval.
    target(admin, ids, "/p/mini/saveConfig.do", "template", "plain", "approvalRequired", "true");
    // The edit view is opened before each button in this test.
    target(admin, ids, "/p/mini/edit.do");
    button(admin, ids, "publish", "<p>First</p>");
    target(alice, ids, "/p/mini/edit.do");
    assertFalse("editors submit", button(alice, ids, "publish", "<p>Mine</p>").contains("Mine"));
    target(alice, ids, "/p/mini/edit.do");
    assertTrue(button(alice, ids, "submit", "<p>Second</p>").contains("Your version of this website awaits approval."));
    // While alice's version awaits, bob's edit view names her as the editor.
    assertTrue(target(bob, ids, "/p/mini/edit.do").contains("alice is editing this website."));
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("A version of this website by alice awaits"));
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("<p>Second</p>"));
    // Return sends the submission back to alice as a draft.
    assertTrue(button(admin, ids, "return").contains("alice has a draft of this website"));
    target(alice, ids, "/p/mini/edit.do");
    button(alice, ids, "submit", "<p>Third</p>");
    // A pending submission offers a withdraw link, and unsubmit turns it back into her draft.
    assertTrue(target(alice, ids, "/p/mini/edit.do").contains("Withdraw the submission"));
    assertTrue(button(alice, ids, "unsubmit").contains("You have a draft of this website"));
    target(alice, ids, "/p/mini/edit.do");
    button(alice, ids, "submit", "<p>Fourth</p>");
    target(admin, ids, "/p/mini/edit.do");
    String rejected = button(admin, ids, "reject");
    // Reject drops the submission and leaves the published "First" in place.
    assertTrue(rejected.contains("<p>First</p>") && !rejected.contains("awaits"));
    target(alice, ids, "/p/mini/edit.do");
    button(alice, ids, "submit", "<p>Fifth</p>");
    target(admin, ids, "/p/mini/edit.do");
    // Approve publishes the submitted text, which other editors then see on the page.
    assertTrue(button(admin, ids, "approve").contains("<p>Fifth</p>"));
    assertTrue(body(bob.get("/portal.do?$p=" + ids[0]).body()).contains("<p>Fifth</p>"));
  }

  @Test
  public void theAdministratorTakesOrDeletesAnotherUsersDraftAndDraftsAreDiscardedOrLeft() throws Exception {
    Browser admin = signedIn("admin");
    Browser alice = signedIn("alice");
    String[] ids = newPage(admin, "portal.portlet.mini", "alice");
    target(admin, ids, "/p/mini/edit.do");
    button(admin, ids, "publish", "<p>Live</p>");
    target(alice, ids, "/p/mini/edit.do");
    button(alice, ids, "save", "<p>Alice draft</p>");
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("Another user is editing a draft"));
    // Take moves alice's draft to admin, whose edit view then shows it escaped.
    button(admin, ids, "take");
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("&lt;p&gt;Alice draft"));
    // Discard drops the taken draft, so no draft notice is left.
    assertFalse(button(admin, ids, "discard").contains("draft of this website"));
    target(alice, ids, "/p/mini/edit.do");
    button(alice, ids, "save", "<p>Again</p>");
    target(admin, ids, "/p/mini/edit.do");
    // Delete removes alice's second draft, so her next edit starts from the published "Live".
    button(admin, ids, "delete");
    assertTrue(target(alice, ids, "/p/mini/edit.do").contains("&lt;p&gt;Live"));
    assertTrue(button(alice, ids, "cancel").contains("<p>Live</p>"));
    assertFalse("an unknown button runs nothing", button(alice, ids, "nonsense").contains("Live"));
    // After the unknown action, the page still shows the published version.
    assertTrue(body(alice.get("/portal.do?$p=" + ids[0]).body()).contains("<p>Live</p>"));
  }

  @Test
  public void revisionsAreListedViewedAndPromotedToADraft() throws Exception {
    Browser admin = signedIn("admin");
    String[] ids = newPage(admin, "portal.portlet.mini");
    // versioned=true keeps a revision for each publish, and history lists them.
    target(admin, ids, "/p/mini/saveConfig.do", "template", "plain", "versioned", "true");
    target(admin, ids, "/p/mini/edit.do");
    button(admin, ids, "publish", "<p>One</p>");
    target(admin, ids, "/p/mini/edit.do");
    button(admin, ids, "publish", "<p>Two</p>");
    String history = target(admin, ids, "/p/mini/history.do");
    Matcher m = Pattern.compile("name=\"selectedId\" value=\"(\\d+)\"").matcher(history);
    // Two finds are needed because the revision wanted is the second selectedId on the history; it
    // shows "<p>One</p>".
    assertTrue(m.find() && m.find());
    assertTrue(target(admin, ids, "/p/mini/revision.do", "selectedId", m.group(1)).contains("<p>One</p>"));
    // A selectedId that is not a number yields an error message, not a revision.
    assertTrue(target(admin, ids, "/p/mini/revision.do", "selectedId", "x1").contains("could not be saved"));
    // Promote turns the old revision into admin's draft, which the edit view then shows escaped.
    assertTrue(target(admin, ids, "/p/mini/promote.do", "selectedId", m.group(1)).contains("You have a draft"));
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("&lt;p&gt;One"));
  }

  @Test
  public void theProcessVariantNeedsAContextAndADesignerAndEvaluatesItsText() throws Exception {
    Browser admin = signedIn("admin");
    String[] ids = newPage(admin, "portal.portlet.mini_proc", "alice");
    // useModel with an empty modelId is refused with a prompt to choose a model.
    String missing = target(admin, ids, "/p/mini/saveConfig.do", "template", "t", "useModel", "true", "modelId", "");
    assertTrue(missing.contains("Choose a process model or a process."));
    target(admin, ids, "/p/mini/saveConfig.do", "template", "t", "useModel", "true", "modelId", "5");
    // Model 5 is then shown as checked in the config, by its name.
    assertTrue(target(admin, ids, "/p/mini/config.do").contains("name=\"modelId\" value=\"5\"/> Expense Approval"));
    // The process variant starts editing from the expression =concatenate(""), shown with its
    // quotes as &#034;.
    assertTrue(target(admin, ids, "/p/mini/edit.do").contains("=concatenate(&#034;&#034;)"));
    // Text starting with "=" is evaluated, so the quoted string is shown as its value.
    assertTrue(button(admin, ids, "publish", "=\"Total: 42\"").contains("Total: 42"));
    target(admin, ids, "/p/mini/edit.do");
    button(admin, ids, "publish", "=sum(1,2)");
    // An expression that cannot be evaluated publishes an error notice on the page.
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("The expression could not be evaluated"));
    // alice has role 2 on this page, yet the process variant still refuses her edit.
    assertTrue(target(signedIn("alice"), ids, "/p/mini/edit.do").contains("Only designers may change"));
  }

  @Test
  public void anExportedWebsiteAndItsProcessModelComeBackOnImport() throws Exception {
    Browser admin = signedIn("admin");
    String[] ids = newPage(admin, "portal.portlet.mini");
    button(admin, ids, "publish", "<p>First words</p>");
    admin.post("/ix/portlets.do", "pageId", ids[0], "op", "export");
    target(admin, ids, "/p/mini/edit.do");
    // The export is taken before this publish, so the import below restores the first text.
    assertTrue(button(admin, ids, "publish", "<p>Second words</p>").contains("Second words"));
    admin.post("/ix/portlets.do", "pageId", ids[0], "op", "import");
    assertTrue(body(admin.get("/portal.do?$p=" + ids[0]).body()).contains("<p>First words</p>"));
    // the process variant keeps its model through a UUID
    String[] proc = newPage(admin, "portal.portlet.mini_proc");
    target(admin, proc, "/p/mini/saveConfig.do", "template", "t", "useModel", "true", "modelId", "5");
    // The export names the model by a UUID, and importing after switching to model 8 sets the id
    // back to 5.
    assertTrue(admin.post("/ix/portlets.do", "pageId", proc[0], "op", "export").body().contains("miniModelUuid="));
    target(admin, proc, "/p/mini/saveConfig.do", "template", "t", "useModel", "true", "modelId", "8");
    assertTrue(admin.post("/ix/portlets.do", "pageId", proc[0], "op", "import").body().contains("miniModelId=5"));
  }
}
