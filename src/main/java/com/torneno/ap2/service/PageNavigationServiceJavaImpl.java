/*
 * Forwards bookmark changes to the backing page navigation service and then brings the shared
 * favorites cache in line. The favorites accessor is obtained in setServiceContext, so that call
 * must come before any bookmark method. Each backing call runs first, so the cache is updated only
 * after it returns. If the backing call throws, the cache is left as it was. Adding a bookmark
 * clears the whole page favorites cache, while removals drop only the matching page entries.
 */
package com.torneno.ap2.service;

import com.torneno.ap2.favorites.FavoriteDescriptor;
import com.torneno.ap2.favorites.FavoritesAccessor;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.portal.PageNavigationService;

public class PageNavigationServiceJavaImpl implements HybridServiceJavaComponent<PageNavigationService>, ContextSensitiveService {

    private PageNavigationService _kougarPns;
    private ServiceContext _sc;
    private FavoritesAccessor _favoritesAccessor;

    @Override
    public void setKougarService(PageNavigationService kougarService_) {
        this._kougarPns = kougarService_;
    }

    public void setServiceContext(ServiceContext sc_) {
        this._sc = sc_;
        this._favoritesAccessor = FavoritesAccessor.getFavoritesAccessor(_sc);
    }

    public void addBookmark(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, PrivilegeException, InvalidPageException {
        _kougarPns.addBookmark(pageId_);
        // Adding clears the entire page favorites cache rather than inserting a single entry.
        _favoritesAccessor.clearPageFavoritesCache();
    }

    public void removeBookmark(Long pageId_) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException {
        _kougarPns.removeBookmark(pageId_);
        // Only the entry matching the page object type and this page id is removed.
        _favoritesAccessor.removeFavoriteFromCache(new FavoriteDescriptor(ObjectTypeMapping.TYPE_PAGE, pageId_));
    }

    public void removeBookmarks(Long[] pageIds_) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException, NullPointerException {
        _kougarPns.removeBookmarks(pageIds_);
        // Every id in the array is turned into a page descriptor and all of them are removed in
        // one call.
        _favoritesAccessor.removeFavoritesFromCache(FavoriteDescriptor.getFDs(ObjectTypeMapping.TYPE_PAGE, pageIds_));
    }

}
