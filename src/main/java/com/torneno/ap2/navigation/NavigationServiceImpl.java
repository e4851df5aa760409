/*
 * Serves navigation tabs and menus from a navigation configuration document held in the content
 * service, and writes changes back to it as new document versions. Each public method except
 * getNavigationMenus and setServiceContext first calls init. init reloads the config when none is
 * loaded yet, or when the document's file was modified after the last read, and then rebuilds the
 * key-to-menu map. setServiceContext must be called before anything else, because every service
 * lookup uses _sc. Per-user tab lists combine targeting, exclusion lists, one batched
 * group-membership query and the system administrator check.
 */
package com.torneno.ap2.navigation;

import com.torneno.ag.ExtendedUserProfileService;
import com.torneno.content.util.ContentUtils;
import com.torneno.exceptions.AppianException;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.administration.AdminConsolePermissions;
import com.torneno.suiteapi.administration.AdministrationService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.portal.NavigationButton;
import com.torneno.suiteapi.portal.NavigationMenu;
import com.torneno.suiteapi.portal.NavigationService;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

class NavigationServiceImpl implements NavigationService
{
    private static final Logger LOG = Logger.getLogger( NavigationServiceImpl.class );
    /**
     * Maps each menu key to its menu; it is rebuilt by updateMenuMap and stays null until a
     * rebuild succeeds.
     */
    private Map _menus = null;
    private ServiceContext _sc = null;
    private NavigationConfig _config = null;
    /**
     * Last-modified time of the file when it was last parsed; init compares against it to decide
     * whether to reload.
     */
    private long _lastUpdate = 0;
    /**
     * Resolved once from the document UUID, then reused for every later download.
     */
    private Long _configDocumentId = null;
    /**
     * Cleared by nothing; only write replaces it, with the newly created version, so reads keep
     * using this document's file.
     */
    private Document _cachedDocument = null;

    /**
     * Returns the cached document if there is one, otherwise downloads it by the known id,
     * otherwise resolves the id by UUID first. If the UUID is not found, null is returned, and
     * getNavigationConfigFile then throws, which init catches and logs.
     */
    private Document getDocument() throws Exception {
        if(_cachedDocument != null)  return _cachedDocument;

        ContentService cs = ServiceLocator.getContentService( _sc );  
        if(_configDocumentId != null) {
            // The download yields an array, and only its first element is used.
            _cachedDocument = cs.download(_configDocumentId, ContentConstants.VERSION_CURRENT, false)[0];
            return _cachedDocument;
        }
        _configDocumentId = cs.getIdByUuid("SYSTEM_DOC_NAVIGATION_CONFIG");
        if(_configDocumentId != null) {
            _cachedDocument = cs.download(_configDocumentId, ContentConstants.VERSION_CURRENT, false)[0];
        } else {
            LOG.fatal("Could not find navigation-config.xml using its UUID.");
        }
        return _cachedDocument;

    }

    private File getNavigationConfigFile() throws Exception
    {
        Document doc = getDocument();
        // Works on the content store's own file, so that its lastModified can drive the reload
        // check in init.
        return new File(doc.getInternalFilename());
    }
    
    /**
     * createFromStream closes the stream. The modification time is recorded only after a
     * successful parse, so a file that fails to parse is retried on the next init.
     */
    protected NavigationConfig read( File f_ ) throws Exception
    {
        InputStream is = new FileInputStream( f_ );
        
        NavigationConfig config = NavigationConfig.createFromStream( is );
        
        _lastUpdate = f_.lastModified();
        
        return config;
    }

    /**
     * Serializes the in-memory config, with its XML declaration, as UTF-8 and stores it as a new
     * version of the document. Any failure is logged with its cause, and an AppianException is
     * thrown that carries only a message.
     */
    private void write() throws AppianException
    {
        try
        {
            ContentService cs = ServiceLocator.getContentService( _sc );
            Document d = getDocument();
            InputStream inStream = new ByteArrayInputStream(_config.toXml(true).getBytes("UTF-8"));
            // Caching the new version makes the next init read its file, and that file's newer
            // timestamp forces a reload.
            _cachedDocument = ContentUtils.createDocumentVersion(d, inStream, ContentConstants.UNIQUE_FOR_PARENT, cs);
        }
        catch(Exception e)
        {
            LOG.error( "An error occurred while updating the navigation-config.xml file.", e );
            throw new AppianException( "Error writing navigation-config.xml file." );
        }
    }

