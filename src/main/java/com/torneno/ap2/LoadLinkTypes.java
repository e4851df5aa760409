/*
 * Collects link types from each configuration resource passed to parse and remembers the resource
 * path for each. On finish it registers them, in parse order, with the links service under the
 * administrator context and maps each returned id back to its path. getPath reads that map, so it
 * returns null for every id until finish has run.
 */
package com.torneno.ap2;

import com.torneno.common.config.ConfigObject;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.util.JAXBUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Reads link type definitions and registers them with the links service.
 */
public class LoadLinkTypes extends ConfigObject {

  private final static Integer INVALID_LOCAL_OBJECT_TYPE = -1;

  @XmlRootElement(name = "link-types")
  public static class LinkTypes {
    @XmlElement(name = "link-type")
    public List<LinkType> linkTypes = new ArrayList<LinkType>();
  }

  public LoadLinkTypes() {}

  /**
   * A LinkedHashMap keeps registration in parse order; each value is the path of the resource the
   * type came from.
   */
  private Map<LinkType, String> linkTypesToPaths = new LinkedHashMap<LinkType, String>();
  private Map<Long, String> linkTypeIdsToPaths = new HashMap<Long, String>();

  @Override
  public void parse(InputStream resource, String path) throws Exception {
    List<LinkType> linkTypes = JAXBUtils.unmarshal(resource, LinkTypes.class).linkTypes;

    for (LinkType linkType : linkTypes) {
      linkTypesToPaths.put(linkType, path);
    }
  }

  @Override
  public void finish() throws Exception {
    LinksService linksService = ServiceLocator.getLinksService(ServiceLocator.getAdministratorServiceContext());
    Long currentId = null;

    for (Map.Entry<LinkType, String> currentType : linkTypesToPaths.entrySet()) {
      // A local object type of -1 in the configuration is cleared to null before registration.
      if (INVALID_LOCAL_OBJECT_TYPE.equals(currentType.getKey().getLocalObjectType())) {
        currentType.getKey().setLocalObjectType(null);
      }

      // The id comes from the service, so the id-to-path map can only be filled here and not
      // during parse.
      currentId = linksService.registerLinkType(currentType.getKey());
      linkTypeIdsToPaths.put(currentId, currentType.getValue());
    }
  }

  public String getPath(Long id) {
    if (id == null) throw new IllegalArgumentException("the parameter [id] is null");

    return linkTypeIdsToPaths.get(id);
  }

}
