/*
 * Tests portlets run by the portal's JSR-168 container and remote WSRP portlet types, the latter
 * fetched from a loopback HTTP server started once for the class. pageWith creates a page,
 * switches it to customize mode and adds one portlet of a type, returning the page shown after.
 * addType walks the WSRP add screen through its three posts, and definition pulls a type's id out
 * of the list that follows. unescape turns a link from the HTML into a path for Browser, and
 * producerUrl is the only state the tests share.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.field;
import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JSR-168 portlets through the portlet container and remote WSRP portlets: the
 * stand-in producer's documents are served from stubs/wsrp-producer on a loopback port.
 */
public class Jsr168WsrpTest {

  /**
   * Set once by serveProducer before any test runs; the address of service.wsdl on the port the
   * server was given.
   */
  private static String producerUrl;

  @BeforeClass
  public static void serveProducer() throws Exception {
    // Port 0 lets the system choose a free port, read back below; a backlog of 0 means the system
    // default.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      // Each request path is read as a file under stubs/wsrp-producer, so every document the
      // producer offers must exist there.
      byte[] body = Files.readAllBytes(Paths.get("stubs/wsrp-producer", exchange.getRequestURI().getPath()));
      // The exact length goes out as the Content-Length before the body is written.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    producerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/service.wsdl";
  }

  /** A new page of the user with one portlet of the given type, shown in edit mode. */
  private static String pageWith(Browser b, String type) throws Exception {
    // Creates the page; the reply carries the new page's id URL-encoded as %24pg=.
    String page = b.save(b.get("/portal/createPage.do").body(), "/portal/savePage.do", "type", "0", "name", "J",
        "category", "-1", "template", "1").body();
    Matcher m = Pattern.compile("%24pg=(\\d+)").matcher(page);
    assertTrue(m.find());
    // Turns on customize mode for the page before the zone 0 form is read; that form must offer
    // the wanted type.
    b.get("/portal.do?$p=" + m.group(1) + "&$c=1");
    String form = b.get("/portal/customize.do?$p=" + m.group(1) + "&$zone=0").body();
    assertTrue(form.contains(type));
    // Adds the portlet at index 0 of zone 0, not shared, and returns the page the portal shows
    // next.
    return b.save(form, "/portal/addPortlet.do", "$p", m.group(1), "$zone", "0", "$index", "0", "$xp", "",
        "$name", "Mine", "$type", type, "$frame", "portlet.default", "$shared", "false").body();
  }

  private static String unescape(String url) {
    // Links in the HTML are entity-escaped and start with the /suite context path, which the paths
    // given to Browser leave out: /suite/x.do?a=1&amp;b=2 becomes /x.do?a=1&b=2.
    return url.replace("&amp;", "&").replaceFirst("^/suite", "");
  }

