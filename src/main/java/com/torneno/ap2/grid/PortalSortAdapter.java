package com.torneno.ap2.grid;

import com.torneno.asi.components.grid.ColumnSortAttribute;
import com.torneno.suiteapi.portal.Page;
import com.torneno.suiteapi.portal.PageInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Translates grid sort settings into the integer codes the portal page service expects.
 */
public class PortalSortAdapter {

    /**
     * Key used when no grid column is given for sorting
     */
    private static final String KEY_DEFAULT = "default";

    /**
     * Static method for converting the name of a grid column to the integer constant used by the Portal API. The intent of this method
     * is to allow dynamic grids to sort results in the back-end.
     */
    public static Integer convertGridColumn(ColumnSortAttribute csa_, Class objClass_, int propertyIndex_) {
        // objClass_ must be PageInfo or Page; any other class has no map, and the lookup below
        // then throws.
        Map propertyToIndex = (Map) MAP_OF_CLASSES.get(objClass_);
        String property = null;
        // A null sort attribute or an empty attribute list falls back to the default key, so
        // sorting is by name. propertyIndex_ must lie inside the attribute array.
        if (csa_ != null && csa_.getAttribute(objClass_).length != 0) {
            property = csa_.getAttribute(objClass_)[propertyIndex_];
        } else {
            property = KEY_DEFAULT;
        }
        // A column name not in the map yields null rather than the default.
        return (Integer) propertyToIndex.get(property);
    }

    /**
     * Returns the isAscending variable converted for use as a sortOrder
     */
    public static Integer convertIsAscending(boolean bool_) {
        // Ascending maps to 0 and descending to 1, e.g. true gives 0.
        if (bool_) {
            return new Integer(0);
        } else {
            return new Integer(1);
        }
    }

    /**
     * Static constants for holding mappings between grid column names and portal page info object keys
     */
    private static final Map PAGE_PROPERTY_TO_COLUMN;
    private static final Map MAP_OF_CLASSES;

    /**
     * Static code block to load all the mappings
     */
    static {
        PAGE_PROPERTY_TO_COLUMN = new HashMap();
        PAGE_PROPERTY_TO_COLUMN.put(KEY_DEFAULT, PageInfo.SORT_BY_NAME);
        PAGE_PROPERTY_TO_COLUMN.put("name", PageInfo.SORT_BY_NAME);
        PAGE_PROPERTY_TO_COLUMN.put("description", PageInfo.SORT_BY_DESCRIPTION);
        PAGE_PROPERTY_TO_COLUMN.put("creator", PageInfo.SORT_BY_CREATOR);
        PAGE_PROPERTY_TO_COLUMN.put("modifier", PageInfo.SORT_BY_MODIFIER);
        PAGE_PROPERTY_TO_COLUMN.put("dateCreated", PageInfo.SORT_BY_DATE_CREATED);
        PAGE_PROPERTY_TO_COLUMN.put("dateModified", PageInfo.SORT_BY_DATE_MODIFIED);
        PAGE_PROPERTY_TO_COLUMN.put("categoryId", PageInfo.SORT_BY_CATEGORY_ID);
        PAGE_PROPERTY_TO_COLUMN.put("id", PageInfo.SORT_BY_ID);
        PAGE_PROPERTY_TO_COLUMN.put("group", PageInfo.SORT_BY_GROUP);

        MAP_OF_CLASSES = new HashMap();
        // Page and PageInfo share one mapping, so a change to it affects grids of both types.
        MAP_OF_CLASSES.put(PageInfo.class, PAGE_PROPERTY_TO_COLUMN);
        MAP_OF_CLASSES.put(Page.class, PAGE_PROPERTY_TO_COLUMN);
    }
}
