// Stand-in for the process engine: process model folders and models (versions, parameters, start form, quick tasks) and the processes started from them with their tasks.
package com.torneno.kougar.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.torneno.process.engine.BackResponse;
import com.torneno.process.engine.ProcessActionRequest;
import com.torneno.process.engine.TaskMetadata;
import com.torneno.process.engine.TaskRequest;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDetails;
import com.torneno.suiteapi.process.ProcessModel;
import com.torneno.suiteapi.process.ProcessModelFolder;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.ProcessVariable;
import com.torneno.suiteapi.process.TaskDesignProperties;
import com.torneno.suiteapi.process.TaskDetails;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.suiteapi.process.exceptions.InvalidProcessException;
import com.torneno.suiteapi.process.forms.DynamicForm;
import com.torneno.suiteapi.process.forms.FormConfig;
import com.torneno.suiteapi.process.security.NodePermissions;
import com.torneno.suiteapi.process.security.ProcessModelPermissions;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;

/**
 * Keeps the process models (with the pages registered as their dashboards) and the processes
 * started from them; the locator joins it to the process design and execution services.
 * A model in a starter group may be started, and its tasks seen, by that group's members only;
 * a model with no published version or disabled cannot be started. Starting a process gives it
 * one open task of each of its model's quick tasks.
 */
public class ProcessEngine {

  static class FolderRecord {
    Long id;
    String name;
    Long parentId;
  }

  static class ModelRecord {
    Long id;
    String name;
    Long dashboardPageId;
    Long processDashboardPageId;
    Long folderId;
    String version;
    boolean published = true;
    boolean enabled = true;
    boolean startForm;
    Long starterGroupId;
    /** Parameter name to type id, in order. */
    Map<String, Long> parameters = new LinkedHashMap<String, Long>();
    List<String> quickTasks = new ArrayList<String>();
  }

  static class ProcessRecord {
    Long id;
    String name;
    Long modelId;
    String initiator;
    Map<String, Object> values = new LinkedHashMap<String, Object>();
  }

  static class TaskRecord {
    Long id;
    Long processId;
    String uuid;
    String name;
    String assignee;
    boolean completed;
  }

  static final Map<Long, FolderRecord> FOLDERS = new LinkedHashMap<Long, FolderRecord>();
  static final Map<Long, ModelRecord> MODELS = new LinkedHashMap<Long, ModelRecord>();
  static final Map<Long, ProcessRecord> PROCESSES = new LinkedHashMap<Long, ProcessRecord>();
  static final Map<Long, TaskRecord> TASKS = new LinkedHashMap<Long, TaskRecord>();
  private static long nextProcessId = 100;
  private static long nextTaskId = 500;

  private final String username;

  public ProcessEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
    username = sc == null ? null : sc.getIdentity().getIdentity();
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
      descriptor.setName(names(model.name));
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

