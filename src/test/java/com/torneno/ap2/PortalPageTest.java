/*
 * Drives sign-in and page views over HTTP through Browser, each test with its own anonymous or
 * signed-in browser, against the one server that PortalTestServer starts. The tests rely on the
 * portal's data already holding users alice, bob and admin and pages 1 to 3. They check each
 * response by text in its HTML and by the path it ends on after redirects.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/**
 * Signing in and viewing a page, as a user's browser does them.
 */
public class PortalPageTest {

  @Test
  public void loginPageSpeaksTheLanguageAskedFor() throws Exception {
    // The locale parameter alone picks the language, and no sign-in is needed first.
    String page = new Browser().get("/login.do?locale=fr").body();
    assertTrue(page.contains("Connexion"));
    assertTrue(page.contains("name=\"j_password\""));
  }

  @Test
  public void wrongPasswordShowsTheLoginPageAgainWithAMessage() throws Exception {
    HttpResponse<String> response = new Browser().signIn("alice", "not-her-password");
    // A failed sign-in ends back on /login.do rather than on the portal, so the final path tells
    // failure from success.
    assertTrue(response.uri().getPath().endsWith("/login.do"));
    assertTrue(response.body().contains("The user name or password is not correct."));
  }

  @Test
  public void pagesNeedASignedInUser() throws Exception {
    HttpResponse<String> response = new Browser().get("/portal.do?$p=1");
    // Without a sign-in, a page request is sent to the login page instead of being shown.
    assertTrue(response.uri().getPath().endsWith("/login.do"));
  }

  @Test
  public void signedInUserSeesTheHomePageWithItsPortlets() throws Exception {
    HttpResponse<String> response = new Browser().signIn("alice", "alice");
    String page = response.body();
    assertTrue(response.uri().getPath().endsWith("/portal.do"));
    assertTrue(page.contains("<h1>Home</h1>"));
    assertTrue(page.contains("Welcome"));
    // Welcome and Sales Team are portlets on home page 1, which alice sees only as a viewer.
    assertTrue(page.contains("Sales Team"));
    // a viewer gets neither the edit nor the security controls
    assertFalse(page.contains("Edit this page"));
    // The security view's parameter is looked for both as written and URL-encoded, since $ may
    // appear in links as %24.
    assertFalse(page.contains("$u=1") || page.contains("%24u=1"));
  }

  @Test
  public void badOrForbiddenPageIdsGetTheirOwnViews() throws Exception {
    Browser bob = signedIn("bob");
    // A non-numeric id, a decimal id and an id with no page behind it all end in the same
    // not-found view, while page 2 exists but bob lacks the right to view it.
    assertTrue(bob.get("/portal.do?$p=abc").body().contains("Page not found"));
    assertTrue(bob.get("/portal.do?$p=1.5").body().contains("Page not found"));
    assertTrue(bob.get("/portal.do?$p=999").body().contains("Page not found"));
    assertTrue(bob.get("/portal.do?$p=2").body().contains("You do not have the rights to view this page."));
  }

  @Test
  public void editModeTurnsOnAndOff() throws Exception {
    Browser admin = signedIn("admin");
    assertTrue(admin.get("/portal.do?$p=1&$c=1").body().contains("You are editing this page."));
    // With no $c the page stays in edit mode from the previous request, so the mode is kept
    // between requests until $c=0 turns it off.
    assertTrue(admin.get("/portal.do?$p=1").body().contains("You are editing this page."));
    assertFalse(admin.get("/portal.do?$p=1&$c=0").body().contains("You are editing this page."));
  }

  @Test
  public void aLockedDraftIsShownAsLockedUntilTheLockIsBroken() throws Exception {
    Browser bob = signedIn("bob");
    // bob entering edit mode on page 3 locks its draft to him; admin then sees the lock, and bl=1
    // breaks it and gives admin edit mode.
    assertTrue(bob.get("/portal.do?$p=3&$c=1").body().contains("You are editing this page."));
    Browser admin = signedIn("admin");
    assertTrue(admin.get("/portal.do?$p=3&$c=1").body().contains("This page is being edited by bob."));
    assertTrue(admin.get("/portal.do?$p=3&$c=1&bl=1").body().contains("You are editing this page."));
    // Leaves edit mode so that page 3 is not left held by admin for later tests.
    admin.get("/portal.do?$p=3&$c=0");
  }

  @Test
  public void securityAndSharingViewsAreForPageAdministratorsOnly() throws Exception {
    String security = signedIn("admin").get("/portal.do?$p=1&$u=1").body();
    assertTrue(security.contains("<h2>Security</h2>"));
    assertTrue(security.contains("Portal Administrators"));
    assertTrue(signedIn("admin").get("/portal.do?$p=1&$sh=1").body().contains("<h2>Sharing</h2>"));
    String plain = signedIn("alice").get("/portal.do?$p=1&$u=1").body();
    assertTrue(plain.contains("Welcome"));
    assertFalse(plain.contains("<h2>Security</h2>"));
  }

  @Test
  public void sessionKeptNavigationTileShowsOnEveryPage() throws Exception {
    Browser alice = signedIn("alice");
    // Two rounds, so the navigation tile must still show on the second view, when it comes from
    // what the session kept.
    for (int i = 0; i < 2; i++) {
      String page = alice.get("/portal.do?$p=portal.home").body();
      assertTrue(page.contains("<ul class=\"navigation\">"));
      assertTrue(page.contains(">Home</a>"));
    }
  }
}
