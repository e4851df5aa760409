package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Short URLs, decoration and the last page, errors, charset, stripped style sheets, the mobile
 * link, NUL bytes, the portal's tags, site and personal settings, environments and the apps
 * portal.
 */
public class WebPlumbingTest {

  /** Opens the form at this path and sends it back with the fields given. */
  private static String save(Browser browser, String path, String... fields) throws Exception {
    return browser.save(browser.get(path).body(), path, fields).body();
  }

  private static String userAgentGet(String path, String userAgent) throws Exception {
    HttpRequest request = HttpRequest.newBuilder(URI.create(PortalTestServer.baseUrl() + path))
        .header("User-Agent", userAgent).build();
    return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
  }

  @Test
  public void shortUrlsRedirectToTheirTargets() throws Exception {
    Browser alice = signedIn("alice");
    HttpResponse<String> page = alice.get("/page/2");
    assertTrue(page.uri().toString(), page.uri().toString().contains("/portal.do?$p=2&appian_environment=designer"));
    assertTrue(page.body().contains("<h1>Sales</h1>"));
    HttpResponse<String> process = alice.get("/proc/7");
    assertTrue(process.uri().toString().contains("/process/switchprocessdashboardordetails.do?processId=7&showDashboard=true"));
    // no dashboard page is registered for it: the process's name
    assertTrue(process.body().contains("<h1>Expense Approval for Bob</h1>"));
    // No id: the home page.
    assertTrue(alice.get("/page/").uri().toString().contains("$p=portal.home"));
    // A document is downloaded as it is, without the portal's frame.
    Long header = ServiceLocator.getContentService(new ServiceContext("alice")).getIdByUuid("SYSTEM_DOC_EMAIL_HEADER");
    HttpResponse<String> content = alice.get("/content/" + header);
    assertTrue(content.body().startsWith("<div class=\"email-header\">"));
    assertEquals(404, alice.get("/content/77").statusCode());
  }

  @Test
  public void eachEnvironmentReturnsToItsLastPage() throws Exception {
    Browser alice = signedIn("alice");
    alice.get("/page/2");
    alice.get("/portal/apps.do?topNavigationId=system.alerts&appian_environment=apps");
    assertTrue(alice.get("/designer").uri().toString().contains("$p=2"));
    assertTrue(alice.get("/apps").uri().toString().contains("topNavigationId=system.alerts"));
    // An environment with nothing shown yet starts through the switch: the designer's home page.
    HttpResponse<String> fresh = signedIn("bob").get("/designer");
    assertTrue(fresh.body().contains("<h1>Home</h1>"));
    // An environment without a forward of its own is refused.
    assertTrue(signedIn("bob").get("/portal/environment.do?appian_environment=tempo").body().contains("<h1>Error</h1>"));
  }

  @Test
  public void errorsAreShownInThePortalAndNulBytesRefused() throws Exception {
    Browser bob = signedIn("bob");
    HttpResponse<String> response = bob.get("/portal/pageSecurity.do");
    assertEquals(200, response.statusCode());
    assertTrue(response.body().contains("An error occurred while showing the page."));
    // Inside the portal page: its header and navigation.
    assertTrue(response.body().contains("<p class=\"user\">") && response.body().contains("<ul class=\"navigation\">"));
    // An in-portlet target is included into its portlet, unless its path holds a NUL byte.
    assertTrue(bob.get("/portal/portlet.do?$p=1&$i=101&$t=/portal/invalidpage.jsp").body().contains("Page not found"));
    assertFalse(signedIn("bob").get("/portal/portlet.do?$p=1&$i=101&$t=/portal/invalidpage.jsp%00").body()
        .contains("Page not found"));
  }

  @Test
  public void styleSheetsComeWithoutCommentsInOneCharset() throws Exception {
    HttpResponse<String> css = new Browser().get("/portal/portal.css");
    assertTrue(css.body().contains(".navigation .selected"));
    assertFalse(css.body().contains("The navigation item of the current page"));
    HttpResponse<String> page = signedIn("bob").get("/portal.do?$p=portal.home");
    // The navigation item of the current path is the selected one.
    assertTrue(page.body().contains("<li class=\"selected\">"));
    assertEquals("text/html;charset=utf-8", page.headers().firstValue("Content-Type").get().replace(" ", "").toLowerCase());
  }

  @Test
  public void phoneVisitorsGetTheAppLink() throws Exception {
    assertTrue(userAgentGet("/login.do", "Mozilla/5.0 (iPhone)").contains("href=\"appian://"));
    assertFalse(userAgentGet("/login.do", "Mozilla/5.0 (Windows NT)").contains("appian://"));
    assertFalse(userAgentGet("/login.do", "Mozilla/5.0 (iPhone) appian").contains("appian://"));
  }

