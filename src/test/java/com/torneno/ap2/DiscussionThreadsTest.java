/*
 * Drives the discussion threads portlet over HTTP the way a signed-in browser does, then checks
 * the HTML that comes back. Each test makes its own page with the portlet and sets its forums
 * through configure. It posts messages through post, which reads the message form first and sends
 * back its hidden ids and $token. threadId scrapes a new thread's id from a listing by its
 * subject, and the tests share no state.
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
 * The discussion threads portlet: configured on a page, its forums, a forum's threads,
 * a thread, posting, changing and deleting messages, the jump into the forums and their search; and
 * the user's own threads.
 */
public class DiscussionThreadsTest {

  /**
   * Fetches the config form through the portal's $p, $i and $t addressing only to read its $token,
   * then posts the forums as one string; the body returned is either the forum view or an error.
   */
  private static String configure(Browser b, String[] ids, String forums) throws Exception {
    String page = b.get("/portal.do?$p=" + ids[0] + "&$i=" + ids[1] + "&$t=/p/dt/configPrepare.do").body();
    return b.post("/portal.do", "$p", ids[0], "$i", ids[1], "$t", "/p/dt/config.do", "monitoredForums", forums,
        "$form_state", "save", "$token", field(page, "$token")).body();
  }

  /** Posts a message (a reply when parentId is set) and returns the view shown after it. */
  private static String post(Browser b, String[] ids, String query, String subject, String text) throws Exception {
    // The query chooses which form is shown (new thread, reply or change); its forumId, messageId
    // and parentId fields are posted back as read, with the form's $token.
    String form = b.get("/p/dt/createTopic.do?portletId=" + ids[1] + "&pageId=" + ids[0] + query).body();
    // as the form does, "messageAction" goes only with a change
    return b.post("/p/dt/createTopic.do?portletId=" + ids[1] + "&pageId=" + ids[0]
        + (query.contains("edit") ? "&messageAction=edit" : ""), "forumId", field(form, "forumId"),
        "messageId", field(form, "messageId"), "parentId", field(form, "parentId"), "subject", subject,
        "body", text, "$form_state", "save", "$token", field(form, "$token")).body();
  }

  private static String threadId(String html, String subject) {
    // The subject goes into the pattern unquoted, so it must hold no regex metacharacters; for a
    // link like threadId=57&x=1">Pricing< with subject Pricing the result is 57.
    Matcher m = Pattern.compile("threadId=(\\d+)[^>]*>" + subject + "<").matcher(html);
    assertTrue("no thread " + subject, m.find());
    return m.group(1);
  }

  @Test
  public void aNewPortletAsksForItsForumsAndThenListsThem() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = alice.portletOnNewPage("alice", "portal.portlet.dt");
    assertTrue(alice.get("/portal.do?$p=" + ids[0]).body().contains("Forum ids, separated by commas"));
    // The space after the comma is enough for the list to be refused; the same ids without it
    // save.
    String bad = configure(alice, ids, "12, 13");
    assertTrue(bad.contains("The forums could not be saved"));
    String list = configure(alice, ids, "12,13");
    assertTrue(list.contains("Sales Talk") && list.contains("Engineering Q&amp;A"));
    // An id that names no forum is refused the same way.
    assertTrue(configure(alice, ids, "999").contains("The forums could not be saved"));
    // one forum: its threads straight away
    String single = configure(alice, ids, "13");
    assertTrue(single.contains("Start a thread"));
    assertFalse(single.contains("All forums"));
  }

  @Test
  public void threadsArePostedAnsweredChangedAndDeleted() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = alice.portletOnNewPage("alice", "portal.portlet.dt");
    configure(alice, ids, "12,13");
    // A new thread's post returns its forum's listing, which is where threadId finds the new id.
    String topics = post(alice, ids, "&forumId=12", "Pricing", "New price list?");
    assertTrue(topics.contains("Your thread was posted."));
    String thread = threadId(topics, "Pricing");
    String view = alice.get("/p/dt/goToForum.do?threadId=" + thread + "&pageId=" + ids[0] + "&portletId=" + ids[1]).body();
    assertTrue(view.contains("New price list?"));
    view = post(alice, ids, "&forumId=12&parentId=" + thread, "Re: Pricing", "Next week.");
    assertTrue(view.contains("Your reply was posted.") && view.contains("Next week."));
    // A change names the message by the thread's id, so the thread's first message is the one
    // edited, and post adds messageAction=edit to the posted URL.
    view = post(alice, ids, "&forumId=12&messageAction=edit&messageId=" + thread, "Pricing 2024", "Old list?");
    assertTrue(view.contains("Pricing 2024"));
    assertTrue(post(alice, ids, "&forumId=12", "", "no subject").contains("A message needs a subject"));

    // bob is no member of Sales: he neither sees its forum nor deletes alice's thread
    Browser bob = signedIn("bob");
    assertTrue(bob.get("/p/dt/goToForum.do?forumId=12&portletId=" + ids[1]).body().contains("You may not see this forum."));
    view = alice.get("/p/dt/viewMessages.do?threadId=" + thread).body();
    // The delete form's $token is read from the thread view; parentId is empty and messageId is
    // the thread's, so the whole thread goes.
    String deleted = alice.post("/p/dt/delete.do", "messageId", thread, "forumId", "12", "parentId", "",
        "threadId", thread, "$form_state", "save", "$token", field(view, "$token")).body();
    assertTrue(deleted.contains("The message and its replies were deleted."));
    assertTrue(alice.get("/p/dt/viewMessages.do?threadId=" + thread).body().contains("There is no such thread."));
  }

  @Test
  public void theSearchFindsThreadsOfThePortletsForumsAndMyThreadsThoseTheUserStarted() throws Exception {
    Browser alice = signedIn("alice");
    String[] ids = alice.portletOnNewPage("alice", "portal.portlet.dt");
    configure(alice, ids, "13");
    post(alice, ids, "&forumId=13", "Build broken", "The nightly build fails.");
    String found = alice.get("/p/dt/search.do?portletId=" + ids[1] + "&text=NIGHTLY").body();
    assertTrue(found.contains("Build broken"));
    assertFalse(alice.get("/p/dt/search.do?portletId=" + ids[1] + "&text=nowhere").body().contains("Build broken"));
    // Ids that are not numbers still give a page with status 200.
    assertEquals(200, alice.get("/p/dt/goToForum.do?forumId=x&threadId=y").statusCode());
    // my threads: subject, forum and last post, each thread leading back to the page
    String[] mine = alice.portletOnNewPage("alice", "portal.portlet.mythreads");
    String shown = alice.get("/portal.do?$p=" + mine[0]).body();
    // The row is matched as exact markup: the subject link followed by a cell with the forum's
    // escaped name.
    assertTrue(shown.contains(">Build broken</a></td><td>Engineering Q&amp;A</td>"));
    String thread = alice.get("/p/dt/viewMessages.do?threadId=" + threadId(shown, "Build broken")).body();
    // The thread opened from the my-threads list links back to that list's page by its $p.
    assertTrue(thread.contains("The nightly build fails.") && thread.contains("$p=" + mine[0] + "\">"));
    Browser bob = signedIn("bob");
    // The other user's own my-threads portlet lists nothing the first user started.
    assertFalse(bob.get("/portal.do?$p=" + bob.portletOnNewPage("bob", "portal.portlet.mythreads")[0]).body()
        .contains("Build broken"));
  }
}
