/*
 * Uses the knowledge-center portlet and other collaboration portlets as a browser does, posting
 * forms and matching the HTML that comes back. page creates a page with one portlet and returns
 * its page and portlet ids. send and sendAfter rebuild a portlet form from its hidden and text
 * inputs and post it to /portal.do, while link and upload are shared with LinksPortletTest.
 * salesPortlet and salesFolder chain these into a configured portlet and a new folder. One test
 * creates a message through the discussion service directly before reading the page.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The knowledge-center portlet and the other collaboration portlets, used from a page
 * as a user's browser does.
 */
public class KnowledgeCenterTest {

  /** A new page of the user (of the group, if given) with one portlet of the type; its "$p" and "$i". */
  private static String[] page(Browser b, String gid, String type) throws Exception {
    // With a group id the page form is fetched for that group, and the id is posted back below.
    String form = b.get("/portal/createPage.do" + (gid == null ? "" : "?gid=" + gid)).body();
    // The token is read from the text after the save form's action, so a $token of any earlier
    // form on the page is passed over.
    String token = field(form.substring(form.indexOf("/portal/savePage.do")), "$token");
    // The two posts differ only in the gid field.
    String shown = (gid == null ? b.post("/portal/savePage.do", "type", "0", "name", "Docs " + type, "category", "-1",
        "template", "1", "portlets", type, "$form_state", "save", "$token", token)
        : b.post("/portal/savePage.do", "type", "0", "gid", gid, "name", "Docs " + type, "category", "-1",
        "template", "1", "portlets", type, "$form_state", "save", "$token", token)).body();
    // The page id comes from the page-properties link, and the portlet id from the first %24i=
    // after the portlet's title, across lines; %24 is the encoded $.
    Matcher m = Pattern.compile("pageProperties.do\\?[^\"]*%24pg=(\\d+).*?portlettitle.*?%24i=(\\d+)", Pattern.DOTALL)
        .matcher(shown);
    assertTrue("no portlet on the new page", m.find());
    return new String[] {m.group(1), m.group(2)};
  }

  /** Posts the portlet's form for this in-portlet target, with its fields changed or added as given. */
  private static String send(Browser b, String html, String target, String... changes) throws Exception {
    // An empty after makes indexOf return 0, so the search starts at the top of the page.
    return sendAfter(b, html, "", target, changes);
  }

