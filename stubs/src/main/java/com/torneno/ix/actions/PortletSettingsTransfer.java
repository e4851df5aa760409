// Stand-in for the platform's export and import of a page's portlets: runs each portlet type's IX helper over their settings.
package com.torneno.ix.actions;

import com.torneno.ix.binding.UuidBinder;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.Portlet;
import com.torneno.suiteapi.portal.PortletService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * For a portal administrator: "op=export" of the page "pageId" keeps the settings of its portlets
 * that have a helper, with ids swapped for UUIDs, and what the helper keeps beside them (extra data,
 * resources); "op=import" puts the last export of that page back into its portlets, with the UUIDs
 * swapped back, and hands the helper its extra data and resources. Each portlet's outcome goes to "ixResults"
 * (portlet id, type, settings or failure, diagnostics); a refusal to "ixError".
 */
public class PortletSettingsTransfer extends Action {

  private static final Map<String, String> HELPERS = new HashMap<String, String>();
  static {
    HELPERS.put("portal.portlet.quicktask", "com.torneno.ap2.p.quicktask.QuickTaskPortletIxHelper");
    HELPERS.put("portal.portlet.constant", "com.torneno.ap2.p.constant.UpdateConstantPortletIxHelper");
    HELPERS.put("portal.portlet.report", "com.torneno.ap2.p.report.ReportPortletIxHelper");
    HELPERS.put("process.portlet.launcher", "com.torneno.ap2.p.proclauncher.ProcessLauncherPortletIxHelper");
    HELPERS.put("portal.portlet.webpage", "com.torneno.ap2.p.webpage.ix.WebPagePortletIxHelper");
    HELPERS.put("portal.portlet.mini", "com.torneno.ap2.p.mini.ix.MiniWebsitePortletIxHelper");
    HELPERS.put("portal.portlet.mini_proc", "com.torneno.ap2.p.mini.ix.MiniWebsiteWithProcessPortletIxHelper");
  }

  /** Extra data and resources that a helper keeps outside the settings, under these keys of an export. */
  private static final String EXTRA_DATA = "ix.extraData";
  private static final String RESOURCES = "ix.resources";

  /** The last export of each page: portlet id to its exported settings. */
  private static final Map<Long, Map<Long, Map<String, Object>>> EXPORTS = new HashMap<Long, Map<Long, Map<String, Object>>>();

  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    String op = request.getParameter("op");
    if (op == null) {
      return mapping.findForward("success");
    }
    if (!Boolean.TRUE.equals(request.getSession().getAttribute("isPortalAdmin"))) {
      request.setAttribute("ixError", "Only portal administrators may export or import portlet settings.");
      return mapping.findForward("success");
    }
    ServiceContext sc = WebServiceContextFactory.getServiceContext(request);
    Long pageId;
    Page page;
    try {
      pageId = Long.valueOf(request.getParameter("pageId"));
      page = ServiceLocator.getPageService(sc).getPage(pageId);
    } catch (Exception e) {
      request.setAttribute("ixError", "No page " + request.getParameter("pageId") + " can be read.");
      return mapping.findForward("success");
    }
    Map<Long, Map<String, Object>> exported = EXPORTS.get(pageId);
    boolean export = "export".equals(op);
    if (!export && exported == null) {
      request.setAttribute("ixError", "Page " + pageId + " has not been exported.");
      return mapping.findForward("success");
    }
    PortletService ps = ServiceLocator.getPortletService(sc);
    UuidBinder binder = new UuidBinder();
    Map<Long, Map<String, Object>> done = new LinkedHashMap<Long, Map<String, Object>>();
    List<String[]> results = new ArrayList<String[]>();
    for (Portlet[] zone : page.getPortlets() == null ? new Portlet[0][] : page.getPortlets()) {
      for (Portlet portlet : zone) {
        String helperClass = HELPERS.get(portlet.getPortletType());
        if (helperClass == null || (!export && !exported.containsKey(portlet.getId()))) {
          continue;
        }
        PortletIxHelper helper = (PortletIxHelper) Class.forName(helperClass).getDeclaredConstructor().newInstance();
        helper.init(portlet.getId(), sc);
        String outcome;
        try {
          if (export) {
            Map<String, Object> params = new HashMap<String, Object>(ps.getPortlet(portlet.getId()).getParameters());
            helper.replaceIdsWithUuids(params, binder);
            outcome = show(params);
            Map<String, byte[]> resources = new HashMap<String, byte[]>();
            helper.exportResources(portlet.getId(), sc, (content, name) -> resources.put(name, read(content)));
            params.put(EXTRA_DATA, helper.exportExtraData(portlet.getId(), sc));
            params.put(RESOURCES, resources);
            done.put(portlet.getId(), params);
          } else {
            Map<String, Object> params = new HashMap<String, Object>(exported.get(portlet.getId()));
            @SuppressWarnings("unchecked")
            Map<String, String> extraData = (Map<String, String>) params.remove(EXTRA_DATA);
            @SuppressWarnings("unchecked")
            Map<String, byte[]> resources = (Map<String, byte[]>) params.remove(RESOURCES);
            helper.replaceUuidsWithIds(params, binder);
            Portlet stored = ps.getPortlet(portlet.getId());
            stored.setParameters(params);
            ps.updatePortlet(stored);
            helper.importExtraDataAndResources(portlet.getId(), extraData, sc, (target, name) -> write(target,
                resources.get(name)));
            outcome = show(ps.getPortlet(portlet.getId()).getParameters());
          }
        } catch (Exception e) {
          outcome = "failed: " + e.getMessage();
        }
        StringBuilder diagnostics = new StringBuilder();
        for (Diagnostic d : helper.getDiagnosticMessages()) {
          diagnostics.append(d.getLevel()).append(' ').append(d.getItem().getCode())
              .append(Arrays.toString(d.getItem().getArgs())).append(' ');
        }
        results.add(new String[] {String.valueOf(portlet.getId()), portlet.getPortletType(), outcome,
            diagnostics.toString().trim()});
      }
    }
    if (export) {
      synchronized (EXPORTS) {
        EXPORTS.put(pageId, done);
      }
    }
    request.setAttribute("ixResults", results);
    return mapping.findForward("success");
  }

  private static byte[] read(InputStream content) {
    try {
      return content.readAllBytes();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static void write(OutputStream target, byte[] content) {
    try {
      if (content != null) {
        target.write(content);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** The settings sorted by name, arrays and lists written out. */
  private static String show(Map<String, Object> params) {
    Map<String, Object> sorted = new TreeMap<String, Object>();
    for (Map.Entry<String, Object> e : params.entrySet()) {
      Object v = e.getValue();
      sorted.put(e.getKey(), v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
    }
    return sorted.toString();
  }
}
