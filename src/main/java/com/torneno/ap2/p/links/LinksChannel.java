/*
 * Serializable holder for one links channel. It keeps an id plus arrays of service links, folders,
 * link types and intuitive URLs, each set and read through plain accessors. It also defines the
 * string keys and channel type names used with the portlet session. The link and folder actions
 * read the LocalObject stored under KEY_LINKS_CHANNEL_ROOT when they place root-level items.
 */
package com.torneno.ap2.p.links;

import com.torneno.suiteapi.portal.portlets.links.Folder;
import com.torneno.suiteapi.portal.portlets.links.LinkType;

import java.io.Serializable;

public class LinksChannel implements Serializable {
	
	/**
	 * Portlet session attribute names.
	 */
	public static final String KEY_PORTLET_SESSION = "linksChannel";
	/**
	 * The action classes read this key expecting a LocalObject, which is where root folders and
	 * links are moved.
	 */
	public static final String KEY_LINKS_CHANNEL_ROOT  = "rootLink";
	public static final String KEY_LINKS_CHANNEL_TYPE  = "channelType";
	public static final String KEY_LINKS_CHANNEL_GROUP_ID  = "groupId";
	
	
	/**
	 * Values for the channel type stored under KEY_LINKS_CHANNEL_TYPE.
	 */
	public static final String CHANNEL_TYPE_LINKS  = "links";
	public static final String CHANNEL_TYPE_MY_LINKS  = "myLinks";
	public static final String CHANNEL_TYPE_GROUP_LINKS  = "groupLinks";
	
	private Long _id;
	/**
	 * Fully qualified because this package has its own Link class with the same simple name.
	 */
	private com.torneno.suiteapi.portal.portlets.links.Link[] _links;
	private Folder[] _folders;
	private LinkType[] _linkTypes;
	private String[] _intuitiveUrls;
	
	public void setId(Long id) {
		this._id = id;
	}
	
	public Long getId() {
		return _id;
	}
	

	public void setLinks(com.torneno.suiteapi.portal.portlets.links.Link[] links) {
		// Keeps the caller's array itself, so later changes to that array show up here.
		this._links = links;
	}
	
	
	public com.torneno.suiteapi.portal.portlets.links.Link[] getLinks() {
		return _links;
	}
	
	public void setFolders(Folder[] folders) {
		this._folders = folders;
	}
	
	public Folder[] getFolders() {
		return _folders;
	}

	/**
	 * @return the _linkTypes
	 */
	public LinkType[] getLinkTypes() {
		return _linkTypes;
	}

	/**
	 * @param types the _linkTypes to set
	 */
	public void setLinkTypes(LinkType[] types) {
		_linkTypes = types;
	}

	/**
	 * @return intuitive URLs
	 */
	public String[] getIntuitiveUrls() {
		return _intuitiveUrls;
	}

	/**
	 * @param urls the _intuitiveUrls to set
	 */
	public void setIntuitiveUrls(String[] urls) {
		_intuitiveUrls = urls;
	}

}
