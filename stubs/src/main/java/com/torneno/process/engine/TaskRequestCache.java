// Stand-in for the platform's per-session store of task requests kept during activity chaining.
package com.torneno.process.engine;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TaskRequestCache {
  private static final String SESSION_KEY = TaskRequestCache.class.getName();

  private final Map<Long, TaskRequest> requests = new HashMap<Long, TaskRequest>();

  public static TaskRequestCache getInstance(HttpServletRequest request) {
    HttpSession session = request.getSession();
    synchronized (session) {
      TaskRequestCache cache = (TaskRequestCache) session.getAttribute(SESSION_KEY);
      if (cache == null) {
        cache = new TaskRequestCache();
        session.setAttribute(SESSION_KEY, cache);
      }
      return cache;
    }
  }

  public synchronized TaskRequest getTaskRequest(Long id) {
    return requests.get(id);
  }

  public synchronized void putTaskRequest(Long id, TaskRequest request) {
    requests.put(id, request);
  }

  public synchronized void removeTaskRequest(Long id) {
    requests.remove(id);
  }
}