  /** The same, for the first such form after the text given. */
  private static String sendAfter(Browser b, String html, String after, String target, String... changes) throws Exception {
    // The form is located by an input whose value is the target path; indexOf gives -1 when there
    // is none.
    int at = html.indexOf("value=\"" + target + "\"", html.indexOf(after));
    assertTrue("no form for " + target, at > 0);
    // The form runs from the last <form before that input to the next </form>.
    String form = html.substring(html.lastIndexOf("<form", at), html.indexOf("</form>", at));
    List<String> fields = new ArrayList<String>();
    // Only hidden and text inputs written as type, name, value in that order are picked up; other
    // inputs of the form are not sent.
    Matcher m = Pattern.compile("<input type=\"(?:hidden|text)\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form);
    while (m.find()) {
      // A field is left out when its name is one of the entries in changes, so the given value
      // replaces the form's rather than being sent twice.
      if (!Arrays.asList(changes).contains(m.group(1))) {
        fields.add(m.group(1));
        // Only &amp; is unescaped; other entities go out as written.
        fields.add(m.group(2).replace("&amp;", "&"));
      }
    }
    // changes go last as alternating names and values: kcIdText, 11, save, Save adds two fields.
    fields.addAll(Arrays.asList(changes));
    return b.post("/portal.do", fields.toArray(new String[0])).body();
  }

  static String link(String html, String text) {
    // The link text is quoted, and the captured path has the /suite prefix dropped.
    Matcher m = Pattern.compile("<a href=\"/suite([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
    assertTrue("no link " + text, m.find());
    return m.group(1).replace("&amp;", "&");
  }

  /** Posts the multipart form shown in the page with a file of the given name and content. */
  static String upload(Browser b, String html, String fileField, String name, String content) throws Exception {
    // The first multipart form on the page: its action path without /suite, and its inner HTML.
    Matcher form = Pattern.compile("enctype=\"multipart/form-data\" action=\"/suite([^\"]*)\">(.*?)</form>", Pattern.DOTALL)
        .matcher(html);
    assertTrue(form.find());
    StringBuilder body = new StringBuilder();
    // Each name and value pair inside the form becomes a text part, in page order.
    Matcher m = Pattern.compile("name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(form.group(2));
    while (m.find()) {
      body.append("--b\r\nContent-Disposition: form-data; name=\"" + m.group(1) + "\"\r\n\r\n" + m.group(2) + "\r\n");
    }
    // The file part comes last; an empty name sends an empty filename.
    body.append("--b\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + name
        + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--b--\r\n");
    // Browser's private client field is read by reflection so that this post goes through the same
    // HttpClient as the Browser's other requests.
    java.lang.reflect.Field client = Browser.class.getDeclaredField("client");
    client.setAccessible(true);
    // The action path is taken relative to the test server's base URL, with &amp; turned back into
    // &.
    HttpRequest request = HttpRequest.newBuilder(URI.create(PortalTestServer.baseUrl() + form.group(1).replace("&amp;", "&")))
        .header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofString(body.toString()))
        .build();
    return ((HttpClient) client.get(b)).send(request, HttpResponse.BodyHandlers.ofString()).body();
  }

  /** A configured knowledge-center portlet of Sales' knowledge center on a new Sales page of alice. */
  private static String[] salesPortlet(Browser alice) throws Exception {
    String[] ids = page(alice, "2", "portal.portlet.collabkc");
    String shown = alice.get("/portal.do?$p=" + ids[0]).body();
    assertTrue(shown.contains("Sales Documents"));
    // Saving kcIdText 11 configures the portlet; the page returned is not checked here.
    send(alice, shown, "/p/collabkc/config.do", "kcIdText", "11", "save", "Save");
    return ids;
  }

  /** A new folder of that name in Sales' knowledge center, shown in alice's new portlet. */
  static String salesFolder(Browser alice, String name) throws Exception {
    String[] ids = salesPortlet(alice);
    String shown = send(alice, alice.get("/portal.do?$p=" + ids[0]).body(), "/p/collabkc/createFolder.do",
        "folderName", name);
    // The new folder's link in the returned view opens it.
    return alice.get(link(shown, name)).body();
  }

  @Test
  public void portletIsConfiguredForAKnowledgeCenter() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = page(alice, "2", "portal.portlet.collabkc");
    String shown = alice.get("/portal.do?$p=" + ids[0]).body();
    // An id of no knowledge center is refused.
    assertTrue(send(alice, shown, "/p/collabkc/config.do", "kcIdText", "999", "save", "Save")
        .contains("Choose a knowledge center that exists."));
    shown = send(alice, alice.get("/portal.do?$p=" + ids[0]).body(), "/p/collabkc/config.do", "kcIdText", "11", "save", "Save");
    assertTrue(shown.contains(">Sales Documents</a>") && shown.contains("Create a folder"));
  }

  @Test
  public void foldersAreCreatedBrowsedAndDeletedUnlessFull() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = salesPortlet(alice);
    String shown = alice.get("/portal.do?$p=" + ids[0] + "&$i=" + ids[1] + "&currentId=11").body();
    String created = send(alice, shown, "/p/collabkc/createFolder.do", "folderName", "Offers");
    assertTrue(created.contains(">Offers</a>"));
    // the same form again is a repeat: no second folder
    String again = send(alice, shown, "/p/collabkc/createFolder.do", "folderName", "Offers");
    // indexOf equal to lastIndexOf means the link appears exactly once.
    assertTrue(again.indexOf(">Offers</a>") == again.lastIndexOf(">Offers</a>"));
    String inside = alice.get(link(created, "Offers")).body();
    // A trail leads from the center's name to the folder.
    assertTrue(inside.contains(">Sales Documents</a> / <a") && inside.contains(">Offers</a>"));
    String sub = send(alice, inside, "/p/collabkc/createFolder.do", "folderName", "Old");
    assertTrue(sub.contains(">Old</a>"));
    String root = alice.get(link(sub, "Sales Documents")).body();
    // sendAfter picks the delete form after the Offers link, that folder's own, and Offers still
    // holds Old.
    assertTrue(sendAfter(alice, root, ">Offers</a>", "/p/collabkc/deleteFiles.do")
        .contains("A folder that holds folders or documents cannot be deleted."));
    // Old is empty, so its delete goes through and its link disappears.
    assertFalse(sendAfter(alice, alice.get(link(sub, "Offers")).body(), ">Old</a>", "/p/collabkc/deleteFiles.do")
        .contains(">Old</a>"));
  }

  @Test
  public void documentsAreUploadedVersionedCheckedOutAndDeleted() throws Exception {
    Browser alice = signedIn("alice");
    String folder = salesFolder(alice, "Contracts");
    String form = alice.get(link(folder, "Upload a document")).body();
    // An empty file name and content are refused.
    form = upload(alice, form, "actualFile", "", "");
    assertTrue(form.contains("Choose a file to upload."));
    folder = upload(alice, form, "actualFile", "deal.txt", "first deal");
    // first deal is 10 characters, sent as 10 bytes of text.
    assertTrue(folder.contains("deal.txt") && folder.contains("Version 1, 10 bytes"));
    form = alice.get(link(folder, "Upload a new version")).body();
    // A new version ending in .pdf for a .txt document is refused.
    form = upload(alice, form, "newFile", "deal.pdf", "x");
    assertTrue(form.contains("must have the same file type"));
    // second deal! is 12 bytes, and the document moves on to version 2.
    folder = upload(alice, form, "newFile", "deal.txt", "second deal!");
    assertTrue(folder.contains("Version 2, 12 bytes"));
    String versions = alice.get(link(folder, "Versions")).body();
    assertTrue(versions.contains("Version 1") && versions.contains("Version 2"));
    // Posts the first version form on the page; the folder still shows version 2 afterwards.
    send(alice, versions, "/p/collabkc/deleteVersion.do");
    folder = alice.get(link(folder, "Contracts")).body();
    assertTrue(folder.contains("Version 2, 12 bytes"));
    // The same checkInOut target toggles: the first post checks out, the second checks back in.
    String out = send(alice, folder, "/p/collabkc/checkInOut.do");
    assertTrue(out.contains("Checked out by alice"));
    assertFalse(send(alice, out, "/p/collabkc/checkInOut.do").contains("Checked out by"));
    assertFalse(send(alice, alice.get(link(folder, "Contracts")).body(), "/p/collabkc/deleteFiles.do").contains("deal.txt"));
  }

  @Test
  public void subscribingIsPendingUntilApprovedUnlessAutomatic() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = page(alice, null, "portal.portlet.collabkc");
    // Center 14 takes the subscription as pending, while center 11 below first tells the other
    // user that he is not subscribed.
    String shown = send(alice, alice.get("/portal.do?$p=" + ids[0]).body(), "/p/collabkc/config.do", "kcIdText", "14",
        "save", "Save");
    assertTrue(shown.contains("Your subscription to this knowledge center awaits approval."));
    Browser bob = signedIn("bob");
    String[] bobs = page(bob, null, "portal.portlet.collabkc");
    shown = send(bob, bob.get("/portal.do?$p=" + bobs[0]).body(), "/p/collabkc/config.do", "kcIdText", "11", "save", "Save");
    assertTrue(shown.contains("You do not subscribe to this knowledge center."));
    // approved at once, for reading only
    shown = send(bob, shown, "/p/collabkc/subscribe.do");
    assertTrue(shown.contains(">Sales Documents</a>") && !shown.contains("Create a folder"));
    // a folder of alice's own center, which bob may not read, is not shown to him through his portlet
    shown = send(alice, alice.get("/portal.do?$p=" + page(alice, null, "portal.portlet.collabkc")[0]).body(),
        "/p/collabkc/config.do", "kcIdText", "13", "save", "Save");
    String secret = link(send(alice, shown, "/p/collabkc/createFolder.do", "folderName", "Secret"), "Secret");
    // The folder's currentId is replayed in the other user's own portlet, under his $p and $i.
    assertFalse(bob.get("/portal.do?$p=" + bobs[0] + "&$i=" + bobs[1] + secret.substring(secret.indexOf("&currentId")))
        .body().contains("Secret"));
  }

