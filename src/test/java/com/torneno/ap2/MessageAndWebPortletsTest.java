/*
 * Tests the web page, group message and leader message portlets by driving the portal over HTTP as
 * signed-in users. Each test makes a fresh page with newPage and finds the portlet's id in the
 * rendered page with portletId. It then works the portlet through its in-portlet targets: target
 * fetches a target's view, and save posts a form back to portlet.do with the token taken from a
 * view fetched just before. Both helpers return the response from the first "portletbody" on.
 * postMessage builds a multipart body by hand because a leader message carries an image file.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The leader message, group message and web page portlets, on pages of their own.
 */
public class MessageAndWebPortletsTest {

  /** A new page of the admin with a web page and a group message portlet; its id. */
  private static String newPage(Browser admin) throws Exception {
    // The create form is fetched only for its $token, which the save post below must carry.
    String form = admin.get("/portal/createPage.do").body();
    // The portlets parameter is sent twice, so both portlet types go on the new page of template
    // 2.
    String page = admin.post("/portal/savePage.do", "type", "0", "name", "Board", "template", "2",
        "portlets", "portal.portlet.webpage", "portlets", "portal.portlet.groupmsg",
        "$form_state", "save", "$token", field(form, "$token")).body();
    // The id comes from the pageProperties link, where $ is URL-encoded; for example
    // "pageProperties.do?a=1&%24pg=42" gives "42".
    Matcher m = Pattern.compile("pageProperties.do\\?[^\"]*%24pg=(\\d+)").matcher(page);
    assertTrue(m.find());
    return m.group(1);
  }

  /** The id of the portlet shown under this title. */
  private static String portletId(String html, String title) {
    // The title is used as a regex, so it must hold no regex metacharacters. With DOTALL, the lazy
    // .*? takes the first $i= or %24i= after the heading, across lines: "Messages</h3>\n<a
    // href=\"x?%24i=7\">" gives "7".
    Matcher m = Pattern.compile(title + "</h3>.*?(?:\\$|%24)i=(\\d+)", Pattern.DOTALL).matcher(html);
    assertTrue("no " + title, m.find());
    return m.group(1);
  }

  /** The portlet alone with an in-portlet target, from its body on. */
  private static String target(Browser b, String page, String portlet, String target, String... more)
      throws Exception {
    // Values are appended without URL encoding. An empty target, as used for the expired list,
    // sends an empty $t.
    StringBuilder query = new StringBuilder("/portal/portlet.do?$p=" + page + "&$i=" + portlet + "&$t=" + target);
    // The extra arguments must come in name and value pairs; an odd count throws
    // ArrayIndexOutOfBoundsException at more[i + 1].
    for (int i = 0; i < more.length; i += 2) {
      query.append('&').append(more[i]).append('=').append(more[i + 1]);
    }
    String html = b.get(query.toString()).body();
    // If "portletbody" is absent, indexOf gives -1 and substring throws, which fails the test.
    return html.substring(html.indexOf("portletbody"));
  }

  /** A save posted as the portlet's target with a fresh token of the view given. */
  private static String save(Browser b, String view, String page, String portlet, String target, String... fields)
      throws Exception {
    // The 10 extra slots hold the ten head entries. For example, four fields make an array of 14
    // with the fields from index 10, keeping the name and value order.
    String[] all = new String[fields.length + 10];
    // The token is read from the view passed in, so the caller must pass a view fetched before
    // this post.
    String[] head = {"$p", page, "$i", portlet, "$t", target, "$form_state", "save", "$token", field(view, "$token")};
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(fields, 0, all, head.length, fields.length);
    String html = b.post("/portal/portlet.do", all).body();
    return html.substring(html.indexOf("portletbody"));
  }

