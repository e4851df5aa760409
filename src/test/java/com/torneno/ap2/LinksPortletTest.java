/*
 * Tests the links portlet as a signed-in user over HTTP, keeping its state in instance fields
 * instead of passing it around. newPortlet signs in, makes a page with one links portlet, stores
 * the Browser and both ids, and configures the channel. show, change and add all address that
 * portlet through $p, $i and $t, so newPortlet must run first in each test. add opens the editor
 * for a folder and posts a create with the parent set under each name the editor uses; id and
 * follow read ids and open links from the HTML returned.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The links portlet: its channel, edit screen, folders, editor and folder pickers.
 */
public class LinksPortletTest {

  /**
   * Set by newPortlet; show, change, add and follow all depend on them.
   */
  private Browser user;
  private String page;
  private String portlet;

  /** A new page of the user with a links portlet showing the channel of this type. */
  private void newPortlet(String username, String type, String groupId) throws Exception {
    user = signedIn(username);
    String form = user.get("/portal/createPage.do").body();
    // Template 2 and the portlets field put one links portlet on the new page.
    String shown = user.post("/portal/savePage.do", "type", "0", "name", "Bookmarks", "template", "2",
        "portlets", "portal.portlet.links", "$form_state", "save", "$token", field(form, "$token")).body();
    Matcher m = Pattern.compile("pageProperties.do\\?[^\"]*%24pg=(\\d+)").matcher(shown);
    assertTrue(m.find());
    page = m.group(1);
    // The portlet id is the first %24i= after the portlet's title heading.
    m = Pattern.compile("portlettitle\">[^<]*</h3>.*?%24i=(\\d+)", Pattern.DOTALL).matcher(user.get("/portal.do?$p=" + page).body());
    assertTrue(m.find());
    portlet = m.group(1);
    // Before any save, the portlet's save target shows the channel choice.
    assertTrue(show("/p/links/save.do", "").contains("The links of a group"));
    // The save is posted from a second, freshly fetched view of that form.
    change(show("/p/links/save.do", ""), "/p/links/save.do", "type", type, "groupId", groupId);
  }

  /** The portlet's body, or its in-portlet target with more parameters. */
  private String show(String target, String query) throws Exception {
    String html = user.get("/portal/portlet.do?$p=" + page + "&$i=" + portlet + "&$t=" + target + query).body();
    // Everything before the portletbody marker is dropped so page chrome stays out of the matches;
    // without the marker, indexOf gives -1 and substring throws.
    return html.substring(html.indexOf("portletbody"));
  }

  /** A change posted as the portlet's target from a view it showed; what the portlet shows next. */
  private String change(String view, String target, String... fields) throws Exception {
    // Six slots hold $p, $i and $t with their values, followed by the caller's names and values.
    String[] all = new String[fields.length + 6];
    System.arraycopy(new String[] {"$p", page, "$i", portlet, "$t", target}, 0, all, 0, 6);
    System.arraycopy(fields, 0, all, 6, fields.length);
    // Posted to /portal/portlet.do through Browser.save with the view it came from.
    String html = user.save(view, "/portal/portlet.do", all).body();
    return html.substring(html.indexOf("portletbody"));
  }

  /** A new link or folder made with the editor in a folder ("" the top); the edit screen shown after. */
  private String add(String folder, String target, String... fields) throws Exception {
    // Eight slots hold edit=true and the parent folder under all three names it can take.
    String[] all = new String[fields.length + 8];
    System.arraycopy(new String[] {"edit", "true", "parentFolderId", folder, "parentFolderId_CreateLink", folder,
        "parentFolderId_CreateFolder", folder}, 0, all, 0, 8);
    System.arraycopy(fields, 0, all, 8, fields.length);
    // The editor view is opened for that parent first, and the create is posted from it.
    return change(show("/p/links/updateView.do", "&parentFolderId=" + folder), target, all);
  }

