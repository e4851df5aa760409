/*
 * Adds link rewriting on top of a delegate service and passes every other call straight through to
 * it. Both setServiceContext and setKougarService must run before any other method, because the
 * methods dereference both fields. getAppianObjects fetches from the delegate, then edits the
 * returned dictionaries in place: it prefixes the image URL with LINK_ROOT, and it replaces the
 * edit link dictionary with a SafeLink built from its prefixed "uri". The remaining methods return
 * the delegate's result unchanged.
 */
package com.torneno.ap2;

import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.common.paging.DictionarySubset;
import com.torneno.common.query.Criteria;
import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.server.fn.object.AppianObjectRuntimeException;
import com.torneno.core.expr.server.fn.object.ObjectPropertyName;
import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.object.selector.Transform;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.cdt.SafeLink;
import com.torneno.type.refs.SafeUri;
import com.google.common.collect.Sets;

import java.util.Set;

public class ExtendedPageServiceJavaImpl implements HybridServiceJavaComponent<ExtendedPageService>,ContextSensitiveService {

  public DictionarySubset getAppianObjects( Long[] expectedAppianTypeIds,   @ConvertWith (UuidParameterConverter[].class) String[]uuids,
                                                  Long[] expectedAppianLocalTypeIds,
                                                  Long[] localIds,
                                                  Transform[] transforms,
                                                  PagingInfo pagingInfo,
                                                  Value pagingInfoLimit, 
                                                  Criteria c,
                                                  String... properties) {

    // The delegate does the real query; this method only post-processes its result and returns the
    // same subset object.
    DictionarySubset dictionarySubset =  kougarService.getAppianObjects(expectedAppianTypeIds, uuids, expectedAppianLocalTypeIds, localIds, transforms, pagingInfo, pagingInfoLimit, c, properties);
    Value<Dictionary>[] dictionaryValues = dictionarySubset.getValue();
    
    // A set gives cheap membership tests, and duplicate names collapse. When properties is empty,
    // both flags stay false and the result is returned untouched.
    Set<String>propertySet = Sets.newHashSet(properties);
    boolean hasImageUrl = propertySet.contains(IMAGE_URL_NAME);
    boolean hasEditLink = propertySet.contains(EDIT_LINK_NAME);
    // The TypeService lookup and the loop are skipped entirely when neither special property was
    // requested.
    if (hasImageUrl || hasEditLink) {
      // Fetched once per call and shared by every row, since only SafeLink construction needs it.
      TypeService typeService = ServiceLocator.getTypeService(serviceContext);
      for (Value<Dictionary> dictionaryValue: dictionaryValues) {
        // Each row is assumed to hold a Dictionary; the updates below change that dictionary in
        // place instead of building a new one.
        Dictionary d = (Dictionary)dictionaryValue.getValue();
        if (hasImageUrl) {
          setImageUrl (d);
        }
        if (hasEditLink) {
          setEditLink(d, typeService);
        }
      }
    }
   
    return dictionarySubset;
    
  }
  
  /**
   * Resolved once at class load from the ObjectPropertyName constants, so the checks use the same
   * names the query uses.
   */
  private final static String IMAGE_URL_NAME = ObjectPropertyName.IMAGE_URL.getParameterName();
  private final static String EDIT_LINK_NAME  = ObjectPropertyName.EDIT_LINK.getParameterName();
  
  /**
   * Replaces the image URL string with LINK_ROOT followed by its original value, so "img/a.png"
   * becomes the link root plus "img/a.png". It throws if the property is absent or its value is
   * null or empty.
   */
  private void setImageUrl(Dictionary d) {
    int index = d.getIndex(IMAGE_URL_NAME);
    // A negative index means the requested property is missing from the row, and that is treated
    // as an error rather than skipped.
    if (index >= 0) {
      Value imageUrlValue = d.getValueAtIndex(index);
      String imageUrl = (String)imageUrlValue.getValue();
      if (imageUrl == null || imageUrl.length() == 0) {
        throw new AppianObjectRuntimeException("Cannot return null imageUrl");
      }
      // The value is written back at the same index, so the property keeps its position in the
      // dictionary.
      d.setValueAtIndex (serviceContext, Type.STRING.valueOf(com.torneno.suite.Constants.LINK_ROOT + imageUrl),index);      
    } else {
      throw new AppianObjectRuntimeException("ImageUrl property not returned");
    }

  }
  
  /**
   * Reads the edit link's "uri" entry, prefixes it with LINK_ROOT and stores a SafeLink in its
   * place. The property's value therefore changes from a plain dictionary to the SafeLink's typed
   * value. It throws if the property is absent or the uri is null or empty.
   */
  private void setEditLink (Dictionary d, TypeService typeService) {
    int index = d.getIndex(EDIT_LINK_NAME);
    if (index >= 0) {
      Value editLinkValue = d.getValueAtIndex(index);
      Dictionary editLinkDictionary = (Dictionary)editLinkValue.getValue();
      // The uri is cast to STRING through the type system rather than a plain Java cast, and the
      // cast is performed under the service context.
      String editLink = (String)Type.STRING.cast(editLinkDictionary.getValue("uri"),serviceContext).getValue();
      if (editLink == null || editLink.length() == 0) {
        throw new AppianObjectRuntimeException("Cannot return null editLink");
      }
      
      SafeUri safeUri = new SafeUri(com.torneno.suite.Constants.LINK_ROOT + editLink);
      // SafeLink needs the TypeService to produce its typed value.
      SafeLink safeLink = new SafeLink(typeService);
      safeLink.setUri(safeUri);
      d.setValueAtIndex (serviceContext, API.typedValueToValue(safeLink.toTypedValue()),index);
    } else {
      throw new AppianObjectRuntimeException("EditLink property not returned");
    }
  }
  
  /**
   * Both fields stay null until their setters run; every delegating method depends on
   * kougarService being set.
   */
  private ServiceContext serviceContext;
  private ExtendedPageService kougarService;

  public void setServiceContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }
  
  @Override
  public void setKougarService (ExtendedPageService kougarService) {
    this.kougarService = kougarService;
  }
  
  /**
   * Forwards to the delegate's createPage, so any of the declared checked exceptions comes from
   * that call.
   */
  public Long createSystemCustomPage(Page page) throws PrivilegeException, DuplicateUuidException, InvalidCategoryException {
    return kougarService.createPage(page);
  }

  /**
   * The arguments are passed on in the same order they arrive.
   */
  public boolean loadProperties(String path, String name, String[] lines) {
    return kougarService.loadProperties(path,name, lines);
  }

  public EngineObjectSynchronization determineObjectSynchronization(String... uuids) {
    return kougarService.determineObjectSynchronization(uuids);
  }
  
  public void notifyUsersCreation(String[] uuids) {
    kougarService.notifyUsersCreation(uuids);
  }


}