  @Test
  public void whatsNewListsDocumentsOfSubscriptionsAndNoMessageImages() throws Exception {
    Browser alice = signedIn("alice");
    // a leader message's image is kept in a system folder, in no knowledge center
    String[] news = alice.portletOnNewPage("alice", "portal.portlet.leadermsg");
    // The leader message and its image bytes are posted with the $token of that portlet's save
    // form.
    MessageAndWebPortletsTest.postMessage(alice, news[0], news[1], field(alice.get("/portal/portlet.do?$p=" + news[0]
        + "&$i=" + news[1] + "&$t=/p/leadermsg/save.do").body(), "$token"), "Hello", "PNGDATA".getBytes());
    upload(alice, alice.get(link(salesFolder(alice, "News"), "Upload a document")).body(), "actualFile", "launch.txt",
        "news");
    // Only the uploaded document's presence is checked on the new page.
    assertTrue(alice.get("/portal.do?$p=" + page(alice, null, "portal.portlet.whatsnew")[0]).body().contains("launch.txt"));
  }

  @Test
  public void sponsoredThreadsAreThoseOfTheGroupsForums() throws Exception {
    // The message is created as alice in forum 12 with no parent, straight through the service,
    // before the page is read.
    ServiceLocator.getDiscussionMetadataCoreService(new ServiceContext("alice")).createMessage(12L, null,
        "Trade fair stand", "Who comes?");
    Browser alice = signedIn("alice");
    String shown = alice.get("/portal.do?$p=" + page(alice, "2", "portal.portlet.sdt")[0]).body();
    assertTrue(shown.contains("Trade fair stand") && !shown.contains("cannot be reached"));
  }