  /** What the link of this name in the portlet's html opens. */
  private String follow(String html, String name) throws Exception {
    return user.get(KnowledgeCenterTest.link(html, name)).body();
  }

  private static String id(String html, String name, String text) {
    // The first input of that name with a numeric value after the text, across lines; the text is
    // quoted but the name is not.
    Matcher m = Pattern.compile(Pattern.quote(text) + ".*?name=\"" + name + "\" value=\"(\\d+)\"", Pattern.DOTALL).matcher(html);
    assertTrue("no " + text, m.find());
    return m.group(1);
  }

  @Test
  public void linksAndFoldersAreAddedAndBrowsed() throws Exception {
    newPortlet("admin", "links", "");
    assertTrue(show("", "").contains("No links yet."));
    String edit = add("", "/p/links/createLink.do", "link.name", "Search", "link.linkTypeId", "1",
        "link.url", "https://search.example.com/", "link.newWindow", "true");
    edit = add("", "/p/links/createFolder.do", "folder.name", "Guides");
    String guides = id(edit, "folderId", "Guides");
    // With linkTypeId 2 the url is a page number, and following Handbook opens a page titled
    // Sales.
    add(guides, "/p/links/createLink.do", "link.name", "Handbook", "link.linkTypeId", "2", "link.url", "2");
    String body = user.get("/portal.do?$p=" + page).body();
    assertTrue(body.contains("<a href=\"https://search.example.com/\" target=\"_blank\">Search</a>"));
    String folder = show("/p/links/viewFolder.do", "&folderId=" + guides);
    assertTrue(folder.contains(">Top</a>") && folder.contains(">Guides</a>"));
    assertTrue(follow(folder, "Handbook").contains("<title>Sales"));
    // a page link needs the number of the page
    String refused = add("", "/p/links/createLink.do", "link.name", "Wrong", "link.linkTypeId", "2", "link.url", "two");
    assertTrue(refused.contains("Enter the number of the page"));
    // The refused link is not saved, so the configure view does not list it.
    assertFalse(show("/p/links/configure.do", "").contains("Wrong"));
  }

  @Test
  public void linksAndFoldersAreChangedMovedReorderedAndDeleted() throws Exception {
    newPortlet("admin", "links", "");
    add("", "/p/links/createLink.do", "link.name", "Alpha", "link.linkTypeId", "1", "link.url", "https://a.example.com/");
    String edit = add("", "/p/links/createFolder.do", "folder.name", "Outer");
    String outer = id(edit, "folderId", "Outer");
    String inner = id(add(outer, "/p/links/createFolder.do", "folder.name", "Inner"), "folderId", "Inner");
    // Alpha's id is read from the edit screen returned when Outer was made, which lists both.
    String alpha = id(edit, "linkId", "Alpha");
    // the editor offers the folders to move into; Alpha goes into Outer, renamed
    String editor = show("/p/links/updateView.do", "&linkId=" + alpha);
    assertTrue(editor.contains("name=\"parentFolderId_UpdateLink\" value=\"" + outer + "\""));
    // pickerFolderId opens the move picker inside Outer, where Inner is offered.
    assertTrue(show("/p/links/updateView.do", "&linkId=" + alpha + "&pickerFolderId=" + outer).contains("> Inner</label>"));
    // moveTypeLink 1 with parentFolderId_UpdateLink moves the link into Outer in the same post
    // that renames it.
    change(editor, "/p/links/updateLink.do", "edit", "true", "linkId", alpha, "link.id", alpha, "link.name", "Alpha two",
        "link.linkTypeId", "1", "link.url", "https://a2.example.com/", "moveTypeLink", "1", "parentFolderId_UpdateLink", outer);
    String folder = show("/p/links/viewFolder.do", "&edit=true&folderId=" + outer);
    // In Outer the folder Inner comes before the link, and in edit mode a link shows as name
    // (url).
    assertTrue(folder.indexOf("Inner") < folder.indexOf("Alpha two (https://a2.example.com/)"));
    // a folder cannot go into one inside it
    String refused = change(show("/p/links/updateView.do", "&folderId=" + outer), "/p/links/updateFolder.do",
        "folderId", outer, "folder.id", outer, "folder.name", "Outer", "moveTypeFolder", "1", "parentFolderId_UpdateFolder", inner);
    assertTrue(refused.contains("cannot be moved into itself"));
    folder = add(outer, "/p/links/createLink.do", "link.name", "Beta", "link.linkTypeId", "1", "link.url", "https://b.example.com/");
    // A new link is placed after the ones already in the folder.
    assertTrue(folder.indexOf("Alpha two") < folder.indexOf("Beta"));
    // An offset of -1 moves Beta up one place, ahead of Alpha two.
    folder = change(folder, "/p/links/moveLink.do", "linkId", id(folder, "linkId", "Beta"), "offset", "-1", "edit", "true",
        "parentFolderId", outer);
    assertTrue(folder.indexOf("Beta") < folder.indexOf("Alpha two"));
    // Deleting the empty Inner leaves the link beside it in place.
    folder = change(folder, "/p/links/deleteFolder.do", "folderId", inner, "edit", "true", "parentFolderId", outer);
    assertFalse(folder.contains("Inner"));
    assertTrue(folder.contains("Alpha two"));
  }

