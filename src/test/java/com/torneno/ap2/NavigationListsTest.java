/*
 * Tests bookmarks, categories, page lists, the page tree, search and the navigation bar through
 * HTTP as signed-in users, against the portal's seeded users, pages and categories. save fetches a
 * page and posts a form from it to the given path, and count counts literal occurrences of a
 * string. Several tests first create categories or pages and then read them back through the lists
 * they appear in. Others check what a user may not see, such as the Sales page for bob.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Bookmarks, categories, page lists, search and the navigation bar.
 */
public class NavigationListsTest {

  /** Posts a save of the form on the page just shown, with the given fields. */
  private static String save(Browser browser, String shown, String path, String... fields) throws Exception {
    // The shown page is fetched right before the post, so the post is made from the form on that
    // page as just served.
    return browser.save(browser.get(shown).body(), path, fields).body();
  }

  private static int count(String text, String part) {
    // Pattern.quote makes the part literal, and the limit of -1 keeps trailing empty pieces, so an
    // occurrence at the end still counts. For example, "a,b," split on "," gives 3 pieces, which
    // means 2 occurrences.
    return text.split(Pattern.quote(part), -1).length - 1;
  }

  @Test
  public void bookmarkingAPageTwiceKeepsOneBookmark() throws Exception {
    Browser alice = signedIn("alice");
    // Page 2 is the Sales page, whose view then reports it as bookmarked.
    String page = save(alice, "/portal.do?$p=2", "/portal/addBookmark.do", "$p", "2");
    assertTrue(page.contains("The page is in your bookmarks."));
    assertTrue(page.contains("Bookmarked"));
    // The same page is bookmarked again, this time from My pages.
    save(alice, "/portal/myPages.do", "/portal/addBookmark.do", "$p", "2");
    String bookmarks = alice.get("/portal/myPages.do").body();
    // Only checkboxes after the Bookmarked heading are counted, so exactly one bookmark remains.
    assertEquals(1, count(bookmarks.substring(bookmarks.indexOf("<h2>Bookmarked")), "name=\"cbm\""));
    String bar = bookmarks.substring(bookmarks.indexOf("class=\"bookmarks\""));
    // The bookmark bar, up to its first </p>, must name Sales once.
    assertEquals(1, count(bar.substring(0, bar.indexOf("</p>")), ">Sales</a>"));
    // a page that cannot be loaded is an error, not a bookmark
    assertTrue(save(alice, "/portal/myPages.do", "/portal/addBookmark.do", "$p", "999").contains("<h1>Error</h1>"));
  }

  @Test
  public void checkedBookmarksAreRemovedAndNoneCheckedIsAnError() throws Exception {
    Browser admin = signedIn("admin");
    save(admin, "/portal.do?$p=2", "/portal/addBookmark.do", "$p", "2");
    save(admin, "/portal.do?$p=3", "/portal/addBookmark.do", "$p", "3");
    // A delete with no cbm checked is an error.
    assertTrue(save(admin, "/portal/myPages.do", "/portal/deleteBookmarks.do").contains("An error occurred"));
    // Only the checked bookmark, page 2, goes; page 3 remains.
    String page = save(admin, "/portal/myPages.do", "/portal/deleteBookmarks.do", "cbm", "2");
    String bookmarked = page.substring(page.indexOf("<h2>Bookmarked"));
    assertTrue(bookmarked.contains("value=\"3\""));
    assertFalse(bookmarked.contains("value=\"2\""));
  }

  @Test
  public void myPagesListsWhatAUserCreatedAndWhatIMayApprove() throws Exception {
    Browser admin = signedIn("admin");
    String mine = admin.get("/portal/myPages.do").body();
    assertTrue(mine.contains("Created by admin"));
    assertTrue(mine.contains(">Engineering</a>"));
    assertTrue(mine.contains("Awaiting my approval"));
    // The username parameter lists another user's pages, with no approval section.
    String alices = admin.get("/portal/myPages.do?username=alice").body();
    assertTrue(alices.contains("Created by alice"));
    assertTrue(alices.contains(">Sales</a>"));
    assertFalse(alices.contains("Awaiting my approval"));
    // bob may not view alice's page, so it is not listed for him
    assertFalse(signedIn("bob").get("/portal/myPages.do?username=alice").body().contains(">Sales</a>"));
  }

  @Test
  public void groupPagesAndPagePortletsAreListedForWhatTheUserMayView() throws Exception {
    Browser alice = signedIn("alice");
    assertTrue(alice.get("/portal/groupPages.do?gid=2").body().contains(">Sales</a>"));
    // A group id that is not a number gives the list error, not a page.
    assertTrue(alice.get("/portal/groupPages.do?gid=abc").body().contains("The list could not be shown."));
    // The page portlets list shows each portlet title in a table cell.
    String portlets = alice.get("/portal/pagePortlets.do?$p=1").body();
    assertTrue(portlets.contains("<td>Welcome</td>"));
    assertTrue(portlets.contains("<td>Sales Team</td>"));
    // bob may not view page 2, so its portlets are not listed for him.
    assertTrue(signedIn("bob").get("/portal/pagePortlets.do?$p=2").body().contains("The list could not be shown."));
  }

