package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Notification settings, alerts sent, opened and deleted, the send-message forms, e-mail to a
 * group, the e-mail templates and locale, and the jump to a forum or thread.
 */
public class NotificationsTest {

  private static GreenMail smtp;

  /** A loopback SMTP server and a DKIM key, named to the portal's mail settings before any mail is sent. */
  @BeforeClass
  public static void startSmtp() throws Exception {
    int port;
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    File key = File.createTempFile("dkim", ".pem");
    key.deleteOnExit();
    Files.write(key.toPath(), ("-----BEGIN PRIVATE KEY-----\n"
        + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n").getBytes(StandardCharsets.US_ASCII));
    System.setProperty("test.smtp.port", String.valueOf(port));
    System.setProperty("test.dkim.keyfile", key.getAbsolutePath());
    smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    smtp.start();
  }

  @AfterClass
  public static void stopSmtp() {
    smtp.stop();
  }

  /** Sends a system alert as the administrator, to usernames (type 4) and group ids (type 5). */
  private static String systemAlert(String subject, String data, String types) throws Exception {
    Browser admin = signedIn("admin");
    String form = admin.get("/portal/sendMessage.do?type=1").body();
    return admin.saveForm(form, "/portal/system.do", "pickerresults", data, "pickerType_pickerresults", types,
        "subject", subject, "msg", "Read me").body();
  }

  /** Sends a link to the page Sales, to the users and group ids typed. */
  private static String sendLink(Browser sender, String users, String groups, String subject) throws Exception {
    String form = sender.get("/portal/sendMessage.do?type=2&$p=2&pageName=Sales").body();
    return sender.saveForm(form, "/portal/sendlink.do", "users", users, "groups", groups, "pageId", "2",
        "pageName", "Sales", "subject", subject, "msg", "Have a look").body();
  }

  /** The e-mails that reached the address, in order. */
  private static List<MimeMessage> inbox(String address) throws Exception {
    List<MimeMessage> mails = new ArrayList<MimeMessage>();
    GreenMailUser user = smtp.getUserManager().getUserByEmail(address);
    if (user != null) {
      for (StoredMessage stored : smtp.getManagers().getImapHostManager().getInbox(user).getMessages()) {
        mails.add(stored.getMimeMessage());
      }
    }
    return mails;
  }

  /** The text of an e-mail's first part, decoded by the charset it names. */
  private static String text(MimeMessage mail) throws Exception {
    return (String) ((MimeMultipart) mail.getContent()).getBodyPart(0).getContent();
  }

  /** The ids of the user's alerts on the alerts page, newest first. */
  private static List<String> alertIds(String page) {
    Matcher m = Pattern.compile("name=\"pick\" value=\"(\\d+)\"").matcher(page);
    List<String> ids = new ArrayList<String>();
    while (m.find()) {
      ids.add(m.group(1));
    }
    return ids;
  }

  @Test
  public void settingsListTheTypesAndKeepTheSavedRule() throws Exception {
    Browser alice = signedIn("alice");
    assertTrue(alice.get("/portal/notificationSettings.do").body().contains("SEND_LINK"));
    String form = alice.get("/portal/notificationSettings.do?a=1&t=6").body();
    String saved = alice.saveForm(form, "/portal/saveNotificationRule.do", "a", "1", "t", "6", "m", "2", "c", "email",
        "s", "bob").body();
    assertTrue(saved.contains("Your notification rule was saved."));
    assertTrue(saved.contains("name=\"c\" value=\"email\" checked=\"checked\"") && saved.contains("name=\"s\" value=\"bob\""));
    assertFalse(signedIn("bob").get("/portal/notificationSettings.do?a=1&t=6").body().contains("checked"));
    assertTrue(alice.get("/portal/notificationSettings.do?a=1&t=x").body().contains("An error occurred"));
  }

  @Test
  public void systemAlertReachesTheUsersAndTheGroupMembersNamed() throws Exception {
    assertTrue(systemAlert("Maintenance tonight", "alice;3", "4;5").contains("Your message was sent."));
    assertTrue(signedIn("alice").get("/portal/newnotifications.do").body().contains("Maintenance tonight"));
    assertTrue(signedIn("bob").get("/portal/newnotifications.do").body().contains("Maintenance tonight"));
    assertTrue(systemAlert("Nobody", "", "").contains("Name at least one user or group."));
    assertTrue(signedIn("alice").get("/portal/sendMessage.do?type=1").body().contains("An error occurred"));
  }

  @Test
  public void feedbackGoesToThePageCreator() throws Exception {
    Browser bob = signedIn("bob");
    String form = bob.get("/portal/feedback.do?pageId=1&pageName=Welcome").body();
    assertTrue(bob.saveForm(form, "/portal/sendFeedback.do", "pageId", "none").body().contains("An error occurred"));
    form = bob.get("/portal/feedback.do?pageId=1&pageName=Welcome").body();
    assertEquals("Feedback from bob on the page Welcome", field(form, "subject"));
    bob.saveForm(form, "/portal/sendFeedback.do", "pageId", "1", "pageName", "Welcome", "subject",
        "Feedback on Welcome", "msg", "Nice");
    assertTrue(signedIn("admin").get("/portal/newnotifications.do").body().contains("Feedback on Welcome"));
  }

  @Test
  public void aLinkSentIsOpenedMarkedReadAndLeadsToThePage() throws Exception {
    sendLink(signedIn("alice"), "bob", "", "Sales page for you");
    Browser bob = signedIn("bob");
    Matcher row = Pattern.compile("viewNotification.do\\?[^\"]*id=(\\d+)[^\"]*\">Sales page for you")
        .matcher(bob.get("/portal/newnotifications.do").body());
    assertTrue(row.find());
    String id = row.group(1);
    String opened = bob.get("/portal/viewNotification.do?id=" + id + "&r=/portal/newnotifications.do").body();
    assertTrue(opened.contains("<h2>Sales page for you</h2>") && opened.contains("%24p=2\">Sales</a>"));
    assertTrue(opened.contains("<td>read</td>"));
    assertTrue(bob.get("/portal/viewNotification.do?id=999999&r=/portal/newnotifications.do").body().contains("An error occurred"));
    assertTrue(bob.get("/portal/viewNotification.do?id=" + id + "&r=javascript:x()").body().contains("An error occurred"));
  }

  @Test
  public void aLinkReachesTheNamesAndGroupsTypedWithSpacesUnderAReadableSubject() throws Exception {
    Browser admin = signedIn("admin");
    assertTrue(sendLink(admin, "admin, bob", " 1", "").contains("Your message was sent."));
    assertTrue(signedIn("bob").get("/portal/newnotifications.do").body().contains(">admin sent you a link to Sales<"));
    assertTrue(sendLink(admin, "bob", "1, x", "").contains("An error occurred"));
  }

  @Test
  public void aRuleSendsItsTypeByEmailInTheUsersLanguageOnlyFromTheSendersNamedShowingWhatItChose() throws Exception {
    Browser admin = signedIn("admin");
    // shows the subject (1) and the page name (5) of a link
    admin.saveForm(admin.get("/portal/notificationSettings.do?a=1&t=6").body(), "/portal/saveNotificationRule.do",
        "a", "1", "t", "6", "m", "1", "m", "5", "c", "email", "s", "carol, bob");
    admin.saveForm(admin.get("/portal/myPreferences.do").body(), "/portal/myPreferences.do",
        "userPreferredLanguage", "de", "userPreferredTimeZone", "-1", "currentEnabledCalendarID", "-1");
    try {
      sendLink(signedIn("alice"), "admin", "", "Links from alice");
      sendLink(signedIn("bob"), "admin", "", "Links from bob, Grüße");
      String alerts = admin.get("/portal/newnotifications.do").body();
      assertFalse(alerts.contains("Links from"));
      List<MimeMessage> mails = inbox("admin@example.com");
      assertEquals(1, mails.size());
      assertEquals("Links from bob, Grüße", mails.get(0).getSubject());
      String body = text(mails.get(0));
      assertTrue(body.startsWith("<div class=\"email-header\">") && body.contains("email-footer"));
      // the whole body of the non-ASCII notice, with the German date, and nothing the rule left out
      assertTrue(body, body.contains("<h2>Links from bob, Grüße</h2>") && body.contains("<p>Sales</p>"));
      assertTrue(Pattern.compile("<p>\\d{2}\\.\\d{2}\\.\\d{4}, ").matcher(body).find());
      assertFalse(body.contains("Have a look") || body.contains("From bob"));
    } finally {
      admin.saveForm(admin.get("/portal/myPreferences.do").body(), "/portal/myPreferences.do",
          "userPreferredLanguage", "-1", "userPreferredTimeZone", "-1", "currentEnabledCalendarID", "-1");
    }
  }

  @Test
  public void alertsAreDeletedOneSomeOrAll() throws Exception {
    for (int i = 0; i < 3; i++) {
      systemAlert("Cleanup", "admin", "4");
    }
    Browser admin = signedIn("admin");
    String page = admin.get("/portal/newnotifications.do").body();
    assertTrue(admin.saveForm(page, "/portal/deleteNotifications.do", "notification", "x").body()
        .contains("An error occurred"));
    page = admin.get("/portal/newnotifications.do").body();
    List<String> ids = alertIds(page);
    page = admin.saveForm(page, "/portal/deleteNotifications.do", "notification", ids.get(0)).body();
    assertEquals(ids.subList(1, ids.size()), alertIds(page));
    page = admin.saveForm(page, "/portal/deleteNotifications.do", "notifications",
        ids.get(1) + "," + ids.get(2)).body();
    assertEquals(ids.subList(3, ids.size()), alertIds(page));
    systemAlert("Cleanup", "admin", "4");
    String left = admin.saveForm(admin.get("/portal/newnotifications.do").body(), "/portal/deleteNotifications.do",
        "deleteAllNotifications", "true").body();
    assertTrue(left.contains("You have no alerts."));
  }

  @Test
  public void theSendMessageFormOfEachType() throws Exception {
    Browser alice = signedIn("alice");
    String thread = alice.get("/portal/sendMessage.do?type=3&threadId=1&threadName=Welcome").body();
    assertTrue(thread.contains("forums/inviteToThread.do") && field(thread, "subject").contains("the thread &#034;Welcome&#034;"));
    String kc = alice.get("/portal/sendMessage.do?type=4&kcId=4&kcName=Policies").body();
    assertTrue(kc.contains("<h1>Invite to the knowledge center Policies</h1>") && kc.contains("name=\"kcId\" value=\"4\""));
    String docs = alice.get("/portal/sendMessage.do?type=5&docIds=8,9&docNames=a.txt/b.txt").body();
    assertTrue(field(docs, "subject").contains("links to the documents &#034;a.txt&#034;, &#034;b.txt&#034;"));
    assertTrue(alice.get("/portal/sendMessage.do?type=7").body().contains("An error occurred"));
  }

  @Test
  public void groupEmailReachesEveryMemberSigned() throws Exception {
    Browser alice = signedIn("alice");
    assertTrue(alice.get("/portal.do?$p=2").body().contains("writeGroupEmail.do"));
    String sent = alice.post("/portal/emailGroup.do", "gid", "2", "subject", "Sales meeting",
        "body", "<p>Monday Größe € 東京<script>x()</script></p>").body();
    assertTrue(sent.contains("Sent by Alice Archer."));
    assertTrue(smtp.waitForIncomingEmail(10000, 1));
    MimeMessage mail = inbox("alice@example.com").get(0);
    assertEquals("Sales meeting", mail.getSubject());
    assertTrue(mail.getHeader("DKIM-Signature")[0].contains("d=localhost"));
    assertTrue(text(mail).contains("Monday Größe € 東京") && !text(mail).contains("script"));
    assertTrue(alice.post("/portal/emailGroup.do", "gid", "77", "subject", "x", "body", "y").body().contains("An error occurred"));
  }

  @Test
  public void emailTemplatesAndTheEmailLocale() throws Exception {
    systemAlert("Dated", "bob", "4");
    Browser bob = signedIn("bob");
    assertTrue(bob.get("/ntf/template.do?templateType=header").body().startsWith("<div class=\"email-header\">"));
    assertTrue(bob.get("/ntf/template.do?templateType=footer").body().contains("email-footer"));
    assertTrue(bob.get("/ntf/template.do?templateType=body").body().contains("No e-mail template"));
    Pattern german = Pattern.compile("<td>\\d{2}\\.\\d{2}\\.\\d{4}, ");
    assertFalse(german.matcher(bob.get("/portal/newnotifications.do").body()).find());
    bob.get("/ntf/initEmailNtfRequest.do?lang=de&tz=Europe/Berlin&calendarId=gregorian");
    assertTrue(german.matcher(bob.get("/portal/newnotifications.do").body()).find());
  }

  @Test
  public void jumpsToForumsAndThreadsTheUserMaySee() throws Exception {
    // alice starts a thread in the open Engineering forum (13) and one in the Sales forum (12)
    DiscussionMetadataCoreService forums = ServiceLocator.getDiscussionMetadataCoreService(new ServiceContext("alice"));
    Long open = forums.createMessage(13L, null, "Welcome", "Hello").getId();
    Long sales = forums.createMessage(12L, null, "Spring fair", "Stand 4").getId();
    Browser bob = signedIn("bob");
    assertTrue(bob.get("/forums/threadExternal.do?threadid=" + open).body().contains("Open the thread"));
    assertTrue(bob.get("/forums/threadExternal.do?threadid=" + sales).body().contains("You cannot open this discussion."));
    Browser alice = signedIn("alice");
    String form = alice.get("/forums/forumExternal.do?forumid=12").body();
    assertTrue(alice.saveForm(form, "/forums/forumExternal.do", "forumid", "12").body().contains("Open the forum</a>"));
    form = bob.get("/forums/forumExternal.do?forumid=12").body();
    assertTrue(bob.saveForm(form, "/forums/forumExternal.do", "forumid", "12").body()
        .contains("You cannot open this discussion."));
  }
}
