package com.torneno.ap2;

import com.torneno.suiteapi.portal.PortletType;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentDefinition;
import org.apache.struts.tiles.TilesUtil;

/**
 * Serializable bean for one portlet instance: its type, optional frame, parameters and security
 * settings. toDefinition turns it into a Struts Tiles definition for rendering.
 */
public class Portlet implements Serializable {
    public static final int PORTLET_ACCESS_LEVEL_NONE = 0;
    public static final int PORTLET_ACCESS_LEVEL_VIEW = 1;
    public static final int PORTLET_ACCESS_LEVEL_EDIT = 2;
    public static final int PORTLET_ACCESS_LEVEL_ADMIN = 3;

    private static final String TILES_KEY_TITLE = "title";

    private static final String TILES_KEY_ID = "$i";

    private static final String TILES_KEY_PARAMETER_NAMES = "parameterNames";

    private static final String TILES_KEY_PARAMETER_VALUES = "parameterValues";

    private static final String TILES_KEY_PRIVILEGES = "privileges";

    private static final String TILES_KEY_TARGETED = "targeted";

    private static final String LOG_NAME = Portlet.class.getName();

    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    private String _portletType;

    private String _frame;

    private String _creator;

    private Timestamp _created;

    private Map _parameters;

    private boolean _inheritSecurity;

    public Portlet() {
        // A newly constructed portlet inherits security until setInheritsSecurity(false) is
        // called.
        _inheritSecurity = true;
    }

    public boolean getInheritsSecurity() {
        return _inheritSecurity;
    }

    public String getPortletType() {
        return _portletType;
    }

    public String getFrame() {
        return _frame;
    }

    public String getCreator() {
        return _creator;
    }

    public Timestamp getDateCreated() {
        return _created;
    }

    public void setInheritsSecurity(boolean inheritSecurity) {
        _inheritSecurity = inheritSecurity;
    }

    public void setPortletType(String portletType) {
        _portletType = portletType;
    }

    public void setFrame(String frame) {
        _frame = frame;
    }

    public void setCreator(String creator) {
        _creator = creator;
    }

    public void setDateCreated(Timestamp created) {
        _created = created;
    }

    public Map getParameters() {
        return _parameters;
    }

    public void setParameters(Map parameters) {
        _parameters = parameters;
    }

    // /////////////////////////////////////////////////////
    //
    // Below this line are fields and methods related to
    // the Portal security model.
    //
    // /////////////////////////////////////////////////////
    private boolean _pub = false;

    /**
     * This flag is separate from _sharable in the JSR 168 section. Setting one never changes the
     * other.
     */
    private boolean _shareable = false;

    private int _privileges = 0;

    /**
     * All role accessors below delegate to this map, so setRoleMap must be called first. While it
     * is null they throw NullPointerException.
     */
    private PrivatePortalRoleMap _prm;

    /**
     * @return Returns the public.
     */
    public boolean isPublic() {
        return _pub;
    }

    /**
     * @param pub
     *            The public to set.
     */
    public void setPublic(boolean pub) {
        _pub = pub;
    }

    /**
     * @return Returns the shareable.
     */
    public boolean isShareable() {
        return _shareable;
    }

    /**
     * @param shareable
     *            The shareable to set.
     */
    public void setShareable(boolean shareable) {
        _shareable = shareable;
    }

    /**
     * @return Returns the privileges.
     */
    public int getPrivileges() {
        return _privileges;
    }

    /**
     * @param privileges
     *            The privileges to set.
     */
    public void setPrivileges(int privileges) {
        _privileges = privileges;
    }

    public void setRoleMap(PrivatePortalRoleMap roleMap) {
        _prm = roleMap;
    }

    public PrivatePortalRoleMap getRoleMap() {
        return _prm;
    }

    public String[] getAdministrators() {
        return _prm.getAdministrators();
    }

    public void setAdministrators(String[] admins) {
        _prm.setAdministrators(admins);
    }

    public String[] getAdminGroupNames() {
        return _prm.getAdministratorGroupNames();
    }

    public void setAdminGroupNames(String[] adminGroups) {
        _prm.setAdministratorGroupNames(adminGroups);
    }

    public Long[] getAdminGroups() {
        return _prm.getAdministratorGroups();
    }

    public void setAdminGroups(Long[] groups) {
        _prm.setAdministratorGroups(groups);
    }

    public String[] getEditors() {
        return _prm.getEditors();
    }

    public void setEditors(String[] editors) {
        _prm.setEditors(editors);
    }

    public String[] getEditorGroupNames() {
        return _prm.getEditorGroupNames();
    }

    public void setEditorGroupNames(String[] groups) {
        _prm.setEditorGroupNames(groups);
    }

    public Long[] getEditorGroups() {
        return _prm.getEditorGroups();
    }

    public void setEditorGroups(Long[] groups) {
        _prm.setEditorGroups(groups);
    }

    public String[] getViewers() {
        return _prm.getViewers();
    }

    public void setViewers(String[] viewers) {
        _prm.setViewers(viewers);
    }

    public String[] getViewerGroupNames() {
        return _prm.getViewerGroupNames();
    }

    public void setViewerGroupNames(String[] groups) {
        _prm.setViewerGroupNames(groups);
    }

    public Long[] getViewerGroups() {
        return _prm.getViewerGroups();
    }

    public void setViewerGroups(Long[] groups) {
        _prm.setViewerGroups(groups);
    }
    