  @Test
  public void webPagePortletIsConfiguredAndShowsItsPage() throws Exception {
    Browser admin = signedIn("admin");
    String page = newPage(admin);
    String id = portletId(admin.get("/portal.do?$p=" + page).body(), "Web Content");
    String shown = save(admin, target(admin, page, id, "/p/webpage/prepare.do"), page, id, "/p/webpage/save.do",
        "useProcessData", "0", "newUrl", "http://plain.example.com/");
    assertTrue(shown.contains("starts with https://"));
    String form = target(admin, page, id, "/p/webpage/prepare.do");
    assertEquals("https://", field(form, "newUrl"));
    // The size becomes the iframe height, while the width stays at 100%.
    shown = save(admin, form, page, id, "/p/webpage/save.do", "useProcessData", "0",
        "newUrl", "https://docs.example.com/", "size", "200");
    assertTrue(shown.contains("<iframe src=\"https://docs.example.com/\" width=\"100%\" height=\"200\">"));
    // an expression giving the address
    form = target(admin, page, id, "/p/webpage/prepare.do");
    // With useProcessData 1 the address comes from expressionUrl, an expression starting with "="
    // whose value is a quoted string. newUrl is left at its default.
    shown = save(admin, form, page, id, "/p/webpage/save.do", "useProcessData", "1",
        "expressionUrl", "=\"https://expr.example.com/\"", "newUrl", "https://");
    assertTrue(shown.contains("<iframe src=\"https://expr.example.com/\""));
    // The full page is read, not the target view, so the saved setting must hold for the page
    // itself.
    assertTrue(admin.get("/portal.do?$p=" + page).body().contains("<iframe src=\"https://expr.example.com/\""));
  }

  @Test
  public void groupMessagesAreAddedPagedArchivedAndExpired() throws Exception {
    Browser admin = signedIn("admin");
    String page = newPage(admin);
    String id = portletId(admin.get("/portal.do?$p=" + page).body(), "Messages");
    // the edit list keeps the page size of five for the portlet
    String view = target(admin, page, id, "/p/groupmsg/edit.do");
    for (String text : new String[] {"Lunch at noon", "Office closed", "New printer"}) {
      // Each add fetches a new save form, whose token is used once; the form offers 365 days by
      // default.
      String form = target(admin, page, id, "/p/groupmsg/save.do");
      assertEquals("365", field(form, "expirationDays"));
      // An id of -1 adds a new message. The -3 days replaces the 365 default.
      view = save(admin, form, page, id, "/p/groupmsg/save.do", "id", "-1", "message", text,
          "text", "", "type", "extpage", "linkId", "", "expirationDays", "-3");
    }
    assertTrue(view.contains("New printer"));
    // With a batch size of 2 and three messages, the first page shows the first two added, and
    // "New printer" moves behind the Next link.
    view = save(admin, view, page, id, "/p/groupmsg/save.do", "action", "update_batch_size", "batchSize", "2");
    assertTrue(view.contains("Office closed") && !view.contains("New printer") && view.contains(">Next</a>"));
    // This takes the id ending the value attribute just before the hidden current-category and
    // archive inputs. The first such form on the page belongs to "Lunch at noon", as the checks
    // below show.
    Matcher m = Pattern.compile("(\\d+)\"/>\\s*<input type=\"hidden\" name=\"category\" value=\"current\"/>\\s*"
        + "<input type=\"hidden\" name=\"action\" value=\"archive\"/>").matcher(view);
    assertTrue(m.find());
    save(admin, view, page, id, "/p/groupmsg/save.do", "id", m.group(1), "action", "archive");
    String current = admin.get("/portal.do?$p=" + page).body();
    assertFalse(current.contains("Lunch at noon"));
    assertTrue(current.contains("Office closed") && current.contains("New printer"));
    // The empty target with category=expired lists archived messages, where the archived one now
    // appears.
    assertTrue(target(admin, page, id, "", "category", "expired").contains("Lunch at noon"));
    // a message linking a user opens again for editing
    save(admin, target(admin, page, id, "/p/groupmsg/save.do"), page, id, "/p/groupmsg/save.do", "id", "-1",
        "message", "Ask alice", "text", "alice", "type", "user", "linkId", "alice", "expirationDays", "30");
    // The current list now holds three messages. With a batch size of 2, startIndex 2 shows the
    // third, "Ask alice", and the id is the first id field after its text.
    Matcher user = Pattern.compile("Ask alice.*?name=\"id\" value=\"(\\d+)\"", Pattern.DOTALL)
        .matcher(target(admin, page, id, "/p/groupmsg/edit.do", "startIndex", "2"));
    assertTrue(user.find());
    // Opening the message by id in the save form gives back the user it links, as linkId.
    assertEquals("alice", field(target(admin, page, id, "/p/groupmsg/save.do", "id", user.group(1),
        "category", "current", "startIndex", "2"), "linkId"));
  }

