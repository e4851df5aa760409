// Stand-in for the platform's links engine, so far holding the link types registered at start.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.portal.portlets.links.InvalidLinkTypeException;
import com.torneno.suiteapi.portal.portlets.links.LinkType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locator joins this to the links service interface; calls on links and folders are refused
 * until they are stored.
 */
public class LinksEngine {

  private static final Map<Long, LinkType> LINK_TYPES = new LinkedHashMap<Long, LinkType>();
  private static long nextId = 1;

  private static LinkType copy(LinkType type) {
    LinkType copy = new LinkType();
    copy.setId(type.getId());
    copy.setName(type.getName());
    copy.setDescription(type.getDescription());
    copy.setLocalObjectType(type.getLocalObjectType());
    copy.setPrefix(type.getPrefix());
    copy.setSuffix(type.getSuffix());
    return copy;
  }

  /** A type registered again under the same name is replaced and keeps its id. */
  public Long registerLinkType(LinkType linkType) {
    synchronized (Engines.LOCK) {
      LinkType stored = copy(linkType);
      for (LinkType existing : LINK_TYPES.values()) {
        if (existing.getName() != null && existing.getName().equals(linkType.getName())) {
          stored.setId(existing.getId());
        }
      }
      if (stored.getId() == null) {
        stored.setId(Long.valueOf(nextId++));
      }
      LINK_TYPES.put(stored.getId(), stored);
      return stored.getId();
    }
  }

  public LinkType getLinkType(Long linkTypeId) throws InvalidLinkTypeException {
    synchronized (Engines.LOCK) {
      LinkType type = LINK_TYPES.get(linkTypeId);
      if (type == null) {
        throw new InvalidLinkTypeException("No link type with id " + linkTypeId);
      }
      return copy(type);
    }
  }

  public LinkType[] getLinkTypes() {
    synchronized (Engines.LOCK) {
      List<LinkType> types = new ArrayList<LinkType>();
      for (LinkType type : LINK_TYPES.values()) {
        types.add(copy(type));
      }
      return types.toArray(new LinkType[types.size()]);
    }
  }
}