    // /////////////////////////////////////////////////////
    //
    // Below this line are fields and methods related to
    // the JSR 168 Portal integration.
    //
    // /////////////////////////////////////////////////////
    private Long _id;

    private String _name;

    /**
     * Returns the id of the this portlet.
     * 
     * @return id Long representing the id of this portlet.
     */
    public Long getId() {
        return _id;
    }

    /**
     * Sets the id for this portlet.
     * 
     * @param id
     *            Long representing the id of this portlet.
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * Returns the name of the instance. This becomes the title of the portlet.
     * 
     * @return String representing the name of the portlet instance.
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the name of the instance. This becomes the title of the portlet.
     * 
     * @param name
     *            String representing the name of the portlet instance.
     */
    public void setName(String name) {
        _name = name;
    }

    /** Indicates whether this is a shared portlet. */
    private boolean _sharable;

    /**
     * Indicates whether this is a shared portlet.
     * 
     * @return boolean
     */
    public boolean isSharable() {
        return _sharable;
    }

    /**
     * Sets if this is a shared portlet.
     * 
     * @param sharable
     *            whether this is a shared portlet.
     */
    public void setSharable(boolean sharable) {
        _sharable = sharable;
    }

    /**
     * Converts this Portlet object to a ComponentDefinition so that it can be
     * rendered via Struts Tiles.
     * 
     * @param r
     *            HttpServletRequest
     * @param c
     *            ServletContext
     * @return ComponentDefinition corresponding to this Portlet, or null on error.
     */
    public ComponentDefinition toDefinition(HttpServletRequest r, ServletContext c) {
        // Any failure is logged and the method returns null, so callers must handle a null
        // definition.
        try {
            String portletTileDefinitionName;

            // Now converting JSR168 type names to correct value
            if (PortletType.isJsr168(getPortletType())) {
                portletTileDefinitionName = "portal.portlet.jsr168";
            }
            else {
                portletTileDefinitionName = getPortletType();
            }

            ComponentDefinition portletType = null;

            portletType = TilesUtil.getDefinition(portletTileDefinitionName, r, c);

            // now let's get the frame. Frame is null if it was not selected.
            ComponentDefinition portletInstance = null;

            // The frame is optional. If the frame lookup fails or throws, that is only logged, and
            // the bare type definition below is used instead.
            if (_frame != null) {
                try {
                    ComponentDefinition frameDef = null;
                    frameDef = TilesUtil.getDefinition(getFrame(), r, c);

                    if (frameDef != null) {
                        portletInstance = new ComponentDefinition(frameDef);

                        // Type attributes are added after the frame's, so on a shared key the
                        // type's value wins.
                        portletInstance.getAttributes().putAll(portletType.getAttributes());
                    }
                    else {
                        LOG.warn("Frame named '" + getFrame() + "' not found!");
                    }
                }
                catch (Exception e) {
                    LOG.error(e, e);
                }

            }

            // Reached with no frame, an unknown frame, or a failed frame lookup.
            if (portletInstance == null) {
                portletInstance = new ComponentDefinition(portletType);
            }

            // the tiles system requires the parameters as lists;
            // we don't worry about the type of the parameter objects.
            Map paramMap = getParameters();
            Map.Entry[] mapEntries = null;
            String[] parameterNames = null;
            Object[] parameterValues = null;

            // A null parameter map yields empty arrays, so both attributes are always arrays.
            // Names and values share index order. Every key must be a String, or the cast throws
            // and the method returns null.
            if (paramMap != null) {
                mapEntries = (Map.Entry[]) paramMap.entrySet().toArray(new Map.Entry[0]);

                parameterNames = new String[mapEntries.length];
                parameterValues = new Object[mapEntries.length];
            }
            else {
                parameterNames = new String[0];
                parameterValues = new Object[0];
                mapEntries = new Map.Entry[0];
            }

            for (int i = 0; i < mapEntries.length; i++) {
                parameterNames[i] = (String) mapEntries[i].getKey();
                parameterValues[i] = mapEntries[i].getValue();
            }

            // now adding all the attribute values we care about
            portletInstance.putAttribute(TILES_KEY_TITLE, getName());

            // Tiles receives the id as a string: id 42 gives "42", and an unset id gives "null".
            portletInstance.putAttribute(TILES_KEY_ID, "" + getId());

            portletInstance.putAttribute(TILES_KEY_PARAMETER_NAMES, parameterNames);

            portletInstance.putAttribute(TILES_KEY_PARAMETER_VALUES, parameterValues);

            portletInstance.putAttribute(TILES_KEY_PRIVILEGES, new Integer(getPrivileges()));
            // Targeted means privileges above 1 on a non-public portlet. Privileges 2 with
            // isPublic false gives true. Privileges 1, or any value on a public portlet, gives
            // false.
            portletInstance.putAttribute(TILES_KEY_TARGETED, new Boolean(getPrivileges() > PORTLET_ACCESS_LEVEL_VIEW && !isPublic()));

            return portletInstance;
        }
        catch (Exception e) {
            LOG.error(e, e);
        }

        return null;
    }

    private Boolean _portletTypeEditable;

    /**
     * @return Returns the portletTypeEditable.
     */
    public Boolean getPortletTypeEditable() {
        return _portletTypeEditable;
    }

    /**
     * @param typeEditable
     *            The portletTypeEditable to set.
     */
    public void setPortletTypeEditable(Boolean typeEditable) {
        _portletTypeEditable = typeEditable;
    }
}
