/*
 * Keeps each user's favorites (pages, knowledge items, forums, threads and links) as lists in one
 * static cache shared by all users, with entries keyed by username plus a per-type list key. Each
 * get method returns an array copied from the cached list, or loads the favorites from the
 * matching suite service and stores them as a new list when the entry is absent. The add, update,
 * remove and move methods edit the list object the cache returns, under that list's monitor, and
 * do nothing when the entry is not loaded. A listener registered in the static initializer builds
 * an accessor on login and clears the user's entries on logout.
 */
package com.torneno.ap2.favorites;

import com.torneno.cache.Cache;
import com.torneno.cache.CacheFactory;
import com.torneno.cache.CacheManager;
import com.torneno.cache.CacheUtils;
import com.torneno.common.event.AbstractUserEventListener;
import com.torneno.common.event.UserEvent;
import com.torneno.common.event.UserEventSource;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidLocalObjectTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentFilter;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.forums.DiscussionMetadataConvenienceService;
import com.torneno.suiteapi.forums.DiscussionMetadataCoreService;
import com.torneno.suiteapi.forums.Forum;
import com.torneno.suiteapi.forums.ThreadSummary;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.util.collections.SortedList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FavoritesAccessor
{
    private static final String LOG_NAME = FavoritesAccessor.class.getName ();
    private static final Logger LOG = Logger.getLogger (LOG_NAME);

    protected static final String FAVORITES_CACHE_CONFIG_KEY = "favoritesCache";
    /**
     * Shared by every instance and every user. The first constructor call creates it, and the
     * class lock guards that step.
     */
    protected static Cache favoritesCache = null;

    /**
     * Several types map to "knowledge", so content, community, knowledge center, folder and
     * document favorites all read and write the same cache entry.
     */
    protected static Map OBJECT_TYPE_TO_CACHE_LIST_KEY;
    protected static String[] CACHE_LIST_KEYS;
    protected static Integer[] SUPPORTED_OBJECT_TYPES;
    static
    {
        // Runs once, when the class is loaded, so the maps exist and the login/logout listener is
        // registered before any instance is built.
        init ();
    }
    private static void init ()
    {
        OBJECT_TYPE_TO_CACHE_LIST_KEY = new HashMap ();
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_PAGE, "page");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_CONTENT, "knowledge");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_COMMUNITY, "knowledge");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_KNOWLEDGE_CENTER, "knowledge");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_FOLDER, "knowledge");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_DOCUMENT, "knowledge");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_FORUM, "forum");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_DISCUSSION_THREAD, "thread");
        OBJECT_TYPE_TO_CACHE_LIST_KEY.put (ObjectTypeMapping.TYPE_LINK, "link");
        // The map keys must be Integer objects, or the toArray into an Integer array below fails
        // with an ArrayStoreException. The nine entries give nine supported types, in HashMap
        // order.
        Set supportedObjectTypesSet = OBJECT_TYPE_TO_CACHE_LIST_KEY.keySet ();
        SUPPORTED_OBJECT_TYPES = (Integer[])supportedObjectTypesSet.toArray (new Integer[]{});
        Collection cacheListKeys = OBJECT_TYPE_TO_CACHE_LIST_KEY.values ();
        // The HashSet drops the repeated "knowledge" values, so CACHE_LIST_KEYS holds five
        // distinct keys: page, knowledge, forum, thread and link.
        Set cacheListKeysSet = new HashSet (cacheListKeys);
        CACHE_LIST_KEYS = (String[])cacheListKeysSet.toArray (new String[]{});

        UserEventSource.getInstance ().addListener (new AbstractUserEventListener ()
        {
            public void onLogin (UserEvent event_)
            {
                ServiceContext sc = event_.getServiceContext ();
                // The instance is not used. Building it only makes sure the shared cache exists;
                // nothing is loaded until a getter or populateFavoritesCache runs.
                new FavoritesAccessor (sc);
            }

            public void onLogout (UserEvent event_)
            {
                ServiceContext sc = event_.getServiceContext ();
                FavoritesAccessor fa = new FavoritesAccessor (sc);
                // Removes every list entry for the user who logged out. The next get for that user
                // loads again from the services.
                fa.clearFavoritesCache ();
            }
        });
    }
    /**
     * Returns the static array itself, not a copy, so writing into it changes what
     * clearFavoritesCache iterates over.
     */
    public static Integer[] getSupportedObjectTypes ()
    {
        return SUPPORTED_OBJECT_TYPES;
    }

    protected ServiceContext _sc;
    /**
     * Used as the prefix of every cache key, which is what keeps one user's lists apart from
     * another's in the shared cache.
     */
    protected String _username;

    public FavoritesAccessor (ServiceContext sc_)
    {
        _sc = sc_;
        // Every cache key needs the identity string, so an accessor without one is refused at
        // construction.
        if (_sc == null || _sc.getIdentity () == null || _sc.getIdentity ().getIdentity () == null)
        {
            throw new NullPointerException ("The passed service context is invalid "+
                    "(the property ServiceContext.getIdentity().getIdentity() must not be null)."); 
        }
        _username = _sc.getIdentity ().getIdentity ();
        // Locks on the class so that two threads constructing at once create the cache only one
        // time.
        synchronized (FavoritesAccessor.class)
        {
            if (favoritesCache == null)
            {
                LOG.info ("Creating the favorites cache using the config \""+FAVORITES_CACHE_CONFIG_KEY+"\".");
                CacheFactory factory = CacheManager.getInstance ().getCacheFactory ();
                favoritesCache = factory.createCache (FAVORITES_CACHE_CONFIG_KEY);
            }
        }
    }

    public static FavoritesAccessor getFavoritesAccessor (ServiceContext sc)
    {
        return new FavoritesAccessor (sc);
    }

    /**
     * For example, username "u1" with TYPE_FORUM gives "u1$forum", and TYPE_FOLDER gives
     * "u1$knowledge".
     */
    protected String getCacheEntryKey (Integer type_)
    {
        String cacheListKey = (String)OBJECT_TYPE_TO_CACHE_LIST_KEY.get (type_);
        // Each cache helper below goes through this method, so any public method given an
        // unsupported type ends in this exception.
        if (cacheListKey == null)
        {
            throw new IllegalArgumentException ("The type "+type_+" is not supported."+
                    " The type must be set to one of the values returned by "+
                    "FavoritesAccessor.getSupportedObjectTypes().");
        }
        return _username+"$"+cacheListKey;
    }
    protected void putFavoritesIntoCache (Integer type_, List favorites_)
    {
        favoritesCache.put (getCacheEntryKey (type_), favorites_);
    }
    protected List getFavoritesFromCache (Integer type_)
    {
        return (List)favoritesCache.get (getCacheEntryKey (type_));
    }
    protected void removeFavoritesFromCache (Integer type_)
    {
        favoritesCache.remove (getCacheEntryKey (type_));
    }
    /**
     * A null or empty array gives an empty list. The elements are copied into a new ArrayList, so
     * the list can grow independently of the array.
     */
    protected List createListSortedByName (FavoriteDescriptor[] fds_)
    {
        List l = new ArrayList ();
        if (fds_ != null && fds_.length > 0)
        {
            l.addAll (Arrays.asList (fds_));
        }
        /* Return a SortedList, to ensure that the list is sorted at all times. */
        return SortedList.decorate (l, new FavoriteDescriptorNameComparator ());
    }
    /**
     * Unlike createListSortedByName, this keeps the input order, so positions in the list can be
     * changed with the move methods.
     */
    protected List createList (FavoriteDescriptor[] fds_)
    {
        List l = new ArrayList ();
        if (fds_ != null && fds_.length > 0)
        {
            l.addAll (Arrays.asList (fds_));
        }
        return l;
    }
    /**
     * Decides whether a batch can run under one list lock. A one-element array with a non-null
     * element returns true without looking up its key.
     */
    protected boolean areAllNotNullAndInSameCacheList (FavoriteDescriptor[] fds_)
    {
        if (fds_ == null || fds_.length == 0 || fds_[0] == null)
        {
            return false;
        }
        String cacheListKeyOfFirst = (String)OBJECT_TYPE_TO_CACHE_LIST_KEY.get (fds_[0].getType ());
        for (int i=1; i<fds_.length; i++)
        {
            if (fds_[i] == null)
            {
                return false; //if one of them is null, which is an invalid favorite, then return false
            }
            String cacheListKey = (String)OBJECT_TYPE_TO_CACHE_LIST_KEY.get (fds_[i].getType ());
            if (!cacheListKeyOfFirst.equals (cacheListKey))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when the type's list is not loaded, even if the user does have that favorite
     * in the backing service.
     */
    public boolean hasFavoriteInCache (FavoriteDescriptor fd_)
    {
        if (fd_ == null)
        {
            return false;
        }
        List favoritesList = getFavoritesFromCache (fd_.getType ());
        if (favoritesList == null)
        {
            return false;
        }
        else
        {
            // Locks the list itself, the same monitor that every editing method uses, so the
            // lookup never sees a list that is part-way through a change.
            synchronized (favoritesList)
            {
                int targetIdx = favoritesList.indexOf (fd_);
                return (targetIdx >= 0);
            }
        }
    }
    /**
     * Changes only the cached list, not the backing service. When the type's list is not loaded
     * the call has no effect, so the next load from the services decides the contents.
     */
    public void addOrUpdateFavoriteInCache (FavoriteDescriptor fd_)
    {
        if (fd_ == null)
        {
            return;
        }
        List favoritesList = getFavoritesFromCache (fd_.getType ());
        if (favoritesList == null)
        {
            return;
        }
        synchronized (favoritesList)
        {
            // Finding the element depends on FavoriteDescriptor.equals. An equal element is
            // replaced in place, so no duplicate is added.
            int targetIdx = favoritesList.indexOf (fd_);
            if (targetIdx < 0)
            {
                //If it was not found, then add it
                favoritesList.add (fd_);
            }
            else
            {
                //Else, just replace it at the same index
                favoritesList.set (targetIdx, fd_);
            }
        }
    }
    public void addOrUpdateFavoritesInCache (FavoriteDescriptor[] fds_)
    {
        if (fds_ == null || fds_.length == 0)
        {
            return;
        }
        // Mixed or null-containing arrays fall back to one call per element. Each of those calls
        // locks its own list and skips null elements.
        boolean allTheSameTypeAndNotNull = areAllNotNullAndInSameCacheList (fds_);
        if (!allTheSameTypeAndNotNull)
        {
            for (int i=0; i<fds_.length; i++)
            {
                addOrUpdateFavoriteInCache (fds_[i]); 
            }
        }
        else
        {
            List favoritesList = getFavoritesFromCache (fds_[0].getType ());
            if (favoritesList == null)
            {
                return;
            }
            // One lock over the whole batch, so other threads see either none or all of the batch
            // applied.
            synchronized (favoritesList)
            {
                for (int i=0; i<fds_.length; i++)
                {
                    int targetIdx = favoritesList.indexOf (fds_[i]);
                    if (targetIdx < 0)
                    {
                        //If it was not found, then add it
                        favoritesList.add (fds_[i]);
                    }
                    else
                    {
                        //Else, just replace it at the same index
                        favoritesList.set (targetIdx, fds_[i]);
                    }
                }
            }
        }
    }
    public void removeFavoriteFromCache (FavoriteDescriptor fd_)
    {
        if (fd_ == null)
        {
            return;
        }
        List favoritesList = getFavoritesFromCache (fd_.getType ());
        if (favoritesList == null)
        {
            return;
        }
        synchronized (favoritesList)
        {
            // An element that is not present leaves the list unchanged.
            favoritesList.remove (fd_);
            /* If the object implements hashcode() and equals() correctly, 
            then the call above is all that is needed, and the failure 
            to find it is not a problem. */    
        }        
    }
    public void removeFavoritesFromCache (FavoriteDescriptor[] fds_)
    {
        if (fds_ == null || fds_.length == 0)
        {
            return;
        }
        // A null element or a mix of list keys sends the batch down the per-element path. There
        // each element is looked up in its own list.
        boolean allTheSameTypeAndNotNull = areAllNotNullAndInSameCacheList (fds_);
        if (!allTheSameTypeAndNotNull)
        {
            for (int i=0; i<fds_.length; i++)
            {
                removeFavoriteFromCache (fds_[i]); 
            }
        }
        else
        {
            List favoritesList = getFavoritesFromCache (fds_[0].getType ());
            if (favoritesList == null)
            {
                return;
            }
            synchronized (favoritesList)
            {
                // A single removeAll under one lock. Elements that are not present are ignored.
                favoritesList.removeAll (Arrays.asList (fds_));
                /* If the objects implement hashcode() and equals() correctly, 
                then the call above is all that is needed, and the removal 
                of objects that are not found is not a problem. */
            }
        }
    }
    /**
     * Moves a cached favorite to an absolute index. An index out of range is clamped by
     * moveElement, and a favorite that is not in the list is ignored.
     */
    public void setPositionOfFavoriteInCacheList (FavoriteDescriptor fd_, int targetIdx_)
    {
        if (fd_ == null)
        {
            return;
        }
        List favoritesList = getFavoritesFromCache (fd_.getType ());
        if (favoritesList == null)
        {
            return;
        }
        else if (favoritesList instanceof SortedList)
        {
            // A SortedList orders its elements by name, so a manual position would not hold. The
            // link list built by createList is a plain ArrayList and is not refused here.
            throw new UnsupportedOperationException ("The position of the favorite "+
                fd_+" cannot be changed, because favorites of this type are sorted "+
                "by name.");  
        }
        else
        {
            synchronized (favoritesList)
            {
                int currentIdx = favoritesList.indexOf (fd_);
                if (currentIdx < 0)
                {
                    return;
                }
                moveElement (favoritesList, currentIdx, targetIdx_);
            }
        }
    }
    /**
     * Relative move. For example, a favorite at index 2 shifted by -1 goes to index 1, and a shift
     * past either end is clamped to the first or last index.
     */
    public void shiftPositionOfFavoriteInCacheList (FavoriteDescriptor fd_, int shiftCurrentIdxBy_)
    {
        if (fd_ == null)
        {
            return;
        }
        List favoritesList = getFavoritesFromCache (fd_.getType ());
        if (favoritesList == null)
        {
            return;
        }
        else if (favoritesList instanceof SortedList)
        {
            throw new UnsupportedOperationException ("The position of the favorite "+
                fd_+" cannot be changed, because favorites of this type are sorted "+
                "by name.");  
        }
        else
        {
            synchronized (favoritesList)
            {
                int currentIdx = favoritesList.indexOf (fd_);
                if (currentIdx < 0)
                {
                    return;
                }
                moveElement (favoritesList, currentIdx, currentIdx+shiftCurrentIdxBy_);
            }
        }
    }
    protected void moveElement (List l_, int currentIdx_, int targetIdx_)
    {
        // The equality check runs before clamping. A target that clamps onto the current index is
        // still handled below, as a rotation of a one-element sublist, which leaves the list
        // unchanged.
        if (targetIdx_ == currentIdx_)
        {
            return;
        }
        // For example, with size 4 a target of -5 becomes 0 and a target of 10 becomes 3.
        if (targetIdx_ < 0)
        {
            targetIdx_ = 0;
        }
        else if (targetIdx_ >= l_.size ())
        {
            targetIdx_ = l_.size ()-1;
        }        
        // Rotating the sublist between the two indexes moves one element and shifts the others by
        // one. For [A,B,C,D], moving 1 to 3 rotates [B,C,D] by -1, giving [A,C,D,B]; moving 3 to 1
        // rotates [B,C,D] by +1, giving [A,D,B,C].
        if (targetIdx_ > currentIdx_)
        {
            Collections.rotate (l_.subList (currentIdx_, targetIdx_+1), -1);
        }
        else
        {
            Collections.rotate (l_.subList (targetIdx_, currentIdx_+1), +1);
        }
    }
    /**
     * Loads every type from the services into the cache, replacing any entries already there.
     */
    public void populateFavoritesCache ()
    {
        // With the cache disabled, loading would be pointless, so the method only logs and
        // returns.
        if (!CacheUtils.isCacheEnabled (favoritesCache))
        {
            LOG.info ("favoritesCache is not enabled, so not populating the "+
                    "favorites cache for user: "+_username);
            return;
        }

        // Each load has its own try, so a failure in one type is logged and the remaining types
        // are still loaded.
        try
        {
            getPageFavoritesFromDb ();
        }
        catch (Exception e)
        {
            LOG.error ("An error occurred while trying to populate the page favorites "+
                "cache for the user: "+_username, e);
        }

        try
        {
            getForumFavoritesFromDb ();
        }
        catch (Exception e)
        {
            LOG.error ("An error occurred while trying to populate the forum favorites "+
                "cache for the user: "+_username, e);
        }

        try
        {
            getThreadFavoritesFromDb ();
        }
        catch (Exception e)
        {
            LOG.error ("An error occurred while trying to populate the thread favorites "+
                "cache for the user: "+_username, e);
        }

        try
        {
            getLinkFavoritesFromDb ();
        }
        catch (Exception e)
        {
            LOG.error ("An error occurred while trying to populate the link favorites "+
                "cache for the user: "+_username, e);
        }
        try
        {
            getKnowledgeFavoritesFromDb ();
        }
        catch (Exception e)
        {
            LOG.error ("An error occurred while trying to populate the documents favorites "+
                "cache for the user: "+_username, e);
        }
    }
    /**
     * SUPPORTED_OBJECT_TYPES is an Integer array, so this calls the overload that drops a whole
     * entry. The shared "knowledge" key is removed once for each of the five types that map to it.
     */
    public void clearFavoritesCache ()
    {
        for (int i=0; i<SUPPORTED_OBJECT_TYPES.length; i++)
        {
            removeFavoritesFromCache (SUPPORTED_OBJECT_TYPES[i]);
        }
    }
    public FavoriteDescriptor[] getPageFavorites ()
        throws InvalidUserException
    {
        List favoritesList = getFavoritesFromCache (ObjectTypeMapping.TYPE_PAGE);
        if (favoritesList != null)
        {            
            // toArray builds a new array while the list is locked. Callers get a snapshot, and
            // changing that array does not touch the cache.
            synchronized (favoritesList)
            {
                return (FavoriteDescriptor[])
                    favoritesList.toArray (new FavoriteDescriptor[]{});
            }
        }
        // On a cache miss the list is loaded and cached, so the next call reads from the cache.
        return getPageFavoritesFromDb ();
    }
    /**
     * Always overwrites the cache entry, discarding any in-place edits made to the list before.
     */
    protected FavoriteDescriptor[] getPageFavoritesFromDb ()
        throws InvalidUserException
    {
        PageNavigationService pns = ServiceLocator.getPageNavigationService (_sc);
        ResultPage rp = pns.getBookmarksPaging (0, -1, 
                PageInfo.SORT_BY_NAME, Constants.SORT_ORDER_ASCENDING);
        FavoriteDescriptor[] favorites = FavoriteDescriptor.getFDs (
                (PageInfo[])rp.getResults ());
        // An empty list is cached when the service returns nothing, so later calls treat the type
        // as loaded instead of querying again.
        if (favorites == null)
        {
            favorites = new FavoriteDescriptor[0];
        }
        List favoritesList = createListSortedByName (favorites);
        putFavoritesIntoCache (ObjectTypeMapping.TYPE_PAGE, favoritesList);
        // Returns the array in service order, while the cache holds a separate name-sorted list of
        // the same elements.
        return favorites;
    }
    public void clearPageFavoritesCache ()
    {
        removeFavoritesFromCache (ObjectTypeMapping.TYPE_PAGE);
    }

    public FavoriteDescriptor[] getKnowledgeFavorites ()
        throws InvalidTypeMaskException
    {
        // TYPE_CONTENT resolves to the shared "knowledge" entry, the same list that folder,
        // document, community and knowledge center favorites use.
        List favoritesList = getFavoritesFromCache (ObjectTypeMapping.TYPE_CONTENT);
        if (favoritesList != null)
        {            
            synchronized (favoritesList)
            {
                return (FavoriteDescriptor[])
                    favoritesList.toArray (new FavoriteDescriptor[]{});
            }
        }
        return getKnowledgeFavoritesFromDb ();
    }
    /**
     * Loads the user's favorites under the knowledge root and caches them as a name-sorted list.
     * The same null-to-empty rule as for pages keeps an empty result cached.
     */
    protected FavoriteDescriptor[] getKnowledgeFavoritesFromDb ()
        throws InvalidTypeMaskException
    {
        ContentService cs = ServiceLocator.getContentService (_sc);
        ResultPage rp = cs.getFavoritesByRootPaging (Content.KNOWLEDGE_ROOT, 
                new ContentFilter (255), Boolean.FALSE, 0, -1, 
                ContentConstants.COLUMN_NAME, Constants.SORT_ORDER_ASCENDING);
        Content[] c = (Content[])rp.getResults ();
        FavoriteDescriptor[] favorites = FavoriteDescriptor.getFDs (c);
        if (favorites == null)
        {
            favorites = new FavoriteDescriptor[0];
        }
        List favoritesList = createListSortedByName (favorites);
        putFavoritesIntoCache (ObjectTypeMapping.TYPE_CONTENT, favoritesList);
        return favorites;
    }
    public void clearKnowledgeFavoritesCache ()
    {
        removeFavoritesFromCache (ObjectTypeMapping.TYPE_CONTENT);
    }

    public FavoriteDescriptor[] getForumFavorites ()
    {
        List favoritesList = getFavoritesFromCache (ObjectTypeMapping.TYPE_FORUM);
        if (favoritesList != null)
        {            
            synchronized (favoritesList)
            {
                return (FavoriteDescriptor[])
                    favoritesList.toArray (new FavoriteDescriptor[]{});
            }
        }
        return getForumFavoritesFromDb ();
    }
    /**
     * Loads the forums the user is subscribed to. The result is stored as a name-sorted list under
     * the "forum" key.
     */
    protected FavoriteDescriptor[] getForumFavoritesFromDb ()
    {
        DiscussionMetadataCoreService dmcs = 
            ServiceLocator.getDiscussionMetadataCoreService (_sc);
        ResultPage rp = dmcs.getSubscribedForumsPaging (0, -1, 
                Forum.SORT_BY_NAME, Constants.SORT_ORDER_ASCENDING);
        FavoriteDescriptor[] favorites = FavoriteDescriptor.getFDs ( 
                (Forum[])rp.getResults ());
        if (favorites == null)
        {
            favorites = new FavoriteDescriptor[0];
        }
        List favoritesList = createListSortedByName (favorites);
        putFavoritesIntoCache (ObjectTypeMapping.TYPE_FORUM, favoritesList);
        return favorites;
    }
    public void clearForumFavoritesCache ()
    {
        removeFavoritesFromCache (ObjectTypeMapping.TYPE_FORUM);
    }

    public FavoriteDescriptor[] getThreadFavorites ()
    {
        List favoritesList = getFavoritesFromCache (ObjectTypeMapping.TYPE_DISCUSSION_THREAD);
        if (favoritesList != null)
        {            
            synchronized (favoritesList)
            {
                return (FavoriteDescriptor[])
                    favoritesList.toArray (new FavoriteDescriptor[]{});
            }
        }
        return getThreadFavoritesFromDb ();
    }
    /**
     * The service sorts threads by root subject, but the cached list is a SortedList with the name
     * comparator, so the two orders can differ.
     */
    protected FavoriteDescriptor[] getThreadFavoritesFromDb ()
    {
        DiscussionMetadataConvenienceService dmcs = 
            ServiceLocator.getDiscussionMetadataConvenienceService (_sc);
        ResultPage rp = dmcs.getSubscribedThreadSummariesPaging (0, -1, 
                ThreadSummary.SORT_BY_ROOT_SUBJECT, Constants.SORT_ORDER_ASCENDING);
        FavoriteDescriptor[] favorites = FavoriteDescriptor.getFDs (
                (ThreadSummary[])rp.getResults ());
        if (favorites == null)
        {
            favorites = new FavoriteDescriptor[0]; 
        }
        List favoritesList = createListSortedByName (favorites);
        putFavoritesIntoCache (ObjectTypeMapping.TYPE_DISCUSSION_THREAD, favoritesList);
        return favorites;
    }
    public void clearThreadFavoritesCache ()
    {
        removeFavoritesFromCache (ObjectTypeMapping.TYPE_DISCUSSION_THREAD);
    }

    /**
     * The cached link list must hold only LinkFavorite objects. The toArray into a LinkFavorite
     * array fails with an ArrayStoreException if any other FavoriteDescriptor was added under
     * TYPE_LINK.
     */
    public LinkFavorite[] getLinkFavorites ()
        throws InvalidLocalObjectTypeException
    {
        List favoritesList = getFavoritesFromCache (ObjectTypeMapping.TYPE_LINK);
        if (favoritesList != null)
        {            
            synchronized (favoritesList)
            {
                return (LinkFavorite[])
                    favoritesList.toArray (new LinkFavorite[]{});
            }
        }
        return getLinkFavoritesFromDb ();
    }
    protected LinkFavorite[] getLinkFavoritesFromDb ()
        throws InvalidLocalObjectTypeException
    {
        LinksService ls = ServiceLocator.getLinksService (_sc);
        // Links are looked up as owned by a user-typed LocalObject whose id is the username.
        LocalObject userLO = new LocalObject (ObjectTypeMapping.TYPE_USER, _username);
        Link[] links = ls.getLinksByLocalObject (userLO);
        LinkFavorite[] favorites = LinkFavorite.getLFs (links);
        if (favorites == null)
        {
            favorites = new LinkFavorite[0];
        }
        // Stored with createList rather than the sorted list, so link favorites keep the service's
        // order and can be repositioned with the move methods.
        List favoritesList = createList (favorites);
        putFavoritesIntoCache (ObjectTypeMapping.TYPE_LINK, favoritesList);
        return favorites;
    }
    public void clearLinkFavoritesCache ()
    {
        removeFavoritesFromCache (ObjectTypeMapping.TYPE_LINK);
    }
}
