package com.torneno.ap2.p.constant;

import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.type.AppianTypeLong;

import java.util.Map;

/**
 * Swaps the portlet's numeric constant id for the constant's uuid on export, and reverses the swap
 * on import.
 */
public class UpdateConstantPortletIxHelper extends PortletIxHelper {

  static final String PP_CONSTANT_UUID = "constantUuid";

  /**
   * Replaces all ids of db objects with uuids
   * @param params map of the portlet parameters
   * @param b export binder
   * @throws AppianException 
   */
  @Override
  public void replaceIdsWithUuids(Map<String, Object> params, ExportBinder b)
  throws AppianException {
    String constantIdStr;
    Long constantId;
    if (params == null) {
      return;
    }

    // A portlet with no constantId parameter is exported unchanged.
    if (isExportParamsUnconfigured(params)) {
      return;
    }

    constantIdStr = (String) params.get(ViewPortlet.CONSTANT_ID);
    // Throws NumberFormatException if the stored value is null or not numeric.
    constantId = Long.valueOf(constantIdStr);
    params.put(PP_CONSTANT_UUID, b.getUuidFromId(
        AppianTypeLong.CONTENT_CONSTANT, constantId.longValue()));
    // The id is removed only after the uuid is put, so the result holds just the uuid key.
    params.remove(ViewPortlet.CONSTANT_ID);
  }

  private static boolean isExportParamsUnconfigured(
      Map<String, Object> params) throws AppianException {
    return !params.containsKey(ViewPortlet.CONSTANT_ID);
  }


  /**
   * Replaces all uuids of db objects with ids
   * @param params map of the portlet parameters
   * @param b import binder
   * @throws AppianException
   */
  @Override
  public void replaceUuidsWithIds(Map<String, Object> params, ImportBinder b)
  throws AppianException {
    String constantUuid;
    Long constantId;
    if (params == null) {
      return;
    }
    if (isImportParamsUnconfigured(params)) {
      return;
    }

    constantUuid = (String) params.get(PP_CONSTANT_UUID);
    // A uuid that does not resolve yields null. The id parameter is then stored as null, which
    // readers treat as unconfigured.
    constantId = (Long) b.getIdFromUuid(AppianTypeLong.CONTENT_CONSTANT,
        constantUuid);
    params.put(ViewPortlet.CONSTANT_ID,
        (constantId == null ? null : constantId.toString()));
    params.remove(PP_CONSTANT_UUID);
  }

  private static boolean isImportParamsUnconfigured(Map<String, Object> params)
  {
    return !params.containsKey(PP_CONSTANT_UUID);
  }

}
