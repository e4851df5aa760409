// Stand-in for the platform's process analytics: reports computed from the stored processes and tasks, the caller's open tasks and saved views.
package com.torneno.kougar.engine;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.analytics2.Column;
import com.torneno.suiteapi.process.analytics2.Filter;
import com.torneno.suiteapi.process.analytics2.ProcessReport;
import com.torneno.suiteapi.process.analytics2.ReportData;
import com.torneno.suiteapi.process.analytics2.ReportDisplay;
import com.torneno.suiteapi.process.analytics2.SimpleColumnFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A report lists one row per process (all processes, or those of the context's models or the
 * context's processes); a column shows the process name, its model, its initiator, its count of
 * open tasks or one of its parameters. A report of context type 2 (users) lists one row per open
 * task assigned to the context's users, or to the user who loaded it when none is chosen; its
 * column "task" shows the task's name. Filters compare a column with a value: 0 equal, 1 not
 * equal, 2 less, 3 greater.
 */
public class AnalyticsEngine {

  static class ReportRecord {
    Long id;
    String name;
    int contextType;
    /** Column field (name, model, initiator, openTasks or a parameter) and its format token. */
    Map<String, String> columns = new LinkedHashMap<String, String>();
  }

  static final Map<Long, ReportRecord> REPORTS = new LinkedHashMap<Long, ReportRecord>();

  /** Saved task and process views per user, from the seed data. */
  static final Map<String, List<ProcessReport>> TASK_VIEWS = new HashMap<String, List<ProcessReport>>();
  static final Map<String, List<ProcessReport>> PROCESS_VIEWS = new HashMap<String, List<ProcessReport>>();

  private final String user;

  public AnalyticsEngine(ServiceContext sc) {
    SeedData.ensureLoaded();
    this.user = Engines.username(sc);
  }

  public int getMyTaskCount() {
    return ProcessEngine.getTasksForUser(user).size();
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

  public ProcessReport getProcessReport(Long reportId) throws PrivilegeException {
    synchronized (Engines.LOCK) {
      ReportRecord record = REPORTS.get(reportId);
      if (record == null) {
        throw new PrivilegeException("No report " + reportId);
      }
      ReportData data = new ReportData();
      data.setContextType(record.contextType);
      if (record.contextType == 2) {
        data.setContext(new LocalObject[] {new LocalObject(ObjectTypeMapping.TYPE_USER, user)});
      }
      List<Column> columns = new ArrayList<Column>();
      for (Map.Entry<String, String> c : record.columns.entrySet()) {
        Column column = new Column();
        column.setLocalId(Integer.valueOf(columns.size()));
        column.setName(c.getKey());
        column.setFormatToken(c.getValue());
        columns.add(column);
      }
      data.setColumns(columns.toArray(new Column[0]));
      ReportDisplay display = new ReportDisplay();
      display.setName(record.name);
      ProcessReport report = new ProcessReport();
      report.setId(record.id);
      report.setData(data);
      report.setDisplay(display);
      return report;
    }
  }

  /** The report's rows for the context, after its applied filters, at most its batch size of them. */
  public static List<String[]> getRows(ReportData data, LocalObject[] context) {
    synchronized (Engines.LOCK) {
      List<String[]> rows = new ArrayList<String[]>();
      if (data.getContextType() == 2) {
        List<String> users = new ArrayList<String>();
        for (LocalObject lo : context == null || context.length == 0 ? data.getContext() : context) {
          users.add(lo.getStringId());
        }
        for (ProcessEngine.TaskRecord task : ProcessEngine.TASKS.values()) {
          if (!task.completed && users.contains(task.assignee)) {
            addRow(rows, data, ProcessEngine.PROCESSES.get(task.processId), task.name);
          }
        }
        return rows;
      }
      for (ProcessEngine.ProcessRecord process : ProcessEngine.PROCESSES.values()) {
        if (inContext(data.getContextType(), context, process)) {
          addRow(rows, data, process, null);
        }
      }
      return rows;
    }
  }

  /** Adds the row of a process (and of its task, if given) when it passes the filters and the batch has room. */
  private static void addRow(List<String[]> rows, ReportData data, ProcessEngine.ProcessRecord process, String task) {
    Column[] columns = data.getColumns();
    String[] row = new String[columns.length];
    for (int i = 0; i < columns.length; i++) {
      row[i] = "task".equals(columns[i].getName()) ? task : value(process, columns[i].getName());
    }
    if (passes(data, row) && (data.getBatchSize() <= 0 || rows.size() < data.getBatchSize())) {
      rows.add(row);
    }
  }

  private static boolean inContext(int contextType, LocalObject[] context, ProcessEngine.ProcessRecord process) {
    if (contextType == 0) {
      return true;
    }
    for (LocalObject lo : context == null ? new LocalObject[0] : context) {
      Long id = contextType == 1 ? process.modelId : process.id;
      if (id != null && id.equals(lo.getId())) {
        return true;
      }
    }
    return false;
  }

  private static String value(ProcessEngine.ProcessRecord process, String field) {
    if ("name".equals(field)) {
      return process.name;
    }
    if ("model".equals(field)) {
      ProcessEngine.ModelRecord model = ProcessEngine.MODELS.get(process.modelId);
      return model == null ? "" : model.name;
    }
    if ("initiator".equals(field)) {
      return process.initiator == null ? "" : process.initiator;
    }
    if ("openTasks".equals(field)) {
      int open = 0;
      for (ProcessEngine.TaskRecord task : ProcessEngine.TASKS.values()) {
        if (task.processId.equals(process.id) && !task.completed) {
          open++;
        }
      }
      return String.valueOf(open);
    }
    Object value = process.values.get(field);
    return value == null ? "" : String.valueOf(value);
  }

  private static boolean passes(ReportData data, String[] row) {
    for (Filter filter : data.getBaseFilters()) {
      if (!(filter instanceof SimpleColumnFilter) || !filter.isApply()) {
        continue;
      }
      SimpleColumnFilter f = (SimpleColumnFilter) filter;
      Integer column = f.getColumnLocalId();
      if (column == null || column.intValue() < 0 || column.intValue() >= row.length || f.getConstant() == null) {
        continue;
      }
      int comparison = f.getComparison() == null ? 0 : f.getComparison().intValue();
      int order = compare(row[column.intValue()], f.getConstant().getValue());
      boolean ok = comparison == 1 ? order != 0 : comparison == 2 ? order < 0 : comparison == 3 ? order > 0 : order == 0;
      if (!ok) {
        return false;
      }
    }
    return true;
  }

  private static int compare(String cell, Object constant) {
    if (constant instanceof Number) {
      try {
        return Double.compare(Double.parseDouble(cell), ((Number) constant).doubleValue());
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    return cell.compareToIgnoreCase(String.valueOf(constant));
  }
}
