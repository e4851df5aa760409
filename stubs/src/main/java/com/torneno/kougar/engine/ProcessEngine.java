// Stand-in for the process engine: the process models and processes that dashboard pages name.
package com.torneno.kougar.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;

/**
 * Keeps the process models (with the pages registered as their dashboards) and the processes
 * started from them; the locator joins it to the process design and execution services.
 */
public class ProcessEngine {

  static class ModelRecord {
    Long id;
    String name;
    Long dashboardPageId;
    Long processDashboardPageId;
  }

  static class ProcessRecord {
    Long id;
    String name;
    Long modelId;
    /** Each task as {name, assignee}. */
    final List<String[]> tasks = new ArrayList<String[]>();
  }

  static final Map<Long, ModelRecord> MODELS = new LinkedHashMap<Long, ModelRecord>();
  static final Map<Long, ProcessRecord> PROCESSES = new LinkedHashMap<Long, ProcessRecord>();

  public ProcessEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
  }

  public ProcessDetails getProcessDetails(Long processId) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      ProcessRecord process = PROCESSES.get(processId);
      if (process == null) {
        throw new InvalidProcessException("No process " + processId);
      }
      ProcessDetails details = new ProcessDetails();
      details.setId(process.id);
      details.setName(process.name);
      details.setProcessModelId(process.modelId);
      return details;
    }
  }

  public ProcessModel.Descriptor getProcessModelDescriptor(Long processModelId) throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      ModelRecord model = model(processModelId);
      ProcessModel.Descriptor descriptor = new ProcessModel.Descriptor();
      descriptor.setId(model.id);
      descriptor.getName().put(Locale.getDefault(), model.name);
      return descriptor;
    }
  }

  public void setDashboardPageForProcessModel(Long processModelId, Long pageId) throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      model(processModelId).dashboardPageId = pageId;
    }
  }

  public void setProcessDashboardPageForProcessModel(Long processModelId, Long pageId)
      throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      model(processModelId).processDashboardPageId = pageId;
    }
  }

  private static ModelRecord model(Long processModelId) throws InvalidProcessModelException {
    ModelRecord model = MODELS.get(processModelId);
    if (model == null) {
      throw new InvalidProcessModelException("No process model " + processModelId);
    }
    return model;
  }

  /** The tasks assigned to the user, each as {task name, process name}. */
  public static List<String[]> getTasksForUser(String username) {
    synchronized (Engines.LOCK) {
      List<String[]> found = new ArrayList<String[]>();
      for (ProcessRecord process : PROCESSES.values()) {
        for (String[] task : process.tasks) {
          if (task.length > 1 && task[1].equals(username)) {
            found.add(new String[] {task[0], process.name});
          }
        }
      }
      return found;
    }
  }
}