  @Test
  public void categoriesAreBrowsedFromTheRoot() throws Exception {
    Browser bob = signedIn("bob");
    String root = bob.get("/portal/categories.do").body();
    assertTrue(root.contains(">General</a>"));
    // bob's root list offers no New category control.
    assertFalse(root.contains("New category"));
    assertTrue(bob.get("/portal/categories.do?cat=1").body().contains(">Home</a>"));
    // a category id that is not a number shows the root list
    assertTrue(bob.get("/portal/categories.do?cat=x").body().contains(">General</a>"));
  }

  @Test
  public void administratorsCreateCategoriesAndSubcategories() throws Exception {
    Browser admin = signedIn("admin");
    // A parent of -1 makes a root category. The new id is read from the link in the returned list.
    String root = save(admin, "/portal/categories.do", "/portal/createCategory.do", "name", "Projects", "parent", "-1");
    Matcher m = Pattern.compile("cat=(\\d+)\">Projects</a>").matcher(root);
    assertTrue(m.find());
    String sub = save(admin, "/portal/categories.do?cat=" + m.group(1), "/portal/createCategory.do",
        "name", "Apollo", "parent", m.group(1));
    assertTrue(sub.contains(">Apollo</a>"));
    // A name of only a space is refused.
    assertTrue(save(admin, "/portal/categories.do", "/portal/createCategory.do", "name", " ", "parent", "-1")
        .contains("An error occurred"));
    Browser alice = signedIn("alice");
    // alice is not an administrator, and her create is refused.
    assertTrue(save(alice, "/portal/myPages.do", "/portal/createCategory.do", "name", "Mine", "parent", "-1")
        .contains("An error occurred"));
  }

  @Test
  public void deletingACategoryWithPagesAsksFirst() throws Exception {
    Browser admin = signedIn("admin");
    String empty = save(admin, "/portal/categories.do", "/portal/createCategory.do", "name", "Scratch", "parent", "-1");
    Matcher m = Pattern.compile("cat=(\\d+)\">Scratch</a>").matcher(empty);
    assertTrue(m.find());
    // A category holding no page is deleted without asking.
    assertFalse(save(admin, "/portal/categories.do", "/portal/deleteCategory.do", "catid", m.group(1))
        .contains(">Scratch</a>"));
    m = Pattern.compile("cat=(\\d+)\">Archive</a>").matcher(
        save(admin, "/portal/categories.do", "/portal/createCategory.do", "name", "Archive", "parent", "-1"));
    assertTrue(m.find());
    // The page's id is read below from the %24pg link in this response.
    String page = save(admin, "/portal/createPage.do", "/portal/savePage.do", "type", "0", "name", "Old news",
        "category", m.group(1));
    String confirm = save(admin, "/portal/categories.do", "/portal/deleteCategory.do", "catid", m.group(1));
    // A category with pages asks first and reports the count, here 1.
    assertTrue(confirm.contains("This category holds 1 pages"));
    // force=true deletes the category after the question.
    String deleted = save(admin, "/portal/categories.do", "/portal/deleteCategory.do", "catid", m.group(1),
        "force", "true");
    assertFalse(deleted.contains(">Archive</a>"));
    Matcher id = Pattern.compile("%24pg=(\\d+)").matcher(page);
    assertTrue(id.find());
    // The page outlives its category and still opens.
    assertTrue(admin.get("/portal.do?$p=" + id.group(1)).body().contains("<h1>Old news</h1>"));
    // A category id that is not a number is an error.
    assertTrue(save(admin, "/portal/categories.do", "/portal/deleteCategory.do", "catid", "x")
        .contains("An error occurred"));
  }

  @Test
  public void deletingACategoryKeepsItsSubcategoriesWithTheirPages() throws Exception {
    Browser admin = signedIn("admin");
    Matcher lakes = Pattern.compile("cat=(\\d+)\">Lakes</a>").matcher(
        save(admin, "/portal/categories.do", "/portal/createCategory.do", "name", "Lakes", "parent", "-1"));
    assertTrue(lakes.find());
    Matcher erie = Pattern.compile("cat=(\\d+)\">Erie</a>").matcher(save(admin, "/portal/categories.do?cat=" + lakes.group(1),
        "/portal/createCategory.do", "name", "Erie", "parent", lakes.group(1)));
    assertTrue(erie.find());
    save(admin, "/portal/createPage.do", "/portal/savePage.do", "type", "0", "name", "Shore walk", "category", erie.group(1));
    // Lakes itself holds no page, so it goes without asking; Erie stays with its page
    save(admin, "/portal/categories.do", "/portal/deleteCategory.do", "catid", lakes.group(1));
    assertTrue(admin.get("/portal/categories.do?cat=" + erie.group(1)).body().contains(">Shore walk</a>"));
  }

