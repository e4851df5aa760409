// Stand-in for the platform's base of the per-portlet-type import/export helpers.
package com.torneno.suiteapi.ix.data.portlet;

import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.binding.ResourceExporter;
import com.torneno.ix.binding.ResourceImporter;
import com.torneno.ix.diagnostics.Diagnostic;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class PortletIxHelper {
  private Long portletId;
  private ServiceContext serviceContext;
  private final List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

  /** Called by the import/export engine before it hands a portlet to the helper. */
  public void init(Long portletId, ServiceContext serviceContext) {
    this.portletId = portletId;
    this.serviceContext = serviceContext;
  }

  /** Replaces local ids in the portlet parameters with UUIDs, for export. */
  public abstract void replaceIdsWithUuids(Map<String, Object> params, ExportBinder binder) throws AppianException;

  /** Replaces UUIDs in the portlet parameters with local ids, on import. */
  public abstract void replaceUuidsWithIds(Map<String, Object> params, ImportBinder binder) throws AppianException;

  /** Extra data kept outside the portlet parameters; none by default. */
  public Map<String, String> exportExtraData(Long portletId, ServiceContext sc) throws AppianException {
    return Collections.emptyMap();
  }

  /** Writes resources kept outside the portlet parameters; none by default. */
  public void exportResources(Long portletId, ServiceContext sc, ResourceExporter exporter) throws AppianException {
  }

  /** Restores what exportExtraData and exportResources wrote; nothing by default. */
  public void importExtraDataAndResources(Long portletId, Map<String, String> extraData, ServiceContext sc,
      ResourceImporter importer) throws AppianException {
  }

  /** The typed id of the portlet being handled, the owner of the references it binds. */
  protected LocalObject getTypedId() {
    return new LocalObject(ObjectTypeMapping.TYPE_PORTLET, portletId);
  }

  protected ServiceContext getServiceContext() {
    return serviceContext;
  }

  protected void addDiagnosticMessage(Diagnostic diagnostic) {
    diagnostics.add(diagnostic);
  }

  public List<Diagnostic> getDiagnosticMessages() {
    return Collections.unmodifiableList(diagnostics);
  }
}
