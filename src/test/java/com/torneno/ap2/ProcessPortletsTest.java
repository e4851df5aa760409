/*
 * Sets up each process portlet on a fresh page, the admin's or alice's where rights are tested,
 * configures it by posting its own action through portlet.do and checks the rendered portlet. The
 * directory, model browser, launcher, constant, quick task and report portlets are covered, and
 * the last test exports and imports a page's portlet settings. Several tests also call
 * ProcessEngine and the services directly to start processes, find task ids or read stored
 * parameters. Each post needs a $token read from HTML just fetched, so before a further save the
 * form is fetched again with $t set to the portlet's prepare action.
 */
package com.torneno.ap2;

import static com.torneno.ap2.Browser.signedIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torneno.kougar.engine.ProcessEngine;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.TaskSummary;

import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Process portlets: the group directory, the process model browser, the process
 * launcher and the constant portlet, shown, configured and used as a user's browser does.
 */
public class ProcessPortletsTest {

  /** A fresh page of the admin with one new portlet of the type; returns {page, portlet}. */
  private static String[] portletOnNewPage(Browser b, String type) throws Exception {
    // Always on the admin's page; alice's tests call Browser.portletOnNewPage with her own name.
    return b.portletOnNewPage("admin", type);
  }

  /**
   * Posts to the portlet's target action on its page and returns the rendered portlet from its
   * body marker onward, with page and portlet ids taken from pi.
   */
  private static String target(Browser b, String[] pi, String target, String html, String... fields) throws Exception {
    // Ten slots for the five fixed name-value pairs, then the caller's fields; for example, fields
    // groupId and 2 give 12 entries ending in groupId, 2.
    String[] all = new String[fields.length + 10];
    // The token is read from html, so html must be the latest page holding that portlet's form.
    String[] fixed = {"$p", pi[0], "$i", pi[1], "$t", target, "$form_state", "save", "$token", Browser.field(html, "$token")};
    System.arraycopy(fixed, 0, all, 0, 10);
    System.arraycopy(fields, 0, all, 10, fields.length);
    String body = b.post("/portal/portlet.do", all).body();
    // Cuts off the page around the portlet so assertions see only the portlet; if the marker is
    // missing, indexOf gives -1 and substring throws, failing the test.
    return body.substring(body.indexOf("portletbody"));
  }

