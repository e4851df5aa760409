// Stand-in for the platform's process analytics engine: the caller's open tasks and saved task and process views.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.analytics2.ProcessReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tasks and views are kept per user; none exist until a process engine assigns tasks and users
 * save views, so the counts and lists start empty.
 */
public class ProcessAnalyticsEngine {

  private static final Map<String, Set<Long>> OPEN_TASKS = new HashMap<String, Set<Long>>();
  private static final Map<String, List<ProcessReport>> TASK_VIEWS = new HashMap<String, List<ProcessReport>>();
  private static final Map<String, List<ProcessReport>> PROCESS_VIEWS = new HashMap<String, List<ProcessReport>>();

  private final String user;

  public ProcessAnalyticsEngine(ServiceContext sc) {
    this.user = Engines.username(sc);
  }

  public int getMyTaskCount() {
    synchronized (Engines.LOCK) {
      Set<Long> tasks = OPEN_TASKS.get(user);
      return tasks == null ? 0 : tasks.size();
    }
  }

  public ProcessReport[] getMyTaskViews() {
    return views(TASK_VIEWS);
  }

  public ProcessReport[] getMyProcessViews() {
    return views(PROCESS_VIEWS);
  }

  private ProcessReport[] views(Map<String, List<ProcessReport>> views) {
    synchronized (Engines.LOCK) {
      List<ProcessReport> mine = views.get(user);
      return mine == null ? new ProcessReport[0] : mine.toArray(new ProcessReport[mine.size()]);
    }
  }
}
