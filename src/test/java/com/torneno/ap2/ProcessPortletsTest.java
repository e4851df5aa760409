package com.torneno.ap2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.Page;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Process portlets (jobs R2, R4-R6): the group directory, the process model browser, the process
 * launcher and the constant portlet, shown, configured and used as a user's browser does.
 */
public class ProcessPortletsTest {

  /** A fresh page of the admin with one new portlet of the type; returns {page, portlet}. */
  private static String[] portletOnNewPage(Browser b, String type) throws Exception {
    PortalTestServer.baseUrl();
    Page page = new Page();
    page.setName("Process portlets");
    page.setType(Page.TYPE_PORTLETS);
    page.setTemplate("portal.template.home.2");
    page.setZoneCount(2);
    String p = ServiceLocator.getPageService(new ServiceContext("admin")).createPage(page).toString();
    b.get("/portal.do?$p=" + p + "&$c=1");
    String form = b.get("/portal/customize.do?$p=" + p + "&$zone=0").body();
    String html = b.post("/portal/addPortlet.do", "$p", p, "$zone", "0", "$index", "0", "$xp", "", "$name", "Mine",
        "$type", type, "$frame", "portlet.default", "$shared", "false", "$form_state", "save",
        "$token", Browser.field(form, "$token")).body();
    Matcher m = Pattern.compile("Mine</h3>.*?(?:\\$|%24)i=(\\d+)", Pattern.DOTALL).matcher(html);
    assertTrue(m.find());
    return new String[] {p, m.group(1)};
  }

  private static String target(Browser b, String[] pi, String target, String html, String... fields) throws Exception {
    String[] all = new String[fields.length + 10];
    String[] fixed = {"$p", pi[0], "$i", pi[1], "$t", target, "$form_state", "save", "$token", Browser.field(html, "$token")};
    System.arraycopy(fixed, 0, all, 0, 10);
    System.arraycopy(fields, 0, all, 10, fields.length);
    String body = b.post("/portal/portlet.do", all).body();
    return body.substring(body.indexOf("portletbody"));
  }

  private static Browser admin() throws Exception {
    Browser b = new Browser();
    b.signIn("admin", "admin");
    return b;
  }

  @Test
  public void theDirectoryShowsItsGroupsMembersAndIsSetToAnotherGroup() throws Exception {
    Browser b = admin();
    String[] pi = portletOnNewPage(b, "portal.portlet.md");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(form.contains("name=\"groupId\""));
    String shown = target(b, pi, "/portlet/md/save.do", form, "groupId", "2");
    assertTrue(shown.contains("Alice Archer (alice)"));
    assertFalse(shown.contains("Bob Baker"));
    String form2 = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/md/prepare.do").body();
    assertTrue(target(b, pi, "/portlet/md/save.do", form2, "groupId", "99").contains("Choose a group that exists."));
    assertTrue(b.get("/portal.do?$p=1").body().contains("Alice Archer (alice)"));
  }

  @Test
  public void theModelBrowserOpensItsFolderAndItsSubfolders() throws Exception {
    Browser b = admin();
    String[] pi = portletOnNewPage(b, "portal.portlet.pmbrowser");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    String root = target(b, pi, "/portlet/pmbrowser/save.do", form, "folderId", "1");
    assertTrue(root.contains("Finance") && root.contains("Engineering"));
    String finance = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&folderId=2").body();
    assertTrue(finance.contains("Expense Approval (5, 2.0)"));
    assertTrue(finance.contains("Up to the parent folder"));
    assertTrue(b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&folderId=77").body()
        .contains("Choose a process model folder that exists."));
  }

  @Test
  public void theLauncherStartsAProcessWithItsExpressionsAndTheStartForm() throws Exception {
    Browser b = admin();
    String[] pi = portletOnNewPage(b, "process.portlet.launcher");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(target(b, pi, "/portlet/proclauncher/save.do", form, "processModelId", "-1", "portalPageId", pi[0])
        .contains("Choose a process model that exists."));
    form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/proclauncher/prepare.do").body();
    target(b, pi, "/portlet/proclauncher/save.do", form, "processModelId", "5", "instructions", "Claim a cost",
        "redirect", "inchannel", "portalPageId", pi[0], "name-of-pp-0", "purpose", "pp-0", "=\"Taxi\"");
    String view = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(view.contains("Claim a cost"));
    String startForm = target(b, pi, "/portlet/proclauncher/start.do", view, "processModelId", "5",
        "redirect", "inchannel", "portalPageId", pi[0], "isPopup", "false");
    assertTrue(startForm.contains("name=\"amount\"") && startForm.contains("value=\"Taxi\""));
    String refused = target(b, pi, "/portlet/proclauncher/start.do", startForm, "processModelId", "5", "skipStartForm",
        "true", "redirect", "inchannel", "portalPageId", pi[0], "amount", "ten");
    assertTrue(refused.contains("A parameter value does not have its type."));
    String started = target(b, pi, "/portlet/proclauncher/start.do", refused, "processModelId", "5",
        "skipStartForm", "true", "redirect", "inchannel", "portalPageId", pi[0], "amount", "80");
    assertTrue(started.contains("The process has been started."));
    assertFalse(started.contains("class=\"error\""));
  }

  @Test
  public void theConstantPortletChangesTheValueAndRefusesOneOfTheWrongType() throws Exception {
    Browser b = admin();
    String[] pi = portletOnNewPage(b, "portal.portlet.constant");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    String view = target(b, pi, "/portlet/constant/configure.do", form, "constantId", "22");
    assertTrue(view.contains("SUPPORT_ADDRESSES") && view.contains("help@example.com;desk@example.com"));
    String changed = target(b, pi, "/portlet/constant/update.do", view, "constantValue", "help@example.com",
        "typeValueInput", "constantValue", "detailTypes", "");
    assertTrue(changed.contains("The constant has been changed."));
    String[] limit = portletOnNewPage(b, "portal.portlet.constant");
    form = b.get("/portal/portlet.do?$p=" + limit[0] + "&$i=" + limit[1]).body();
    view = target(b, limit, "/portlet/constant/configure.do", form, "constantId", "21");
    assertTrue(target(b, limit, "/portlet/constant/update.do", view, "constantValue", "many",
        "typeValueInput", "constantValue", "detailTypes", "").contains("The value does not have the constant&#039;s type."));
  }
}
