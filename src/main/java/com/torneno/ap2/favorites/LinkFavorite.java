/*
 * Wraps a suite Link as a favorite of type TYPE_LINK, copying its id and name and keeping the
 * Link. FavoritesAccessor stores these in its unsorted link list.
 */
package com.torneno.ap2.favorites;

import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.portal.portlets.links.Link;

public class LinkFavorite extends FavoriteDescriptor implements DeepCloneable 
{
    private static final long serialVersionUID = 1L;

    private Link _link;

    /**
     * Leaves the Link reference null; only the type and id are set.
     */
    public LinkFavorite (Long id_)
    {
        super (ObjectTypeMapping.TYPE_LINK, id_);
    }

    public LinkFavorite (Link link_)
    {
        // Relies on set, so a null link throws a NullPointerException.
        set (link_);
    }
    
    public void set (Link link_)
    {
        setType (ObjectTypeMapping.TYPE_LINK);
        setId (link_.getId ());
        setName (link_.getName ());
        _link = link_;
    }

    public Link getLink ()
    {
        return _link;
    }
    /**
     * Replaces only the stored Link. The id and name copied by set stay as they were, so use set
     * to keep them matching.
     */
    public void setLink (Link link_)
    {
        _link = link_;
    }

    public static LinkFavorite[] getLFs (Link[] objects_)
    {
        // A null array gives null rather than an empty array. The accessor replaces null with an
        // empty array itself.
        if (objects_ == null)
        {
            return null;
        }
        LinkFavorite[] lfs = new LinkFavorite[objects_.length];
        for (int i=0; i<objects_.length; i++)
        {
            lfs[i] = new LinkFavorite (objects_[i]);
        }
        return lfs;
    }
}
