package com.torneno.ap2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentDefinition;

/**
 * The object graph of a portal page, the portlets it contains, their definitions, etc are cached
 * in a PortalCache object. Each structure is indexed by a various keys. The objects cached are:
 * <ul>
 * <li>PortalPage</li>
 * <li>ComponentDefinition (representing a page)</li>
 * <li>PortalPage draft</li>
 * <li>Component definition (representing a draft)</li>
 * <li>Edit mode flags</li>
 * <li>Portlet</li>
 * <li>Portlet definition</li>
 * </ul>
 * The cache can be flushed entirely or individual objects can be cached. The cache is stored as a
 * session attribute - see the convenience methods
 * {@link PortalActionsUtil#getPortalCache(javax.servlet.http.HttpServletRequest)} and
 * {@link PortalActionsUtil#getPortalCache(javax.servlet.http.HttpSession)} to retrieve the cache
 * object from the session. An empty cache will be stored inside the session if one does not
 * already exist.
 * 
 */
public class PortalCache {
  private static final String LOG_NAME = PortletAction.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * All maps are raw HashMaps keyed by string ids, and nothing here synchronizes access. One
   * instance is kept per session.
   */
  private Map _pages;
  
  public PortalCache() {
    _pages = new HashMap();
  }
  
  /**
   * A null id gives false. Otherwise the portlet must already be cached under the id's string
   * form, as cachePortlet does. Access is granted when its privileges are at least the requested
   * level.
   */
  public boolean hasAccessToPortlet(Long portletId, int access){
    if(portletId == null){
      return false;
    }
    Portlet portlet = getPortlet(portletId.toString());
    return portlet.getPrivileges() >= access;
    
  }

  /**
   * Add a page to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putPage(String key, PortalPage value) {
    _pages.put(key, value);
  }

  /**
   * Retrieve a page from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public PortalPage getPage(String key) {
    return (PortalPage) _pages.get(key);
  }

  /**
   * Remove a page from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removePage(String key) {
    _pages.remove(key);
  }
  
  /**
   * Remove any pages from the cache containing the passed portlet
   * 
   * @param portletId The unique identifier for the object in the cache
   */
  public void removePagesByPortlet(Long portletId) {
    // Removes every cached page that holds the portlet, plus the page definition under that page
    // id's string. Drafts and draft definitions are kept. Errors are logged, not thrown, and end
    // the sweep.
    try {
      boolean isDebug = LOG.isDebugEnabled();
      Collection pages = _pages.values();
      //we'll use the iterator's remove() method so that we don't get a ConcurrentModificationException
      Iterator pagesIt = pages.iterator();
      PortalPage currentPage = null;
      
      while(pagesIt.hasNext()){
        currentPage = (PortalPage)pagesIt.next();
        Portlet[][] portlets = currentPage.getPortlets();
        // Pages without a portlet grid are skipped.
        if(portlets == null)
          continue;
        
        pageScan:
        for (int i = 0; i < portlets.length; i++) {
          for (int j = 0; j < portlets[i].length; j++) {
            if (portlets[i][j].getId().equals(portletId)) {  
              //if we take this page out of the cache, we should also clear the pageDefn entry
              pagesIt.remove();
              removePageDefinition(currentPage.getId().toString());
              if (isDebug) {
                LOG.debug("Removed a page from the cache");
              }
              break pageScan;
            }
          }
        }
      }
    }catch(Exception e){
      LOG.error("Error occurred removing pages from the cache", e);
    }
  }
  
  private Map _pageTiles = new HashMap();