  @Test
  public void appsPortalShowsTheApplicationsOpenToTheUser() throws Exception {
    Browser alice = signedIn("alice");
    String apps = alice.get("/portal/apps.do").body();
    assertTrue(apps.contains("<h1>Sales</h1>"));
    assertTrue(apps.contains("portal.bg?appian_environment=apps&amp;$p=2") || apps.contains("%24p=2"));
    assertTrue(apps.contains("window.open("));
    // The drop-down cuts long descriptions.
    assertFalse(apps.contains("Engineering"));
    String admin = signedIn("admin").get("/portal/apps.do?topNavigationId=engineering").body();
    assertTrue(admin.contains("Pages, documents and plans of ...</option>"));
    assertTrue(admin.contains("Engineering Team"));
    assertTrue(admin.indexOf("siteSettings.do") != admin.lastIndexOf("siteSettings.do"));
    assertTrue(alice.get("/portal/apps.do?topNavigationId=engineering").body().contains("not open to alice"));
    // Bob may read no default application: the built-in tasks item.
    Browser bob = signedIn("bob");
    assertTrue(bob.get("/portal/apps.do").body().contains("Active tasks"));
    // A landing in an application keeps it and its tab after "#" for the frame's script, which opens the
    // application, then the tab of that data-nav.
    assertTrue(bob.get("/apps/engineering/team/page/3").body().contains("topNavigationId=\" + encodeURIComponent(landing.get(\"app\"))"));
    assertTrue(bob.get("/portal/apps.do?topNavigationId=engineering").body().contains("$p=3\" target=\"content\" data-nav=\"team\""));
  }

  @Test
  public void siteSettingsImposeATimeZone() throws Exception {
    Browser admin = signedIn("admin");
    String saved = save(admin, "/portal/siteSettings.do", "enabledLanguages", "en_US", "enabledLanguages", "fr",
        "enabledLanguages", "de", "primarylanguage", "en_US", "primarytimezone", "Europe/Paris",
        "overridePrimaryTimeZone", "1", "primaryCalendar", "gregorian");
    try {
      assertTrue(saved.contains("The settings are saved."));
      assertTrue(saved.contains("Europe/Paris"));
      String preferences = signedIn("alice").get("/portal/myPreferences.do").body();
      assertTrue(preferences.contains("(Europe/Paris)"));
      assertFalse(preferences.contains("name=\"userPreferredTimeZone\""));
    } finally {
      save(admin, "/portal/siteSettings.do", "primarylanguage", "en_US", "primarytimezone", "GMT",
          "primaryCalendar", "gregorian");
    }
    // Saved without enabled languages: the languages stay enabled.
    String form = admin.get("/portal/siteSettings.do").body();
    assertTrue(form.contains("value=\"fr\" checked=\"checked\""));
    assertTrue(form.contains("<option value=\"GMT\" selected=\"selected\">"));
  }

  @Test
  public void thePreferencesReactionAndANewSessionShowTheUsersZone() throws Exception {
    Browser alice = signedIn("alice");
    String reaction = "/reaction/activate.none?key=system.user.preferences&param=";
    try {
      assertEquals("Asia/Tokyo", alice.get(reaction + "TIMEZONE&param=Asia/Tokyo").body());
      alice.get(reaction + "LANGUAGE&param=de");
      assertTrue(alice.get("/portal/myPreferences.do").body().contains("<option value=\"Asia/Tokyo\" selected=\"selected\">"));
      // A new session shows the date of an alert just sent in her zone and language.
      Browser admin = signedIn("admin");
      admin.saveForm(admin.get("/portal/sendMessage.do?type=1").body(), "/portal/system.do", "pickerresults", "alice",
          "pickerType_pickerresults", "4", "subject", "Zoned", "msg", "Now");
      Matcher shown = Pattern.compile("<td>(\\d{2}\\.\\d{2}\\.\\d{4}, \\d{2}:\\d{2}:\\d{2})</td>")
          .matcher(signedIn("alice").get("/portal/newnotifications.do").body());
      assertTrue(shown.find());
      SimpleDateFormat tokyo = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
      tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
      assertTrue(shown.group(1), Math.abs(tokyo.parse(shown.group(1)).getTime() - System.currentTimeMillis()) < 60000);
      HttpResponse<String> refused = alice.get(reaction + "COLOUR&param=red");
      assertEquals(400, refused.statusCode());
      assertTrue(refused.body().contains("No enum constant") && refused.body().contains("COLOUR"));
    } finally {
      alice.get(reaction + "TIMEZONE&param=");
      alice.get(reaction + "LANGUAGE&param=");
    }
  }

  @Test
  public void myLanguageAndTimeZoneAreKept() throws Exception {
    Browser bob = signedIn("bob");
    String token = field(bob.get("/portal/myPreferences.do").body(), "$token");
    String saved = bob.post("/portal/myPreferences.do", "userPreferredLanguage", "fr", "userPreferredTimeZone",
        "Asia/Tokyo", "currentEnabledCalendarID", "-1", "$form_state", "save", "$token", token).body();
    try {
      assertTrue(saved.contains("Asia/Tokyo") && saved.contains("heure normale du Japon"));
      String form = bob.get("/portal/myPreferences.do").body();
      assertTrue(form.contains("<option value=\"Asia/Tokyo\" selected=\"selected\">"));
      // The same form sent twice.
      String again = bob.post("/portal/myPreferences.do", "userPreferredLanguage", "de", "$form_state", "save",
          "$token", token).body();
      assertTrue(again.contains("already sent"));
    } finally {
      save(bob, "/portal/myPreferences.do", "userPreferredLanguage", "-1", "userPreferredTimeZone", "-1",
          "currentEnabledCalendarID", "-1");
    }
  }
}