  /** The page registered as the model's dashboard, or null. */
  public Long getDashboardPageForProcessModel(Long processModelId) throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      return model(processModelId).dashboardPageId;
    }
  }

  /** The page registered as the dashboard of the processes of the process's model, or null. */
  public Long getDashboardPageForProcess(Long processId) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      ModelRecord model = MODELS.get(process(processId).modelId);
      return model == null ? null : model.processDashboardPageId;
    }
  }

  private static ModelRecord model(Long processModelId) throws InvalidProcessModelException {
    ModelRecord model = MODELS.get(processModelId);
    if (model == null) {
      throw new InvalidProcessModelException("No process model " + processModelId);
    }
    return model;
  }

  public ProcessModelFolder getFolder(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      FolderRecord folder = FOLDERS.get(folderId);
      if (folder == null) {
        throw new InvalidFolderException("No process model folder " + folderId);
      }
      ProcessModelFolder bean = new ProcessModelFolder();
      bean.setId(folder.id);
      bean.setName(folder.name);
      bean.setParentFolderId(folder.parentId);
      return bean;
    }
  }

  /** The folders directly inside a folder. */
  public ProcessModelFolder[] getChildFolders(Long folderId) throws InvalidFolderException {
    synchronized (Engines.LOCK) {
      List<ProcessModelFolder> children = new ArrayList<ProcessModelFolder>();
      for (FolderRecord folder : FOLDERS.values()) {
        if (folderId != null && folderId.equals(folder.parentId)) {
          children.add(getFolder(folder.id));
        }
      }
      return children.toArray(new ProcessModelFolder[0]);
    }
  }

  /** The models kept in a folder, each described by its latest version. */
  public ProcessModel.Descriptor[] getModelsInFolder(Long folderId) {
    synchronized (Engines.LOCK) {
      List<ProcessModel.Descriptor> models = new ArrayList<ProcessModel.Descriptor>();
      for (ModelRecord model : MODELS.values()) {
        if (folderId != null && folderId.equals(model.folderId)) {
          models.add(describe(model));
        }
      }
      return models.toArray(new ProcessModel.Descriptor[0]);
    }
  }

  public ProcessModel.Descriptor getProcessModelLatestPublishedVersionDescriptor(Long processModelId)
      throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      return describe(model(processModelId));
    }
  }

  /** A model's name is kept in the default locale alone; asked for in any other locale, that name answers. */
  private static Map<Locale, String> names(String name) {
    Map<Locale, String> names = new HashMap<Locale, String>() {
      @Override
      public String get(Object locale) {
        return containsKey(locale) ? super.get(locale) : super.get(Locale.getDefault());
      }
    };
    names.put(Locale.getDefault(), name);
    return names;
  }

  private ProcessModel.Descriptor describe(ModelRecord model) {
    ProcessModel.Descriptor descriptor = new ProcessModel.Descriptor();
    descriptor.setId(model.id);
    descriptor.setName(names(model.name));
    descriptor.setVersion(model.version);
    descriptor.setVersionStatus(model.published ? 1 : 0);
    descriptor.setEnabled(model.enabled);
    ProcessModelPermissions permissions = new ProcessModelPermissions();
    permissions.setInitiateProcess(mayUse(model));
    descriptor.setPermissions(permissions);
    return descriptor;
  }

  private boolean mayUse(ModelRecord model) {
    return model.starterGroupId == null || Directory.get().isMember(username, model.starterGroupId);
  }

  public ProcessVariable[] getProcessModelParametersForVersion(Long processModelId, String version)
      throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      ModelRecord model = version(processModelId, version);
      List<ProcessVariable> parameters = new ArrayList<ProcessVariable>();
      for (Map.Entry<String, Long> p : model.parameters.entrySet()) {
        ProcessVariable pv = new ProcessVariable();
        pv.setName(p.getKey());
        pv.setInstanceType(p.getValue());
        pv.setParameter(true);
        parameters.add(pv);
      }
      return parameters.toArray(new ProcessVariable[0]);
    }
  }

  /** A model with a start form asks for its parameters (type 0, one element each). */
  public FormConfig getFormConfigForVersion(Long processModelId, String version)
      throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      ModelRecord model = version(processModelId, version);
      FormConfig config = new FormConfig();
      DynamicForm form = new DynamicForm();
      form.setElements(model.startForm ? model.parameters.keySet().toArray() : new Object[0]);
      config.setDynamicForm(form);
      return config;
    }
  }

  private static ModelRecord version(Long processModelId, String version) throws InvalidProcessModelException {
    ModelRecord model = model(processModelId);
    if (version != null && !version.equals(model.version)) {
      throw new InvalidProcessModelException("No version " + version + " of process model " + processModelId);
    }
    return model;
  }

  /** The model's quick tasks, sorted by name. */
  public ResultPage getLingeringTasksForProcessModel(Long processModelId, boolean recursive, int startIndex,
      int batchSize, Integer sortProperty, Integer sortOrder) throws InvalidProcessModelException {
    synchronized (Engines.LOCK) {
      ModelRecord model = model(processModelId);
      List<TaskDesignProperties> tasks = new ArrayList<TaskDesignProperties>();
      for (String name : sorted(model.quickTasks, sortOrder)) {
        TaskDesignProperties task = new TaskDesignProperties();
        task.setUuid(taskUuid(model.id, name));
        task.setFriendlyName(new LocaleString(Locale.getDefault(), name));
        tasks.add(task);
      }
      return Listing.page(tasks, null, null, startIndex, batchSize, TaskDesignProperties.class);
    }
  }

  private static List<String> sorted(List<String> names, Integer sortOrder) {
    List<String> copy = new ArrayList<String>(names);
    copy.sort(String.CASE_INSENSITIVE_ORDER);
    if (sortOrder != null && sortOrder.intValue() != 0) {
      java.util.Collections.reverse(copy);
    }
    return copy;
  }

  static String taskUuid(Long modelId, String name) {
    return "qt-" + modelId + "-" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
  }

  public ProcessProperties getProcessProperties(Long processId) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      ProcessRecord process = process(processId);
      ProcessProperties properties = new ProcessProperties();
      properties.setId(process.id);
      properties.setName(process.name);
      return properties;
    }
  }

  public Long getPmIdForProcess(Long processId) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      return process(processId).modelId;
    }
  }

  /** The open quick tasks of a process, sorted by name; each says whether the caller may see it. */
  public ResultPage getLingeringTasksForProcess(Long processId, boolean recursive, int startIndex, int batchSize,
      Integer sortProperty, Integer sortOrder) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      ProcessRecord process = process(processId);
      ModelRecord model = MODELS.get(process.modelId);
      List<TaskRecord> open = new ArrayList<TaskRecord>();
      for (TaskRecord task : TASKS.values()) {
        if (task.processId.equals(processId) && !task.completed && task.uuid != null) {
          open.add(task);
        }
      }
      open.sort((a, b) -> a.name.compareToIgnoreCase(b.name));
      if (sortOrder != null && sortOrder.intValue() != 0) {
        java.util.Collections.reverse(open);
      }
      TaskSummary[] tasks = new TaskSummary[open.size()];
      for (int i = 0; i < tasks.length; i++) {
        TaskRecord task = open.get(i);
        tasks[i] = new TaskSummary();
        tasks[i].setId(task.id);
        tasks[i].setUuid(task.uuid);
        tasks[i].setName(task.name);
        tasks[i].setDisplayName(task.name);
        NodePermissions permissions = new NodePermissions();
        permissions.setView(model == null || mayUse(model));
        tasks[i].setPermissions(permissions);
      }
      return Listing.page(java.util.Arrays.asList(tasks), null, null, startIndex, batchSize, TaskSummary.class);
    }
  }

  public TaskDetails getTaskDetails(Long taskId) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      TaskRecord task = TASKS.get(taskId);
      if (task == null) {
        throw new PrivilegeException("No task " + taskId + " is open to " + username);
      }
      ModelRecord model = MODELS.get(PROCESSES.get(task.processId).modelId);
      if (model != null && !mayUse(model)) {
        throw new PrivilegeException("User " + username + " may not see task " + taskId);
      }
      TaskDetails details = new TaskDetails();
      details.setId(task.id);
      details.setCompleted(task.completed);
      return details;
    }
  }

  /** The name of a task, or null when there is none. */
  public String getTaskName(Long taskId) {
    synchronized (Engines.LOCK) {
      TaskRecord task = TASKS.get(taskId);
      return task == null ? null : task.name;
    }
  }

  /**
   * Completes a task the caller may see and returns the task that opens after it: a quick task opens
   * again at once in the same process; an assigned task stays closed, and its own id is returned.
   */
  public Long completeTask(Long taskId) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      getTaskDetails(taskId);
      TaskRecord task = TASKS.get(taskId);
      task.completed = true;
      return task.uuid == null ? taskId : addTask(task.processId, task.uuid, task.name);
    }
  }

  /**
   * The engine's answer to a user leaving a task (the process engine service): the task of the
   * request, if still open, is completed, and the answer is the task that opens after it.
   */
  public ProcessActionRequest process(BackResponse response) throws PrivilegeException {
    Long taskId = response.getTaskRequest().getDetails().getId();
    if (getTaskDetails(taskId).isCompleted()) {
      throw new PrivilegeException("Task " + taskId + " is already completed");
    }
    Long next = completeTask(taskId);
    TaskRequest request = new TaskRequest();
    request.setDetails(getTaskDetails(next));
    TaskMetadata metadata = new TaskMetadata();
    metadata.setId(next);
    request.setMetadata(metadata);
    return request;
  }

  /**
   * Starts a process of the model with the given parameter values and returns its id; the model
   * must be published, enabled and open to the caller.
   */
  public Long startProcess(Long processModelId, Map<String, Object> values)
      throws InvalidProcessModelException, PrivilegeException {
    synchronized (Engines.LOCK) {
      ModelRecord model = model(processModelId);
      if (!model.published || !model.enabled || !mayUse(model)) {
        throw new PrivilegeException("User " + username + " may not start process model " + processModelId);
      }
      ProcessRecord process = new ProcessRecord();
      process.id = Long.valueOf(nextProcessId++);
      process.modelId = model.id;
      process.initiator = username;
      process.name = model.name + " for " + username;
      process.values.putAll(values);
      PROCESSES.put(process.id, process);
      openQuickTasks(process);
      return process.id;
    }
  }

  /** The values a process was started with. */
  public Map<String, Object> getProcessParameters(Long processId) throws InvalidProcessException {
    synchronized (Engines.LOCK) {
      return new LinkedHashMap<String, Object>(process(processId).values);
    }
  }

  static void openQuickTasks(ProcessRecord process) {
    ModelRecord model = MODELS.get(process.modelId);
    if (model != null) {
      for (String name : model.quickTasks) {
        addTask(process.id, taskUuid(model.id, name), name);
      }
    }
  }

  /** Adds an open task of a process, assigned to a user. */
  static void addAssignedTask(Long processId, String name, String assignee) {
    TASKS.get(addTask(processId, null, name)).assignee = assignee;
  }

  /** The open tasks assigned to the user, each as {task name, process name}. */
  public static List<String[]> getTasksForUser(String username) {
    synchronized (Engines.LOCK) {
      List<String[]> found = new ArrayList<String[]>();
      for (TaskRecord task : TASKS.values()) {
        if (!task.completed && username != null && username.equals(task.assignee)) {
          ProcessRecord process = PROCESSES.get(task.processId);
          found.add(new String[] {task.name, process == null ? "" : process.name});
        }
      }
      return found;
    }
  }

  private static Long addTask(Long processId, String uuid, String name) {
    TaskRecord task = new TaskRecord();
    task.id = Long.valueOf(nextTaskId++);
    task.processId = processId;
    task.uuid = uuid;
    task.name = name;
    TASKS.put(task.id, task);
    return task.id;
  }

  private static ProcessRecord process(Long processId) throws InvalidProcessException {
    ProcessRecord process = PROCESSES.get(processId);
    if (process == null) {
      throw new InvalidProcessException("No process " + processId);
    }
    return process;
  }
}