  /** Posts a leader message as a multipart form, as the browser sends it with its image. */
  static HttpResponse<String> postMessage(Browser b, String page, String portlet, String token,
      String title, byte[] image) throws Exception {
    // The boundary must not occur in any field value or in the image bytes, since parts are split
    // on it.
    String boundary = "b0undary";
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // No $t is sent, because the post goes straight to /p/leadermsg/save.do; $p and $i name the
    // page and the portlet.
    String[] fields = {"$p", page, "$i", portlet, "id", "-1", "title", title, "message", "Words of " + title,
        "text", "More", "type", "extpage", "linkId", "https://more.example.com/", "$form_state", "save", "$token", token};
    // Each pair becomes one part: the boundary line, a Content-Disposition header naming the
    // field, a blank line, the value and CRLF.
    for (int i = 0; i < fields.length; i += 2) {
      body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
          + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
    }
    // An empty image is sent with an empty filename, as a browser sends a file input with nothing
    // chosen. The part still has its Content-Type.
    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
        + (image.length > 0 ? "face.png" : "") + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    body.write(image);
    // The closing boundary ends with "--", which closes the multipart body.
    body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    HttpRequest request = HttpRequest.newBuilder(URI.create(PortalTestServer.baseUrl() + "/p/leadermsg/save.do"))
        .header("Content-Type", "multipart/form-data; boundary=" + boundary)
        .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
    // The request is sent through the browser's own client, so it goes as that browser's signed-in
    // user.
    return b.client().send(request, HttpResponse.BodyHandlers.ofString());
  }

  @Test
  public void leaderMessagesAreAddedWithAnImageReorderedAndDeleted() throws Exception {
    Browser admin = signedIn("admin");
    String page = newPage(admin);
    // The leader message portlet is not among newPage's portlets, so it is added through
    // customizing. The page is opened with $c=1, the zone 1 customize form supplies a token,
    // addPortlet puts the portlet at index 0 of zone 1, and submitDraft, using the token from the
    // addPortlet response, brings it onto the page.
    admin.get("/portal.do?$p=" + page + "&$c=1");
    String form = admin.get("/portal/customize.do?$p=" + page + "&$zone=1").body();
    String edit = admin.post("/portal/addPortlet.do", "$p", page, "$zone", "1", "$index", "0", "$xp", "",
        "$name", "News", "$type", "portal.portlet.leadermsg", "$frame", "portlet.default", "$shared", "false",
        "$form_state", "save", "$token", field(form, "$token")).body();
    admin.post("/portal/submitDraft.do", "$p", page, "$form_state", "save", "$token", field(edit, "$token"));
    String id = portletId(admin.get("/portal.do?$p=" + page).body(), "News");
    // Each message post takes its token from a freshly fetched save view.
    String list = postMessage(admin, page, id, field(target(admin, page, id, "/p/leadermsg/save.do"), "$token"),
        "Welcome aboard", "PNGDATA".getBytes(StandardCharsets.UTF_8)).body();
    // a message without an image is saved too
    list = postMessage(admin, page, id, field(target(admin, page, id, "/p/leadermsg/save.do"), "$token"),
        "Quarter results", new byte[0]).body();
    // Messages are listed in the order they were added.
    assertTrue(list.indexOf("Welcome aboard") < list.indexOf("Quarter results"));
    assertFalse(list.contains("class=\"error\""));
    // Only the first message was sent with image bytes, and the image link must serve exactly
    // those bytes back.
    Matcher image = Pattern.compile("/p/leadermsg/image.none\\?[^\"]*id=(\\d+)").matcher(list);
    assertTrue(image.find());
    assertEquals("PNGDATA", admin.get("/p/leadermsg/image.none?id=" + image.group(1)).body());
    assertTrue(list.contains("<a href=\"https://more.example.com/\">More</a>"));
    // The id is the first id field after the "Quarter results" title.
    Matcher second = Pattern.compile("Quarter results.*?name=\"id\" value=\"(\\d+)\"", Pattern.DOTALL).matcher(list);
    assertTrue(second.find());
    // moveTo -1 brings the second message ahead of "Welcome aboard". The list returned by each
    // post serves as the view for the next token.
    list = save(admin, list, page, id, "/p/leadermsg/move.do", "id", second.group(1), "moveTo", "-1");
    assertTrue(list.indexOf("Quarter results") < list.indexOf("Welcome aboard"));
    list = save(admin, list, page, id, "/p/leadermsg/remove.do", "id", second.group(1));
    assertFalse(list.contains("Quarter results"));
    // bob may not change the portlet: his message is refused
    Browser bob = signedIn("bob");
    bob.get("/portal.do?$p=" + page);
    // The token is fetched as admin. The response goes unchecked; only admin's page is read
    // afterwards.
    postMessage(bob, page, id, field(target(admin, page, id, "/p/leadermsg/save.do"), "$token"), "Bob's", new byte[0]);
    assertFalse(admin.get("/portal.do?$p=" + page).body().contains("Bob's"));
  }
}