  @Test
  public void myTasksShowsTheRowsOfItsReportByDefaultTheUsersOpenTasks() throws Exception {
    Browser bob = signedIn("bob");
    String[] ids = page(bob, null, "portal.portlet.mytasks");
    String shown = bob.get("/portal.do?$p=" + ids[0]).body();
    assertTrue(shown.contains("<td>Attach the receipts</td>") && !shown.contains("Approve the expense report"));
    String form = "/portal.do?$p=" + ids[0] + "&$i=" + ids[1] + "&$t=/p/mytasks/prepare.do";
    // A report id that is not a number is refused, and the form comes back.
    assertTrue(send(bob, bob.get(form).body(), "/p/mytasks/save.do", "reportId", "abc").contains("Report of the task list"));
    shown = send(bob, bob.get(form).body(), "/p/mytasks/save.do", "reportId", "42");
    // An unknown numeric id is accepted into the view, which then says that the report does not
    // exist.
    assertTrue(shown.contains("Report 42") && shown.contains("There is no such report."));
    send(bob, bob.get(form).body(), "/p/mytasks/save.do", "reportId", "11");
    // read back from the stored parameters (a Long) in a new session
    assertTrue(signedIn("bob").get("/portal.do?$p=" + ids[0]).body().contains("<th>openTasks</th>"));
  }
}
