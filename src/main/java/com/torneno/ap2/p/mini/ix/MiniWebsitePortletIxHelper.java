/*
 * Moves a mini website channel's settings and published body between systems during export and
 * import. Export reads the current mini and, unless it is still in the new state, yields three
 * string settings and the body as a UTF-8 resource named "content"; a new-state channel yields
 * null settings and no resource. Import treats null or empty settings as an unconfigured channel
 * and does nothing. Otherwise it creates the mini, runs a fixed sequence of service calls, and
 * writes the imported body into the file the publish step names. The id and UUID hooks do nothing
 * here.
 */
package com.torneno.ap2.p.mini.ix;

import com.torneno.ix.binding.ExportBinder;
import com.torneno.ix.binding.ImportBinder;
import com.torneno.ix.binding.ResourceExporter;
import com.torneno.ix.binding.ResourceImporter;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.ix.data.portlet.PortletIxHelper;
import com.torneno.suiteapi.portal.portlets.miniwebsite.FileChange;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniBodyService;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadata;
import com.torneno.suiteapi.portal.portlets.miniwebsite.MiniMetadataService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Exports/imports custom mini website portlet params that are not related to expressions.
 */
public class MiniWebsitePortletIxHelper extends PortletIxHelper {
  
  protected static final String RSRC_NAME_BODY_CONTENT = "content";
  protected static final String EXTRA_DATA_KEY_IS_VERSIONED = "isVersioned";
  protected static final String EXTRA_DATA_KEY_IS_APPROVAL_REQUIRED = "isApprovalRequired";
  protected static final String EXTRA_DATA_KEY_TEMPLATE = "template";
  private static final String CHARSET_UTF_8 = "UTF-8";
    
  @Override
  public void replaceIdsWithUuids(Map<String, Object> portletParamsMap, ExportBinder b) throws AppianException {
    // no reference-type fields in the mini website portlet unless relating to expressions
  }

  @Override
  public void replaceUuidsWithIds(Map<String, Object> portletParamsMap, ImportBinder b) throws AppianException {
    // no reference-type fields in the mini website portlet unless relating to expressions
  }

  @Override
  public Map<String, String> exportExtraData(Long portletId, ServiceContext sc) throws AppianException {
    MiniMetadataService mms = ServiceLocator.getMiniMetadataService(sc);
    MiniMetadata mm = mms.viewCurrentMini(portletId);
    
    if ( isExportMiniUnconfigured( mm ) ) {
      return null;
    }
   
    Map<String, String> extraData = new HashMap<String, String>();
    
    // The booleans are written as "true" or "false" so that Boolean.parseBoolean restores them on
    // import. A null template is stored as a null map value.
    extraData.put(EXTRA_DATA_KEY_IS_VERSIONED, mm.isVersioned() + "");
    extraData.put(EXTRA_DATA_KEY_IS_APPROVAL_REQUIRED, mm.isApprovalRequired() + "");
    extraData.put(EXTRA_DATA_KEY_TEMPLATE, mm.getTemplate());
    
    return extraData;
  }
  
  @Override
  public void exportResources(Long portletId, ServiceContext sc, ResourceExporter re) throws AppianException {
    MiniMetadataService mms = ServiceLocator.getMiniMetadataService(sc);
    MiniMetadata mm = mms.viewCurrentMini(portletId);
    
    if ( isExportMiniUnconfigured( mm ) ) {
      return;
    }
    
    MiniBodyService mbs = ServiceLocator.getMiniBodyService(sc);
    String content = mbs.readWebsiteBody(mm.getFilename());
    
    // When the body service returns null, no resource is written.
    if ( content != null ) {
      InputStream is;
      try {
        is = new ByteArrayInputStream(content.getBytes(CHARSET_UTF_8));
      } catch (UnsupportedEncodingException e) {
        // Java requires every platform to support UTF-8, so this branch only satisfies the checked
        // exception.
        throw new IllegalStateException("Only UTF-8 encoding allowed in the content of the mini website channel", e);
      }
      re.exportResource(is, RSRC_NAME_BODY_CONTENT);
    }
  }
  
  private static boolean isExportMiniUnconfigured(MiniMetadata mm) {
    return MiniMetadata.STATE_NEW.equals( mm.getState() ) ;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void importExtraDataAndResources(Long portletId, Map<String, String> extraData, ServiceContext sc, ResourceImporter ri) throws AppianException {
    MiniMetadataService mms = ServiceLocator.getMiniMetadataService(sc);
    if (isImportMiniUnconfigured(extraData)) {
      return;
    }
    
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ri.importResource(baos, RSRC_NAME_BODY_CONTENT);
    String content;
    try {
      content = baos.toString(CHARSET_UTF_8);
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException("Only UTF-8 encoding allowed for the content of the mini website channel", e);
    }
    
    // parseBoolean returns false for a missing key or for any text other than "true" in any letter
    // case.
    boolean isVersioned = Boolean.parseBoolean(extraData.get(EXTRA_DATA_KEY_IS_VERSIONED));
    boolean isApprovalRequired = Boolean.parseBoolean(extraData.get(EXTRA_DATA_KEY_IS_APPROVAL_REQUIRED));
    String template = extraData.get(EXTRA_DATA_KEY_TEMPLATE);
    
    // The calls run in this order for the importing identity: create the mini with the imported
    // settings, break the lock, then edit, save, submit and publish. The FileChange from
    // publishing names the new body file to fill and the old one to delete.
    mms.createMini(portletId, template, isVersioned, isApprovalRequired);
    String username = sc.getIdentity().getIdentity();
    mms.breakLock(portletId);
    mms.editMini(portletId, username);
    mms.saveDraft(portletId, username);
    mms.submitDraft(portletId, username);
    FileChange fc = mms.publishSubmitted(portletId, username);
    
    MiniBodyService mbs = ServiceLocator.getMiniBodyService(sc);
    mbs.updateWebsiteBody(fc.getNewFilename(), content);
    mbs.deleteWebsiteBody(fc.getOldFilename());
  }
  
  private static boolean isImportMiniUnconfigured(Map<String, String> extraData) {
    return extraData == null || extraData.isEmpty();
  }
}