    /**
     * Needs edit permission on the administration console. It replaces the whole button array,
     * then persists it; without that permission it throws and nothing changes.
     */
    public void updateNavigationButtons( NavigationButton[] navButtons_ ) throws AppianException
    {
        init();
        
        AdministrationService acs = ServiceLocator.getAdministrationConsoleService( _sc );
        AdminConsolePermissions acp = acs.getPermissionsForAdminConsole();
        
        if( acp.isEdit() )
        {
            _config.setButtons( navButtons_ );
            write();    
        }
        else
        {
            String message = "Insufficient access to the administration console. You must have edit priveleges to modify the navigation tabs.";
            LOG.error( message );
            throw new AppianException( message );
        }
    }
    
    /**
     * Needs only view permission. Without it, the method logs and returns null instead of
     * throwing. Legacy tabs are filtered from the returned copy.
     */
    public NavigationButton[] getAllNavigationButtons()
    {
        init();
        
        AdministrationService acs = ServiceLocator.getAdministrationConsoleService( _sc );
        AdminConsolePermissions acp = acs.getPermissionsForAdminConsole();
        
        if( acp.isView() )
        {
            NavigationButton[] buttons = _config.getButtons();
            return removeLegacyButtons(buttons);
        }
        else
        {
            LOG.error( "Insufficient access to the administration console.  You must have view privileges to view all navigation buttons." );
        }
        
        return null;
    }

    /**
     * Builds the tab list for the current user. A targeted button is shown only to system
     * administrators or to people it targets; any other button is shown unless the user is
     * excluded. Example: a button targeted at group 7, with a user who belongs to it, gives
     * groupMap {7=true}, so the button is included.
     */
    @Override
    public NavigationButton[] getNavigationButtons()
    {
        init();
        
        List lButtons = new ArrayList();
        Map groupMap = createGroupMap();

        // Never null, because getButtons returns an empty array when no buttons are configured.
        NavigationButton[] buttons = removeLegacyButtons(_config.getButtons());

        for ( int i = 0; i < buttons.length; i++ )
        {
            NavigationButton b = buttons[i];
            
            if ( b.getTargeted() )
            {
                if ( isSystemAdmin() || isCurrentUserMatched( b.getTargetedPeople(), groupMap ) )
                {
                    lButtons.add( b );
                }
            }
            else
            {
                if ( !isCurrentUserMatched( b.getExcludedPeople(), groupMap ) )
                {
                    lButtons.add( b );
                }
            }
        }
        
        return (NavigationButton[]) lButtons.toArray( new NavigationButton[lButtons.size()] );
    }
    
    /**
     * Paths of tabs hidden from both button listings; the stored config still contains them.
     */
    private static final Set<String> TABS_TO_REMOVE = Sets.newHashSet("/applications/showApplications.do",
                                                                      "/analytics/reports/browse.do",
                                                                      "/tempo/feeds/showTempoFeeds.do");
     
    private NavigationButton[] removeLegacyButtons(NavigationButton[] buttons) {
        // Collections2.filter gives a lazy view; the toArray below copies the surviving buttons in
        // their original order.
        Collection<NavigationButton> buttonsList = Collections2.filter(Arrays.asList(buttons), new Predicate<NavigationButton>() {
            @Override
            public boolean apply(NavigationButton button){
                return !(TABS_TO_REMOVE.contains(button.getPath()));
            }
        });

        return buttonsList.toArray(new NavigationButton[buttonsList.size()]);
    }   

    /**
     * Collects the distinct group ids from the targeted and excluded lists of every configured
     * button, legacy ones included. It asks GroupService about all of them in one call and maps
     * each id to a Boolean. Example: ids {3, 9} with the answer [true, false] give {3=true,
     * 9=false}.
     */
    private Map createGroupMap()
    {
        Map groupMap = new HashMap();
        Set groupSet = new HashSet();
        NavigationButton[] buttons = _config.getButtons();
        
        for ( int i = 0; i < buttons.length; i++ )
        {
            NavigationButton b = buttons[i];
            
            for ( int j = 0; j < b.getTargetedPeople().length; j++ )
            {
                LocalObject lo = b.getTargetedPeople()[j];
                
                if ( lo.getType().equals( ObjectTypeMapping.TYPE_GROUP ) )
                {
                    groupSet.add( lo.getId() );
                }
            }
            
            for ( int j = 0; j < b.getExcludedPeople().length; j++ )
            {
                LocalObject lo = b.getExcludedPeople()[j];
                
                if ( lo.getType().equals( ObjectTypeMapping.TYPE_GROUP ) )
                {
                    groupSet.add( lo.getId() );
                }
            }
        }
        
        GroupService gs = ServiceLocator.getGroupService( _sc );
        
        // One array feeds both the query and the loop below, so the results pair with ids by
        // index, whatever order the set yields.
        Long[] groupArray = (Long[]) groupSet.toArray( new Long[groupSet.size()] );
        
        boolean[] ids = gs.isMemberOfGroups( groupArray );
        
        for ( int i = 0; i < groupArray.length; i++ )
        {
            groupMap.put( groupArray[i], new Boolean( ids[i] ) );
        }
        
        return groupMap;
    }
    
