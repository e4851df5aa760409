package com.torneno.ap2;

import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A user's browser against the test portal: keeps cookies and follows redirects.
 */
public class Browser {

  private final HttpClient client = HttpClient.newBuilder()
      .cookieHandler(new CookieManager())
      .followRedirects(HttpClient.Redirect.NORMAL)
      .build();

  /** Fetches a path below the portal's context path, e.g. "/portal.do?$p=portal.home". */
  public HttpResponse<String> get(String path) throws Exception {
    return client.send(HttpRequest.newBuilder(uri(path)).GET().build(), HttpResponse.BodyHandlers.ofString());
  }

  /** Posts a form of name/value pairs to a path below the portal's context path. */
  public HttpResponse<String> post(String path, String... namesAndValues) throws Exception {
    StringJoiner body = new StringJoiner("&");
    for (int i = 0; i < namesAndValues.length; i += 2) {
      body.add(encode(namesAndValues[i]) + "=" + encode(namesAndValues[i + 1]));
    }
    HttpRequest request = HttpRequest.newBuilder(uri(path))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
        .build();
    return client.send(request, HttpResponse.BodyHandlers.ofString());
  }

  /** Posts a save of a form to a path, with the save step and the token of the page the form is on. */
  public HttpResponse<String> save(String view, String path, String... namesAndValues) throws Exception {
    String[] all = Arrays.copyOf(new String[] {"$form_state", "save", "$token", field(view, "$token")}, 4 + namesAndValues.length);
    System.arraycopy(namesAndValues, 0, all, 4, namesAndValues.length);
    return post(path, all);
  }

  /** Posts a save of the form whose action is this path in a page, with that form's token. */
  public HttpResponse<String> saveForm(String page, String path, String... namesAndValues) throws Exception {
    return save(page.substring(page.indexOf(path)), path, namesAndValues);
  }

  /** The client with this browser's cookies, for requests the helpers here do not build. */
  HttpClient client() {
    return client;
  }

  /** Signs in through the login form and returns the page it lands on. */
  public HttpResponse<String> signIn(String username, String password) throws Exception {
    get("/login.do");
    return post("/auth/signin", "j_username", username, "j_password", password);
  }

  /** A new browser signed in as the user, whose password is the user name. */
  public static Browser signedIn(String user) throws Exception {
    Browser browser = new Browser();
    browser.signIn(user, user);
    return browser;
  }

  /** The value of the first input with this name in a page. */
  public static String field(String page, String name) {
    Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\" value=\"([^\"]*)\"").matcher(page);
    assertTrue("no field " + name, m.find());
    return m.group(1);
  }

  /**
   * A new one-zone page of the user signed in here, holding one new portlet of the type named
   * "Mine" (added in edit mode, which is then left); returns {page id, portlet id}.
   */
  public String[] portletOnNewPage(String user, String type) throws Exception {
    PortalTestServer.baseUrl();
    Page page = new Page();
    page.setName("Page of " + user);
    page.setType(Page.TYPE_PORTLETS);
    page.setTemplate("portal.template.home.1");
    page.setZoneCount(1);
    String pageId = ServiceLocator.getPageService(new ServiceContext(user)).createPage(page).toString();
    get("/portal.do?$p=" + pageId + "&$c=1");
    String form = get("/portal/customize.do?$p=" + pageId + "&$zone=0").body();
    String html = post("/portal/addPortlet.do", "$p", pageId, "$zone", "0", "$index", "0", "$xp", "", "$name", "Mine",
        "$type", type, "$frame", "portlet.default", "$shared", "false", "$form_state", "save",
        "$token", field(form, "$token")).body();
    Matcher m = Pattern.compile("Mine</h3>.*?(?:\\$|%24)i=(\\d+)", Pattern.DOTALL).matcher(html);
    assertTrue(m.find());
    get("/portal.do?$p=" + pageId + "&$c=0");
    return new String[] {pageId, m.group(1)};
  }

  private static URI uri(String path) throws Exception {
    return URI.create(PortalTestServer.baseUrl() + path);
  }

  private static String encode(String value) {
    return URLEncoder.encode(value, StandardCharsets.UTF_8);
  }
}