  /**
   * Add a component definition corresponding to a given page to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putPageDefinition(String key, ComponentDefinition value) {
    _pageTiles.put(key, value);
  }

  /**
   * Retrieve a component definition corresponding to a page from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public ComponentDefinition getPageDefinition(String key) {
    return (ComponentDefinition) _pageTiles.get(key);
  }

  /**
   * Remove a component definition corresponding to a page from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removePageDefinition(String key) {
    _pageTiles.remove(key);
  }

  private Map _drafts = new HashMap();

  /**
   * Add a draft to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putDraft(String key, PortalPage value) {
    _drafts.put(key, value);
  }

  /**
   * Retrieve a draft from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public PortalPage getDraft(String key) {
    return (PortalPage) _drafts.get(key);
  }

  /**
   * Remove a draft from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removeDraft(String key) {
    _drafts.remove(key);
  }

  private Map _draftTiles = new HashMap();

  /**
   * Add a component definition corresponding to a draft to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putDraftDefinition(String key, ComponentDefinition value) {
    _draftTiles.put(key, value);
  }

  /**
   * Retrieve a component definition corresponding to a draft from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public ComponentDefinition getDraftDefinition(String key) {
    return (ComponentDefinition) _draftTiles.get(key);
  }

  /**
   * Remove a component definition corresponding to a draft from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removeDraftDefinition(String key) {
    _draftTiles.remove(key);
  }

  /**
   * Convenience method for determining what page/draft will be viewed next.
   * 
   * @return The correct page or draft object from the cache
   */
  public PortalPage getCurrentPageOrDraft(HttpServletRequest request) {
    // Edit mode for the current page id selects the draft, otherwise the published page; either
    // may be null if not cached.
    PortalRequest portalRequest = PortalRequest.retrievePortalRequest(request);

    String pageId = portalRequest.getCurrentPageId();
    if (isInEditMode(pageId)) {
      return getDraft(pageId);
    } else {
      return getPage(pageId);
    }
  }

  private Map _editModes = new HashMap();

  /**
   * Whether the page specified by ID is in edit mode.
   */
  public boolean isInEditMode(String key) {
    // A page with no recorded flag counts as not in edit mode.
    Boolean b = (Boolean) _editModes.get(key);

    if (b == null) {
      return false;
    }

    return b.booleanValue();
  }

  /**
   * Sets whether the page specified by ID is in edit mode.
   */
  public void setInEditMode(String key, boolean value) {
    // Setting false keeps an entry, which reads the same as having no entry.
    _editModes.put(key, new Boolean(value));
  }

  private Map _portlets = new HashMap();

  /**
   * Add a portlet to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putPortlet(String key, Portlet value) {
    _portlets.put(key, value);
  }

  /**
   * Retrieve a portlet from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public Portlet getPortlet(String key) {
    return (Portlet) _portlets.get(key);
  }

  /**
   * Remove a portlet from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removePortlet(String key) {
    _portlets.remove(key);
  }

  private Map _portletTiles = new HashMap();

  /**
   * Add a component definition corresponding to a portlet to the cache, indexed by a key.
   * 
   * @param key Unique identifier for the object to be cached
   * @param value Instance of the object to be cached
   */
  public void putPortletDefinition(String key, ComponentDefinition value) {
    _portletTiles.put(key, value);
  }

  /**
   * Retrieve a component definition corresponding to a portlet from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   * @return An instance of the object in the cache
   */
  public ComponentDefinition getPortletDefinition(String key) {
    return (ComponentDefinition) _portletTiles.get(key);
  }

  /**
   * Remove a component definition corresponding to a portlet from the cache.
   * 
   * @param key The unique identifier for the object in the cache
   */
  public void removePortletDefinition(String key) {
    _portletTiles.remove(key);
  }

  /**
   * Flush entire cache. WARNING: Only use when absolutely sure that we want to destroy and rebuild
   * all cached objects.
   */
  public void clear() {
    // Edit-mode flags are cleared too, so every page leaves edit mode.
    _pages.clear();
    _pageTiles.clear();
    _drafts.clear();
    _draftTiles.clear();
    _editModes.clear();
    _portlets.clear();
    _portletTiles.clear();
  }

  /**
   * Replaces the cached portlet with one converted from the suite API portlet. A null portlet or
   * id does nothing. Only the portlet entry changes; its cached definition stays as is.
   */
  public void refreshPortletCache(com.torneno.suiteapi.portal.Portlet portlet,
      HttpServletRequest request) {

    if (portlet != null && portlet.getId() != null) {
      try {
        Portlet privatePortlet = ActionsUtil.getPortalPortlet(portlet, request);
        putPortlet(portlet.getId().toString(), privatePortlet);
      } catch (Exception e) {
        LOG.error("Portlet cache not refreshed");
        LOG.error(e, e);
        
      }
    }
  }
}