    /**
     * Returns true at the first user or group entry that matches; a null list, or entries of any
     * other type, count as no match.
     */
    private boolean isCurrentUserMatched( LocalObject[] toMatch_, Map groupMap_ )
    {
        if ( toMatch_ == null )
        {
            return false;
        }
        
        boolean match = false;
        
        for ( int j = 0; j < toMatch_.length; j++ )
        {
            LocalObject lo = toMatch_[j];
            
            if ( lo.getType().equals( ObjectTypeMapping.TYPE_USER ) )
            {
                match = matchUser( lo );
            }
            else if ( lo.getType().equals( ObjectTypeMapping.TYPE_GROUP ) )
            {
                match = matchGroup( lo, groupMap_ );
            }
            
            if ( match )
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Trims the stored name before comparing it exactly with the identity of the service context.
     */
    private boolean matchUser( LocalObject lo_ )
    {
        String name = lo_.getStringId().trim();
        return _sc.getIdentity().getIdentity().equals(name);
    }
    
    /**
     * A user the profile service rejects is treated as not an administrator.
     */
    private boolean isSystemAdmin()
    {
        try
        {
            ExtendedUserProfileService eups = (ExtendedUserProfileService)ServiceLocator.getService( _sc, "personalization-extended-user-profile-service" );
            return eups.isSystemAdministrator();
        }
        catch ( InvalidUserException e )
        {
            return false;
        }
    }
    
    /**
     * Unboxes the membership answer collected by createGroupMap, which gathered every group id
     * from the same button lists.
     */
    private boolean matchGroup( LocalObject lo_, Map groupMap_ )
    {
        Long id = lo_.getId();

        return ((Boolean)groupMap_.get( id )).booleanValue();
    }

    /**
     * Replaces all menus, rebuilds the key map, then persists; the rebuild happens before the
     * write, so the map changes even if writing fails.
     */
    public void updateNavigationMenus(NavigationMenu[] menus_) throws AppianException {
        init();
        updateMenuMap( menus_ );
        write();
    }
    
    /**
     * When two menus share a key, the later one wins. A null array throws here after the config
     * has already been updated, leaving _menus as a fresh empty map.
     */
    private void updateMenuMap(NavigationMenu[] menus_) {
        _config.setMenus( menus_ );
        _menus = new HashMap();
        
        for ( int i = 0; i < menus_.length; i++ )
        {
            _menus.put( menus_[i].getKey(), menus_[i] );
        }
    }

    /**
     * Does not call init, so it returns whatever config the last init loaded.
     */
    public NavigationMenu[] getNavigationMenus() {
        return _config.getMenus();
    }
    
    @Override
    public NavigationMenu getNavigationMenu(String key_) {
        init();
        
        // Still null when earlier rebuilds failed, for example on a config with no menus; the
        // retry then fails the same way and yields null.
        if(_menus == null) {
            try {
                updateMenuMap(_config.getMenus());
            } catch(Exception e) {
                LOG.error(e, e);
                return null;
            }
        }
        return (NavigationMenu) _menus.get( key_ );
    }
    
    public void setServiceContext( ServiceContext sc_ )
    {
        _sc = sc_;
    }
    
    /**
     * Every failure is logged and swallowed, so callers continue with the previously loaded
     * config, or with a null _config if nothing has loaded yet.
     */
    private void init()
    {
        boolean load = true;
        
        try
        {
            File navConfigFile = getNavigationConfigFile();
            
            load = _config == null || navConfigFile.lastModified() > _lastUpdate;
            
            if ( load )
            {
                // The config is assigned before the menu map is rebuilt, so a menu failure still
                // keeps the newly read config.
                _config = read( navConfigFile );
                updateMenuMap( _config.getMenus() );
            }
        }
        catch(Exception e)
        {
            LOG.error( "An error occurred while loading the navigation-config.xml file.", e );
        }
    }
}