  @Test
  public void pageTreeShowsCategoriesAndTheirPages() throws Exception {
    Browser bob = signedIn("bob");
    String root = bob.get("/portal/pageTree.do").body();
    assertTrue(root.contains("All categories"));
    assertTrue(root.contains(">General</a>"));
    // rootNodeId 1 is the General category, listing its pages.
    String general = bob.get("/portal/pageTree.do?rootNodeId=1").body();
    assertTrue(general.contains("Pages in this category"));
    assertTrue(general.contains(">Home</a>"));
    // A rootNodeId that is not a number reports the category as not found.
    assertTrue(bob.get("/portal/pageTree.do?rootNodeId=abc").body().contains("This category could not be found."));
  }

  @Test
  public void searchFindsOnlyPagesTheUserMayView() throws Exception {
    Browser bob = signedIn("bob");
    String found = bob.get("/portal/search.do?isSearchNew=true&query=home+page").body();
    // bob gets two results; Sales is not among them, since he may not view it.
    assertTrue(found.contains("Results for \"home page\": 2"));
    assertTrue(found.contains(">Engineering</a>"));
    assertFalse(found.contains(">Sales</a>"));
    // a start index that is not a number starts from the first result
    assertTrue(bob.get("/portal/search.do?query=home+page&searchStartIndex=zz").body().contains(">Engineering</a>"));
    // The query's surrounding spaces, encoded as +, still find the one Engineering page.
    String pages = bob.get("/portal/pageSearch.do?query=+engineering+").body();
    assertTrue(pages.contains(">Engineering</a>"));
    assertTrue(pages.contains("Total: 1"));
  }

  @Test
  public void navigationBarCountsUnreadNotifications() throws Exception {
    Browser bob = signedIn("bob");
    String bar = bob.get("/portal/myPages.do").body();
    assertTrue(bar.contains(">My pages</a>"));
    assertTrue(bar.contains("<li class=\"selected\">"));
    // bob starts with one open task.
    assertTrue(bar.contains(">Tasks</a> <span class=\"counter\">(1)</span>"));
    Matcher m = Pattern.compile(">Notifications</a> <span class=\"counter\">\\((\\d+)\\)").matcher(bar);
    assertTrue(m.find());
    // The unread count is read from the bar first, and the check below expects exactly one more.
    int unread = Integer.parseInt(m.group(1));
    // bob is given the Sales page and then loses it, which notifies him
    Browser admin = signedIn("admin");
    // The first sharing save adds bob with role 1 next to group 2.
    save(admin, "/portal.do?$p=2&$sh=1", "/setPageSharing.do", "$p", "2", "users", "bob,", "userRoles", "1,",
        "groups", "2,", "groupRoles", "1,", "public", "false");
    // The second save leaves only group 2, removing bob; the pair must add a single unread
    // notification.
    save(admin, "/portal.do?$p=2&$sh=1", "/setPageSharing.do", "$p", "2", "users", "", "userRoles", "",
        "groups", "2,", "groupRoles", "1,", "public", "false");
    assertTrue(bob.get("/portal/myPages.do").body()
        .contains(">Notifications</a> <span class=\"counter\">(" + (unread + 1) + ")</span>"));
  }

  @Test
  public void navigationCollapsesAndSelectingAnItemExpandsIt() throws Exception {
    Browser alice = signedIn("alice");
    // Collapsing hides the counters and offers to show the navigation.
    String collapsed = alice.get("/portal/navigationState.do?collapsed=true").body();
    assertTrue(collapsed.contains("Show the navigation"));
    assertFalse(collapsed.contains("class=\"counter\""));
    // Selecting an item expands the navigation again, with its counters.
    String expanded = alice.get("/portal/navigationState.do?selected=nav.categories").body();
    assertTrue(expanded.contains("Hide the navigation"));
    assertTrue(expanded.contains("class=\"counter\""));
  }

  @Test
  public void taskAndProcessViewPanelsListTheUsersViews() throws Exception {
    Browser alice = signedIn("alice");
    assertTrue(alice.get("/portal/tasksNavigation.do").body().contains("<h1>My task views</h1>"));
    String processes = alice.get("/portal/processesNavigation.do").body();
    assertTrue(processes.contains("<h1>My process views</h1>"));
    assertTrue(processes.contains("No views saved."));
    // the open tab is highlighted; search is no tab
    assertTrue(Pattern.compile("class=\"selected\">\\s*<a href=\"[^\"]*\">Processes</a>").matcher(processes).find());
    assertFalse(alice.get("/portal/search.do?query=home").body().contains("class=\"selected\""));
    assertTrue(Pattern.compile("class=\"selected\">\\s*<a href=\"[^\"]*\">Notifications")
        .matcher(alice.get("/portal/notificationSettings.do").body()).find());
    Browser bob = signedIn("bob");
    // bob's seeded task and process views are listed by name.
    assertTrue(bob.get("/portal/tasksNavigation.do").body().contains("<li>My open tasks</li>"));
    assertTrue(bob.get("/portal/processesNavigation.do").body().contains("<li>Bug reports</li>"));
  }
}
