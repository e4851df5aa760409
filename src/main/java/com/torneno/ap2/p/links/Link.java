/*
 * Serializable bean for one link: an Integer id, URL, description and link text. A new instance
 * starts with DEFUALT_URL_PREFIX as its URL.
 */
package com.torneno.ap2.p.links;

import java.io.Serializable;

public class Link implements Serializable {

    public static final String DEFUALT_URL_PREFIX = "http://";

    private Integer _id;

    private String _url;

    private String _description;

    private String _linktext;

    public Link() {
        super();
        // A new link's URL already holds the scheme prefix.
        _url = DEFUALT_URL_PREFIX;
    }

    public String getDescription() {
        return _description;
    }

    public Integer getId() {
        return _id;
    }

    public String getLinktext() {
        return _linktext;
    }

    public String getUrl() {
        return _url;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setId(Integer id) {
        _id = id;
    }

    public void setLinktext(String linktext) {
        // An empty string is stored as null, so getLinktext returns null for both "" and null
        // input.
        if("".equals(linktext)) {
            _linktext = null;
        } else {
            _linktext = linktext;
        }
    }
}
