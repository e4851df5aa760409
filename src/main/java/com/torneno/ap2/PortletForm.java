package com.torneno.ap2;

/**
 * Struts form bean. Each $-prefixed accessor binds the request parameter of that name, so a $i
 * parameter reaches set$i.
 */
public class PortletForm extends PageForm {
    /**
     * This is a Long, so it stays null when no $i parameter is bound. PortletAction then finds no
     * matching portlet.
     */
    private Long _$i;

    private Long _portletIdToUpdate;

    private String _xp;

    private String _type;

    private String _frame;

    private String _name;

    private String _zone;

    /**
     * The index fields are ints, so an index left unsent reads as 0, the same as an explicit 0.
     */
    private int _index;

    private String _fzone;

    private int _findex;

    private boolean _shared;

    public boolean get$shared() {
        return _shared;
    }

    public String get$xp() {
        return _xp;
    }

    public String get$name() {
        return _name;
    }

    public String get$type() {
        return _type;
    }

    public String get$frame() {
        return _frame;
    }

    public String get$zone() {
        return _zone;
    }

    public int get$index() {
        return _index;
    }

    public String get$fzone() {
        return _fzone;
    }

    public int get$findex() {
        return _findex;
    }

    public void set$type(String type) {
        _type = type;
    }

    public void set$frame(String frame) {
        _frame = frame;
    }

    /**
     * @param name
     *            The $name to set.
     */
    public void set$name(String name) {
        _name = name;
    }

    /**
     * @param xp
     *            The $xp to set.
     */
    public void set$xp(String xp) {
        _xp = xp;
    }

    /**
     * @param portletId
     *            The portletId to set.
     */
    public void set$i(Long portletId) {
        _$i = portletId;
    }

    /**
     * @param shared
     *            The $shared to set.
     */
    public void set$shared(boolean shared) {
        _shared = shared;
    }

    /**
     * @param zone
     *            The $zone to set.
     */
    public void set$zone(String zone) {
        _zone = zone;
    }

    /**
     * @param index
     *            The $index to set.
     */
    public void set$index(int index) {
        _index = index;
    }

    public void set$fzone(String fzone) {
        _fzone = fzone;
    }

    public void set$findex(int findex) {
        _findex = findex;
    }

    /**
     * @return Returns the portletId.
     */
    public Long get$i() {
        return _$i;
    }

    /**
     * @return Returns the portletIdToUpdate.
     */
    public Long getPortletIdToUpdate() {
        return _portletIdToUpdate;
    }

    /**
     * @param portletId
     *            The portletIdToUpdate to set.
     */
    public void setPortletIdToUpdate(Long portletId) {
        _portletIdToUpdate = portletId;
    }
}
