/*
 * Declares the extended portal page service contract: the standard page service plus Appian object
 * lookup, property loading, object-synchronization checks, user-creation notification and system
 * page creation. Each boolean constant records whether the method of the same name updates engine
 * state. ExtendedPageServiceJavaImpl forwards most of these calls to a delegate of this same type,
 * and it rewrites two properties in getAppianObjects results.
 */
package com.torneno.ap2;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Criteria;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.object.selector.Transform;
import com.torneno.object.service.AppianObjectServiceSupport;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageService;

public interface ExtendedPageService extends PageService, AppianObjectServiceSupport, LoadPropertiesSupport   {

  /**
   * Fixed service name string; code that looks this service up by name must use exactly this
   * value.
   */
  public static final String SERVICE_NAME = "extended-portal-page-service";

  // Whether each method updates engine state
  public static final boolean getAppianObjects$UPDATES = false;
  public static final boolean getAppianObjectTypes$UPDATES = false;
  public static final boolean getAppianObjectProperties$UPDATES = false;
  /**
   * Marked as updating because it creates a page, unlike the three read-only object queries above.
   */
  public static final boolean createSystemCustomPage$UPDATES = true;
  public static final boolean loadProperties$UPDATES = true;
  public static final boolean determineObjectSynchronization$UPDATES = false;
  public static final boolean notifyUsersCreation$UPDATES = true;

  /**
   * The properties array lists the property names to return; when it names the image URL or edit
   * link properties, the implementation rewrites those values in every returned dictionary.
   */
  public DictionarySubset getAppianObjects( Long[] expectedAppianTypeIds,  
                                            @ConvertWith (UuidParameterConverter[].class) String[]uuids,
                                            Long[] expectedAppianLocalTypeIds,
                                            Long[] localIds,
                                            Transform[] transforms,
                                            PagingInfo pagingInfo,
                                            Value pagingInfoLimit,
                                            Criteria c,
                                            String... properties); 
  
  public  Long[]  getAppianObjectTypes();
  
  public Value<Dictionary> getAppianObjectProperties(Long localId);
  
  public Long createSystemCustomPage( Page page );

  /**
   * Returns a boolean result for loading the given lines of properties text.
   */
  boolean loadProperties(String filenamePrefix, String partialPath, String[] lines);

  /**
   * Takes any number of UUIDs and reports their synchronization state as one object.
   */
  EngineObjectSynchronization determineObjectSynchronization(String... uuids);
  
  void notifyUsersCreation(String[] uuids);

}
