package com.torneno.ap2.service;

import com.torneno.ap2.LoadLinkTypes;
import com.torneno.ap2.favorites.FavoritesAccessor;
import com.torneno.ap2.favorites.LinkFavorite;
import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.kougar.services.HybridServiceJavaComponent;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.portal.portlets.links.InvalidFolderException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkException;
import com.torneno.suiteapi.portal.portlets.links.InvalidLinkTypeException;
import com.torneno.suiteapi.portal.portlets.links.Link;
import com.torneno.suiteapi.portal.portlets.links.LinkType;
import com.torneno.suiteapi.portal.portlets.links.LinksService;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * <p/>
 * LinksService
 */

public class LinksServiceJavaImpl implements HybridServiceJavaComponent<LinksService>, ContextSensitiveService {

    private static final String LOG_NAME = LinksServiceJavaImpl.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);
    private ServiceContext _sc = null;
    private LinksService _kougarLS = null;
    private FavoritesAccessor _favoritesAccessor = null;

    /**
     * The favorites accessor comes from the service context, so this must run before any method
     * that moves, updates or deletes a link.
     */
    public void setServiceContext(ServiceContext sc_) {
        _sc = sc_;
        _favoritesAccessor = FavoritesAccessor.getFavoritesAccessor(_sc);
    }

    @Override
    public void setKougarService(LinksService kougarAS_) {
        _kougarLS = kougarAS_;
    }

    /**
     * The link type is localized in place before it is returned. Localization errors are only
     * logged, so callers can get the untranslated text.
     */
    public LinkType getLinkType(Long linkTypeId_) throws InvalidLinkTypeException {
        LinkType lt = _kougarLS.getLinkType(linkTypeId_);
        localizeLinkType(lt, _sc.getLocale());
        return lt;
    }

    public LinkType[] getLinkTypes() {
        LinkType[] lts =_kougarLS.getLinkTypes();
        localizeLinkTypes(lts, _sc.getLocale());
        return lts;
    }


    /***
     * localize the link types text for the given locale.
     * @param linkTypes_ The link types to be localized
     * @param targetLocale_ The locale used for internationalization
     */
    public void localizeLinkTypes(LinkType[] linkTypes_, Locale targetLocale_) {
        // no link type, nothing to localize
        if (linkTypes_ == null || linkTypes_.length <= 0)
            return;

        // precondition check
        if (targetLocale_ == null) {
            LOG.error("Cannot localize the link types text, because the passed locale is null.");
            return;
        }
        
        // Each element's errors are already caught inside localizeLinkType, so this catch only
        // ends the loop for errors that escape it.
        try {
            for (int i = 0; i < linkTypes_.length; ++i) {
                localizeLinkType(linkTypes_[i], targetLocale_);
            }
        } catch (Exception e) {
            LOG.error("Failed to localize the link types text.", e);
        }
    }

    /**
     * Localize the link type with a defined message bundle
     * @param linkType_ The link type to be localized
     * @param b_ The message bundle to be used to localize the link type
     */
    public void localizeLinkType(LinkType linkType_, ResourceBundle b_) {
        // Sanity Check
        if (linkType_ == null) {
            return;
        }
            
        try {
            // localize the Name
            String key = linkType_.getName();
            String value = BundleUtils.getText(b_, key);
            linkType_.setName(value);

            // localize the Description
            key = linkType_.getDescription();
            value = BundleUtils.getText(b_, key);
            linkType_.setDescription(value);
        } catch (Exception e) {
            // If the description lookup failed, the name logged here has already been translated.
            LOG.error("Failed to localize the link type text for link type: " + linkType_.getName(), e);
        }
    }
    
    /**
     * Localize the link type with a target locale
     * @param linkType_ The link type to be localized
     * @param targetLocale_ The locale used for internationalization
     */
    public void localizeLinkType(LinkType linkType_, Locale targetLocale_) {
        // Sanity Check
        if (linkType_ == null) {
            return;
        }
            
        try {
            // Attempt to get the resource bundle for this locale
            ResourceBundle bundle = null;
            try {
                // The bundle path is looked up by link type id. With no path, the bundle stays
                // null and is still passed to the bundle overload.
                LoadLinkTypes configObject = (LoadLinkTypes) ConfigObjectRepository.getConfigObject(LoadLinkTypes.class);
                String linkTypePath = configObject.getPath(linkType_.getId());
                if (linkTypePath != null) {
                    String bundlePath = BundleUtils.getJspBundleName(linkTypePath);
                    bundle = BundleUtils.getBundle(bundlePath, targetLocale_);
                }
            } catch (IllegalStateException e) {
                // Only an unloaded repository is handled here. Any other error goes to the outer
                // catch.
                LOG.error("The configuration object repository isn't loaded. LinkType(s) can't be internationalized.");
            }
            
            // Use the resource bundle to localize the link type
            this.localizeLinkType(linkType_, bundle);                
        } catch (Exception e) {
            LOG.error("Failed to localize the link type text for link type: " + linkType_.getName(), e);
        }
    }

    /**
     * The move happens first. The favorites cache is touched only when the new parent's string id
     * equals the current username. A cache failure, including a null parent, clears the whole link
     * favorites cache and is not rethrown, because the move has already succeeded.
     */
    public void moveLinkToLocalObject(Long linkId_, LocalObject parent_) throws InvalidLinkException {
        _kougarLS.moveLinkToLocalObject(linkId_, parent_);

        // If this is being added to the current user's profile then we will add to favorites.
        // If there's an issue with adding it to the favorites list, clear all the link
        // favorites in the cache:

        String targetUsername = null;
        try {
            targetUsername = parent_.getStringId();
            String currentUsername = _sc.getIdentity().getIdentity();
            if (currentUsername.equals(targetUsername)) {
                Link l = _kougarLS.getLink(linkId_);
                LinkFavorite lf = new LinkFavorite(l);
                _favoritesAccessor.addOrUpdateFavoriteInCache(lf);
                // The new favorite goes to position 0, the top of the cached list.
                _favoritesAccessor.setPositionOfFavoriteInCacheList(lf, 0);
            }
        } catch (Exception e) {
            LOG.error("An error occurred while trying to add a favorite to the \"link\" cache; the cache " +
                             "will be cleared. linkId=" + linkId_ + ", targetUsername=" + targetUsername, e);
            _favoritesAccessor.clearLinkFavoritesCache();
        }
    }

    /**
     * The cache changes only after the service call returns. If the call throws
     * InvalidLinkException, the cache is left as it was.
     */
    public void deleteLink(Long linkId_) throws InvalidLinkException {
        _kougarLS.deleteLink(linkId_);
        _favoritesAccessor.removeFavoriteFromCache(new LinkFavorite(linkId_));
    }

    public void moveLinkToFolder(Long linkId_, Long newContainingFolderId_) throws InvalidLinkException, InvalidFolderException {
        _kougarLS.moveLinkToFolder(linkId_, newContainingFolderId_);
        // Moving a link into a folder takes it out of the favorites cache.
        _favoritesAccessor.removeFavoriteFromCache(new LinkFavorite(linkId_));
    }

    public void updateLink(Link l_) throws InvalidLinkException {
        _kougarLS.updateLink(l_);
        _favoritesAccessor.addOrUpdateFavoriteInCache(new LinkFavorite(l_));
    }

    public void updateLink(Link[] ls_) throws InvalidLinkException {
        _kougarLS.updateLink(ls_);
        _favoritesAccessor.addOrUpdateFavoritesInCache(LinkFavorite.getLFs(ls_));
    }

    public void moveLinkWithinParent(Long linkId_, int newPosition_) throws InvalidLinkException {
        _kougarLS.moveLinkWithinParent(linkId_, newPosition_);
        // The same position is applied to the cached list so it stays in step with the stored
        // order.
        _favoritesAccessor.setPositionOfFavoriteInCacheList(new LinkFavorite(linkId_), newPosition_);
    }

    public void shiftLinkWithinParent(Long linkId_, int relativeOffset_) throws InvalidLinkException {
        _kougarLS.shiftLinkWithinParent(linkId_, relativeOffset_);
        _favoritesAccessor.shiftPositionOfFavoriteInCacheList(new LinkFavorite(linkId_), relativeOffset_);
    }
}
