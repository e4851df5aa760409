/*
 * Hierarchy node builder that lists the pages filed in one category as child nodes; it produces no
 * node for the category itself, since buildCurrentNode returns null.
 */
package com.torneno.ap2.hierarchy;

import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class PortalPageBuilder extends NodeBuilder {
    private static final String LOG_NAME = PortalPageBuilder.class.getName();
    private static final Logger LOG = Logger.getLogger(LOG_NAME);

    public Node buildCurrentNode(HttpServlet s_, HttpServletRequest q_, String nodeId_) {
        return null;
    }

    public Node[] buildChildren(HttpServlet s_, HttpServletRequest q_, String nodeId_) {
        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
            PageNavigationService pns = ServiceLocator.getPageNavigationService(sc);
            // The node id must be a numeric category id; a non-numeric id throws a
            // NumberFormatException, which the catch below logs before returning null instead of
            // an array.
            Long categoryId = new Long(nodeId_);
            PageInfo[] pages = pns.getPagesInCategory(categoryId);
            Node[] n = new Node[pages.length];
            for (int i = 0; i < pages.length; i++)
                n[i] = new Node(pages[i], true);
            return n;
        } catch (Exception e) {
            LOG.error(e, e);
            return null;
        }
    }
}
