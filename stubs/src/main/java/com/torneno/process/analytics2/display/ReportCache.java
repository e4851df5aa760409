// Stand-in for the platform's per-session cache of report instances.
package com.torneno.process.analytics2.display;

import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.process.analytics2.ProcessReport;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class ReportCache {
  private static final Logger LOG = Logger.getLogger(ReportCache.class);
  private static final String SESSION_KEY = ReportCache.class.getName();

  private final Map<String, ReportInstanceData> instances = new HashMap<String, ReportInstanceData>();
  private transient HttpSession session;

  public static ReportCache getInstance(HttpSession session) {
    synchronized (session) {
      ReportCache cache = (ReportCache) session.getAttribute(SESSION_KEY);
      if (cache == null) {
        cache = new ReportCache();
        session.setAttribute(SESSION_KEY, cache);
      }
      cache.session = session;
      return cache;
    }
  }

  public static void clearCache(HttpServletRequest request) {
    HttpSession session = request.getSession(false);
    if (session != null) {
      session.removeAttribute(SESSION_KEY);
    }
  }

  public synchronized ReportInstanceData getReportInstance(String instanceId) {
    return instances.get(instanceId);
  }

  /**
   * Loads the report as the session's user and caches a new instance of it. A report that cannot
   * be loaded (missing, or no right to see it) leaves the instance without a report.
   */
  public synchronized ReportInstanceData createReportInstance(String instanceId, Long reportId) {
    ProcessReport report = null;
    try {
      ServiceContext sc = (ServiceContext) session.getAttribute(WebServiceContextFactory.SERVICE_CONTEXT_KEY);
      if (sc != null) {
        report = ServiceLocator.getProcessAnalyticsService2(sc).getProcessReport(reportId);
      }
    } catch (Exception e) {
      LOG.warn("Cannot load report " + reportId, e);
    }
    ReportInstanceData data = new ReportInstanceData(reportId, report);
    instances.put(instanceId, data);
    return data;
  }

  /** A completed task changes report data, so every cached instance is dropped. */
  public synchronized void markTaskComplete(Long taskId, Long nextTaskId) {
    instances.clear();
  }
}