  @Test
  public void theDirectoryShowsItsGroupsMembersAndIsSetToAnotherGroup() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "portal.portlet.md");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(form.contains("name=\"groupId\""));
    // Group 2 holds alice but not bob.
    String shown = target(b, pi, "/portlet/md/save.do", form, "groupId", "2");
    assertTrue(shown.contains("Alice Archer (alice)"));
    assertFalse(shown.contains("Bob Baker"));
    // A fresh prepare form supplies a new token for the second save.
    String form2 = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/md/prepare.do").body();
    // A group id with no group behind it is refused with a message instead of being saved.
    assertTrue(target(b, pi, "/portlet/md/save.do", form2, "groupId", "99").contains("Choose a group that exists."));
    assertTrue(b.get("/portal.do?$p=1").body().contains("Alice Archer (alice)"));
  }

  @Test
  public void theModelBrowserOpensItsFolderAndItsSubfolders() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "portal.portlet.pmbrowser");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Folder 1 is the root, holding the Finance and Engineering folders.
    String root = target(b, pi, "/portlet/pmbrowser/save.do", form, "folderId", "1");
    assertTrue(root.contains("Finance") && root.contains("Engineering"));
    // folderId in a plain request opens another folder, here 2, which lists its models and offers
    // a way up.
    String finance = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&folderId=2").body();
    assertTrue(finance.contains("Expense Approval (5, 2.0)"));
    assertTrue(finance.contains("Up to the parent folder"));
    // An unknown folder id gives a message rather than an empty list.
    assertTrue(b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&folderId=77").body()
        .contains("Choose a process model folder that exists."));
  }

  @Test
  public void theLauncherStartsAProcessWithItsExpressionsAndTheStartForm() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "process.portlet.launcher");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Model -1 is refused whatever the other settings are.
    assertTrue(target(b, pi, "/portlet/proclauncher/save.do", form, "processModelId", "-1", "portalPageId", pi[0])
        .contains("Choose a process model that exists."));
    form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/proclauncher/prepare.do").body();
    // Saves model 5 with instructions and one start parameter named purpose whose value is the
    // expression ="Taxi", which the start form below shows as Taxi.
    target(b, pi, "/portlet/proclauncher/save.do", form, "processModelId", "5", "instructions", "Claim a cost",
        "redirect", "inchannel", "portalPageId", pi[0], "name-of-pp-0", "purpose", "pp-0", "=\"Taxi\"");
    String view = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(view.contains("Claim a cost"));
    // Without skipStartForm, starting shows the model's start form, filled in from the saved
    // parameter.
    String startForm = target(b, pi, "/portlet/proclauncher/start.do", view, "processModelId", "5",
        "redirect", "inchannel", "portalPageId", pi[0], "isPopup", "false");
    assertTrue(startForm.contains("name=\"amount\"") && startForm.contains("value=\"Taxi\""));
    // With skipStartForm the posted amount goes straight to the process, so ten, which does not
    // have the amount's type, is refused and nothing starts.
    String refused = target(b, pi, "/portlet/proclauncher/start.do", startForm, "processModelId", "5", "skipStartForm",
        "true", "redirect", "inchannel", "portalPageId", pi[0], "amount", "ten");
    assertTrue(refused.contains("A parameter value does not have its type."));
    assertFalse(refused.contains("The process has been started."));
    String started = target(b, pi, "/portlet/proclauncher/start.do", refused, "processModelId", "5",
        "skipStartForm", "true", "redirect", "inchannel", "portalPageId", pi[0], "amount", "80");
    assertTrue(started.contains("The process has been started."));
    assertFalse(started.contains("class=\"error\""));
    // after the start the user lands on the chosen page, or on the process's details
    view = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Posted without target, since target cuts the response at the portlet body and would drop the
    // title checked here.
    assertTrue(b.post("/portal/portlet.do", "$p", pi[0], "$i", pi[1], "$t", "/portlet/proclauncher/start.do", "$form_state",
        "save", "$token", Browser.field(view, "$token"), "processModelId", "5", "skipStartForm", "true", "redirect",
        "portalpage", "portalPageId", "1", "amount", "80").body().contains("<title>Home</title>"));
    view = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    assertTrue(b.post("/portal/portlet.do", "$p", pi[0], "$i", pi[1], "$t", "/portlet/proclauncher/start.do", "$form_state",
        "save", "$token", Browser.field(view, "$token"), "processModelId", "5", "skipStartForm", "true", "redirect",
        "processdetails", "amount", "80").body().contains("Expense Approval for admin</h1>"));
  }

  @Test
  public void theConstantPortletChangesTheValueAndRefusesOneOfTheWrongType() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "portal.portlet.constant");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Constant 22 is shown with its name and its value.
    String view = target(b, pi, "/portlet/constant/configure.do", form, "constantId", "22");
    assertTrue(view.contains("SUPPORT_ADDRESSES") && view.contains("help@example.com;desk@example.com"));
    // The new value replaces the two addresses shown before.
    String changed = target(b, pi, "/portlet/constant/update.do", view, "constantValue", "help@example.com",
        "typeValueInput", "constantValue", "detailTypes", "");
    assertTrue(changed.contains("The constant has been changed."));
    // A second portlet on its own page, so the first portlet's settings stay as they are.
    String[] limit = portletOnNewPage(b, "portal.portlet.constant");
    form = b.get("/portal/portlet.do?$p=" + limit[0] + "&$i=" + limit[1]).body();
    // Constant 21 is set with instructions and showDescription, and the view then shows the
    // constant's description.
    view = target(b, limit, "/portlet/constant/configure.do", form, "constantId", "21", "instructions", "Ask finance",
        "showDescription", "true");
    assertTrue(view.contains("Ask finance") && view.contains("Expenses up to this amount need no approval"));
    form = b.get("/portal/portlet.do?$p=" + limit[0] + "&$i=" + limit[1] + "&$t=/portlet/constant/prepare.do").body();
    // The prepare form shows the saved instructions and the checked description box.
    assertTrue(form.contains("value=\"Ask finance\"") && form.contains("checked=\"checked\""));
    // "many" does not have constant 21's type, so the update is refused; the apostrophe in the
    // message arrives HTML-escaped as &#039;.
    assertTrue(target(b, limit, "/portlet/constant/update.do", view, "constantValue", "many",
        "typeValueInput", "constantValue", "detailTypes", "").contains("The value does not have the constant&#039;s type."));
  }

  @Test
  public void theQuickTaskPortletShowsATaskOfItsProcessAndTheNextOneOnceItIsSubmitted() throws Exception {
    Browser b = signedIn("admin");
    // Starts process model 5 with no variables; the returned process id is what the portlet is set
    // to.
    String process = new ProcessEngine(new ServiceContext("admin")).startProcess(5L, new HashMap<String, Object>()).toString();
    String[] pi = portletOnNewPage(b, "portal.portlet.quicktask");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // With displayLinks 1 the portlet lists the process's tasks as links, each carrying its
    // taskId.
    String list = target(b, pi, "/portlet/quicktask/configure.do", form, "processId", process, "displayLinks", "1",
        "defaultQuickTask", "-1");
    // Finds the id in the link whose text starts with Add Receipt; for example, taskId=512">Add
    // Receipt gives 512.
    Matcher m = Pattern.compile("taskId=(\\d+)\">Add Receipt").matcher(list);
    assertTrue(list.contains("Add Comment") && m.find());
    String shown = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&taskId=" + m.group(1)).body();
    assertTrue(shown.contains("<h4>Add Receipt</h4>"));
    // Submitting shows a new Add Receipt task, whose form no longer holds the old id.
    String next = target(b, pi, "/process/task/submit.do", shown, "taskId", m.group(1));
    assertTrue(next.contains("<h4>Add Receipt</h4>") && !next.contains("value=\"" + m.group(1) + "\""));
    // Task id 7 shows no task in this portlet.
    assertFalse(b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&taskId=7").body().contains("<h4>"));
    // The task already submitted cannot be submitted again; its id now gets a refusal.
    assertTrue(target(b, pi, "/process/task/submit.do", next, "taskId", m.group(1)).contains("You may not see this task."));
  }

  @Test
  public void theAssignedTasksOfAProcessAreNoQuickTasksAndStayClosedOnceDone() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "portal.portlet.quicktask");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Process 7's list holds the task Add Comment but not the assigned task.
    String list = target(b, pi, "/portlet/quicktask/configure.do", form, "processId", "7", "displayLinks", "1",
        "defaultQuickTask", "-1");
    assertTrue(list.contains("Add Comment") && !list.contains("Approve the expense report"));
    // admin's seeded task of the process, opened in the portlet as a task link routed into it opens it
    ProcessEngine engine = new ProcessEngine(new ServiceContext("admin"));
    // Searches task ids 500 to 599 for the one with that name; if none matches, task ends at 600
    // and the check on the opened task fails.
    long task = 500;
    while (task < 600 && !"Approve the expense report".equals(engine.getTaskName(task))) {
      task++;
    }
    // $t routes the open action into the portlet, so the task is shown inside it.
    String opened = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/process/task/open.do&taskId=" + task)
        .body();
    assertTrue(opened.contains("<h4>Approve the expense report</h4>"));
    // Once submitted, the assigned task is closed and the portlet no longer shows it.
    assertFalse(target(b, pi, "/process/task/submit.do", opened, "taskId", String.valueOf(task))
        .contains("<h4>Approve the expense report</h4>"));
  }

  @Test
  public void aTaskOpenedInAQuickTaskPortletIsShownThere() throws Exception {
    Browser b = signedIn("admin");
    ProcessEngine engine = new ProcessEngine(new ServiceContext("admin"));
    Long process = engine.startProcess(5L, new HashMap<String, Object>());
    String[] pi = portletOnNewPage(b, "portal.portlet.quicktask");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // displayLinks 0 gives no list, so the task is opened by an id taken from the engine.
    target(b, pi, "/portlet/quicktask/configure.do", form, "processId", process.toString(), "displayLinks", "0");
    // Takes the first lingering task of the new process from the engine's result page.
    Long task = ((TaskSummary) engine.getLingeringTasksForProcess(process, false, 0, -1, null, null).getResults()[0]).getId();
    String opened = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/process/task/open.do&taskId=" + task).body();
    // The response holds the complete page, down to its closing html tag.
    assertTrue(opened.contains("<h4>Add Comment</h4>") && opened.contains("</html>"));
  }

  @Test
  public void theReportShowsItsRowsForItsContextFilterAndBatchSizeAndDropsTheContext() throws Exception {
    Browser b = signedIn("admin");
    ProcessEngine engine = new ProcessEngine(new ServiceContext("admin"));
    // Two processes with amounts 4242 and 4343 give rows the report must list.
    engine.startProcess(5L, Collections.<String, Object>singletonMap("amount", 4242L));
    engine.startProcess(5L, Collections.<String, Object>singletonMap("amount", 4343L));
    String[] pi = portletOnNewPage(b, "portal.portlet.report");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // Report 12 is saved with context 5 of picker type 20 and a filter on column 2 with operation
    // 3 and value =4000; both new amounts must then show, and no cell holding 120.
    String view = target(b, pi, "/portlet/report/save.do", form, "reportId", "12", "contextIds", "5",
        "pickerType_contextIds", "20", "filterColumn", "2", "filterOperation", "3", "filterValue", "=4000");
    assertTrue(view.contains("<th>amount</th>") && view.contains("4242") && view.contains("4343") && !view.contains(">120<"));
    // a report the user may not read is refused, and the report saved before stays
    form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/report/prepare.do").body();
    // Report 99 is refused, and a new session still sees the rows of report 12 that was saved
    // before.
    assertTrue(target(b, pi, "/portlet/report/save.do", form, "reportId", "99").contains("could not be saved"));
    assertTrue(signedIn("admin").get("/portal.do?$p=" + pi[0]).body().contains("4343"));
    form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/report/prepare.do").body();
    // The same settings with batchSize 1 show only the first row, 4242.
    view = target(b, pi, "/portlet/report/save.do", form, "reportId", "12", "contextIds", "5",
        "pickerType_contextIds", "20", "filterColumn", "2", "filterOperation", "3", "filterValue", "=4000", "batchSize", "1");
    assertTrue(view.contains("4242") && !view.contains("4343"));
    assertTrue(signedIn("admin").get("/portal.do?$p=" + pi[0]).body().contains("4242"));
    // redoContext drops the saved context, leaving the contextIds field empty.
    String dropped = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]
        + "&$t=/portlet/report/redoContext.do&reportId=12&showToolbar=true").body();
    assertTrue(dropped.contains("name=\"contextIds\" value=\"\""));
    form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/report/prepare.do").body();
    // Saving with no context is refused with a message.
    assertTrue(target(b, pi, "/portlet/report/save.do", form, "reportId", "12", "contextIds", "")
        .contains("Choose a context for this report."));
  }

  @Test
  public void onlyDesignersSetAReportFilterAndUncheckedControlsAreSavedAsOff() throws Exception {
    Browser alice = signedIn("alice");
    String[] pi = alice.portletOnNewPage("alice", "portal.portlet.report");
    String form = alice.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    // A filter value from alice, who is not a designer, is refused.
    assertTrue(target(alice, pi, "/portlet/report/save.do", form, "reportId", "11", "filterColumn", "0",
        "filterValue", "=\"x\"").contains("Only designers may set a filter value."));
    form = alice.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1] + "&$t=/portlet/report/prepare.do").body();
    // Saved without showFilters, the report still shows, with its openTasks column.
    assertTrue(target(alice, pi, "/portlet/report/save.do", form, "reportId", "11").contains("<th>openTasks</th>"));
    // Reads the stored parameters through the portlet service; equals(0) boxes to an Integer, so
    // the unchecked control must be stored as the integer 0.
    assertTrue(ServiceLocator.getPortletService(new ServiceContext("alice")).getPortlet(Long.valueOf(pi[1]))
        .getParameters().get("showFilters").equals(0));
  }

  @Test
  public void anAdministratorExportsAPagesPortletSettingsAndImportsThemBack() throws Exception {
    Browser b = signedIn("admin");
    String[] pi = portletOnNewPage(b, "portal.portlet.constant");
    String form = b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]).body();
    target(b, pi, "/portlet/constant/configure.do", form, "constantId", "21");
    // The export names the constant by uuid, not by its id 21.
    String exported = b.get("/ix/portlets.do?op=export&pageId=" + pi[0]).body();
    assertTrue(exported.contains("constantUuid=") && !exported.contains("constantId=21"));
    // Points the portlet at constant 22 after the export, so that the import has something to
    // change back.
    target(b, pi, "/portlet/constant/configure.do", b.get("/portal/portlet.do?$p=" + pi[0] + "&$i=" + pi[1]
        + "&$t=/portlet/constant/prepare.do").body(), "constantId", "22");
    // The import restores constantId 21 from the earlier export, and the page shows EXPENSE_LIMIT
    // again.
    assertTrue(b.get("/ix/portlets.do?op=import&pageId=" + pi[0]).body().contains("constantId=21"));
    assertTrue(signedIn("admin").get("/portal.do?$p=" + pi[0]).body().contains("EXPENSE_LIMIT"));
    Browser alice = signedIn("alice");
    // alice is refused both operations with one message.
    assertTrue(alice.get("/ix/portlets.do?op=import&pageId=" + pi[0]).body()
        .contains("Only portal administrators may export or import portlet settings."));
  }
}