  /** Adds a remote portlet type in the three steps and returns the list it lands on. */
  private static String addType(Browser admin, String handle, String name) throws Exception {
    // Step 0 sends the producer address and lists its portlets, step 1 picks one by handle, and
    // the last post, without currentStep, names the type and saves it.
    String page = admin.get("/portal/wsrp/add.do").body();
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "currentStep", "0").body();
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "currentStep", "1",
        "portletHandle", handle).body();
    return admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "portletHandle", handle,
        "name", name).body();
  }

  private static String definition(String list, String name) {
    // DOTALL and the lazy .*? take the first portletTypeDefinition after the cell ending in that
    // name, even lines later, up to a quote or &.
    Matcher m = Pattern.compile(name + "</td>.*?portletTypeDefinition=([^\"&]+)", Pattern.DOTALL).matcher(list);
    assertTrue("no type " + name, m.find());
    return m.group(1);
  }

  @Test
  public void jsr168PortletRendersAndItsActionComesBackWithRenderParameters() throws Exception {
    Browser alice = signedIn("alice");
    String page = pageWith(alice, "portal.portlet.jsr168.echo");
    // (?s) lets .* cross lines; the echo portlet prints its mode and window state, so a new
    // portlet starts in view mode with state normal.
    assertTrue(page.matches("(?s).*_mode\">view</dd>.*_state\">normal</dd>.*"));
    // The action URL of the portlet's form, still with /suite and &amp; in it.
    Matcher action = Pattern.compile("action=\"(/suite/portal/jsr168/portletProcessAction.do[^\"]+)\"").matcher(page);
    assertTrue(action.find());
    String shown = alice.post(unescape(action.group(1)), "text", "hello").body();
    assertTrue(shown.contains("<dt>said</dt><dd>hello</dd>"));
    // A link whose URL carries pm=edit switches the portlet's mode.
    Matcher edit = Pattern.compile("href=\"([^\"]+pm=edit[^\"]*)\"").matcher(shown);
    assertTrue(edit.find());
    assertTrue(alice.get(unescape(edit.group(1))).body().contains("_mode\">edit</dd>"));
    // the portlet refuses an empty text; an action without its portlet id is refused by the portal
    assertTrue(alice.post(unescape(action.group(1)), "text", "").body().contains("could not carry out the request. Nothing to say"));
    assertTrue(alice.post("/portal/jsr168/portletProcessAction.do", "text", "x").body().contains("could not carry out"));
  }

  @Test
  public void wsrpTypesAreAddedInThreeStepsEditedAndDeactivated() throws Exception {
    Browser admin = signedIn("admin");
    // The admin's home page links to the WSRP types screen.
    assertTrue(admin.get("/portal.do?$p=portal.home").body().contains("/portal/wsrp/types.do"));
    String page = admin.get("/portal/wsrp/add.do").body();
    // No producer listens on port 1 of the loopback address, so step 0 is refused.
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", "http://127.0.0.1:1/none.wsdl",
        "currentStep", "0").body();
    assertTrue(page.contains("No producer answers at this address."));
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "currentStep", "0").body();
    assertTrue(page.contains("The forecast for a city.") && page.contains("A quote of the day."));
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "currentStep", "1",
        "portletHandle", "nope").body();
    assertTrue(page.contains("The producer offers no portlet with this handle."));
    // A name of one space is treated as no name.
    page = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "portletHandle", "quotes",
        "name", " ").body();
    assertTrue(page.contains("Enter a name."));
    String list = admin.save(page, "/portal/wsrp/add.do", "producerUrl", producerUrl, "portletHandle", "quotes",
        "name", "Daily quotes").body();
    String def = definition(list, "Daily quotes");

    page = admin.get("/portal/wsrp/edit.do?portletTypeDefinition=" + def).body();
    assertEquals("Daily quotes", field(page, "name"));
    // Kept as an array so that its last value, the producer address, can be swapped below.
    String[] fields = {"portletTypeDefinition", def, "portletHandle", "quotes", "name", "Daily sayings",
        "description", "Daily", "active", "true", "producerUrl", producerUrl};
    list = admin.save(page, "/portal/wsrp/edit.do", fields).body();
    // The list cells are matched with their exact line break and indentation.
    assertTrue(list.contains("Daily sayings</td>\n            <td>Daily</td>\n            <td>active"));
    // an address no producer answers is refused, also after an edit that found its producer
    fields[fields.length - 1] = "http://127.0.0.1:1/none.wsdl";
    page = admin.get("/portal/wsrp/edit.do?portletTypeDefinition=" + def).body();
    assertTrue(admin.save(page, "/portal/wsrp/edit.do", fields).body().contains("No producer answers at this address."));
    // The add form of page 1, zone 0, names the offered types by their definition id.
    String addForm = "/portal/customize.do?$p=1&$zone=0";
    assertTrue(admin.get(addForm).body().contains(def));

    // With no definitions chosen, the state change is refused.
    list = admin.save(list, "/portal/wsrp/updateState.do", "active", "false").body();
    assertTrue(list.contains("select at least one"));
    list = admin.save(list, "/portal/wsrp/updateState.do", "active", "false", "portletTypeDefinitions", def).body();
    assertTrue(list.contains("Daily sayings</td>\n            <td>Daily</td>\n            <td>inactive"));
    assertFalse("an inactive type is not offered", admin.get(addForm).body().contains(def));
  }

  @Test
  public void remoteWsrpPortletIsShownOnAPage() throws Exception {
    // The admin adds the producer's weather portlet; the other user then places it using the
    // definition id as the portlet type.
    String def = definition(addType(signedIn("admin"), "weather", "City weather"), "City weather");
    Browser bob = signedIn("bob");
    String page = pageWith(bob, def);
    assertTrue(page.contains("Forecast in wsrp:view mode (wsrp:normal): sunny."));
    // Here the edit link is matched by its text Edit as well as by pm=edit.
    Matcher edit = Pattern.compile("href=\"([^\"]+pm=edit[^\"]*)\">Edit").matcher(page);
    assertTrue(edit.find());
    assertTrue(bob.get(unescape(edit.group(1))).body().contains("Forecast in wsrp:edit mode"));
  }
}