  @Test
  public void userAndGroupChannelsKeepTheirOwnLinks() throws Exception {
    newPortlet("alice", "myLinks", "");
    add("", "/p/links/createFolder.do", "folder.name", "Mine");
    // linkTypeId 4 takes a user name as its url.
    String link = id(add("", "/p/links/createLink.do", "link.name", "Bob", "link.linkTypeId", "4", "link.url", "bob"),
        "linkId", "Bob");
    assertTrue(show("/p/links/updateView.do", "&linkId=" + link).contains("alice links"));
    // The same portlet is switched to group 2's channel, with its own folders.
    change(show("/p/links/save.do", ""), "/p/links/save.do", "type", "groupLinks", "groupId", "2");
    String edit = add("", "/p/links/createFolder.do", "folder.name", "Sales folder");
    // Mine belongs to the personal channel and is absent from the group's edit screen.
    assertFalse(edit.contains("Mine"));
    link = id(add("", "/p/links/createLink.do", "link.name", "Wiki", "link.linkTypeId", "1", "link.url", "https://w.example.com/"),
        "linkId", "Wiki");
    String picker = show("/p/links/updateView.do", "&linkId=" + link);
    assertTrue(picker.contains("Sales links") && picker.contains("Sales folder") && !picker.contains("Mine"));
  }

  @Test
  public void userGroupAndDocumentLinksOpenTheirTargets() throws Exception {
    newPortlet("alice", "myLinks", "");
    // Uploads plan.txt into a new Sales folder with the same Browser; the folder page returned
    // holds the documentId field.
    String folder = KnowledgeCenterTest.upload(user, user.get(KnowledgeCenterTest.link(
        KnowledgeCenterTest.salesFolder(user, "Plans"), "Upload a document")).body(), "actualFile", "plan.txt", "The plan");
    add("", "/p/links/createLink.do", "link.name", "Bob", "link.linkTypeId", "4", "link.url", "bob");
    // linkTypeId 5 takes a group id, and following it shows a page listing the group's members.
    add("", "/p/links/createLink.do", "link.name", "Engineering", "link.linkTypeId", "5", "link.url", "3");
    add("", "/p/links/createLink.do", "link.name", "Plan", "link.linkTypeId", "3", "link.url", field(folder, "documentId"));
    String links = show("", "");
    assertTrue(follow(links, "Bob").contains("<h1>Bob Baker (bob)</h1>"));
    assertTrue(follow(links, "Engineering").contains("<li>Bob Baker (bob)</li>"));
    // A document link returns the file's content as the whole body.
    assertEquals("The plan", follow(links, "Plan"));
  }
}
