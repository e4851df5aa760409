/*
 * Hierarchy node builder for browsing page categories: buildCurrentNode turns a node id into a
 * Category node, and buildChildren expands either the root level or one category into subcategory
 * nodes, optionally followed by the pages filed in that category. Each category node records
 * whether the tree reports any children. The id -1 stands for the root in both methods, and the
 * root's label comes from a localized resource bundle.
 */
package com.torneno.ap2.hierarchy;

import com.torneno.ap2.Category;
import com.torneno.asi.components.hierarchy.Node;
import com.torneno.asi.components.hierarchy.NodeBuilder;
import com.torneno.i18n.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.portal.PageInfo;
import com.torneno.suiteapi.portal.PageNavigationService;
import com.torneno.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class PortalPageCategoryBuilder extends NodeBuilder {
    private static final String LOG_NAME = PortalPageCategoryBuilder.class.getName();
    private static Logger LOG = Logger.getLogger(LOG_NAME);

    private static final String TEXT_BUNDLE = "text.java.com.torneno.ap2.hierarchy.PortalPageCategoryBuilder";

    /**
     * Keys for text in resource bundle
     */
    private static final String ALL_CATEGORIES_KEY = "message.all_categories";

    public Node buildCurrentNode(HttpServlet s_, HttpServletRequest q_, String nodeId_) {
        Locale currentLocale = LocaleUtils.getCurrentLocale(q_);
        // For a real id, the category's name is set to the id string itself, so id 42 gets the
        // name 42, because no lookup of the stored name is made here.
        if (nodeId_ != null && !"".equals(nodeId_)) {
            Category cat = new Category();
            cat.setCategory(new Long(nodeId_));
            cat.setCategoryName(nodeId_);
            return new Node(cat);
        } else {
            Category pageCategory = new Category();
            // A null or empty id yields a synthetic root category with id -1 and the localized
            // all-categories label, which buildChildren recognizes as the root.
            pageCategory.setCategory(new Long(-1));
            ResourceBundle rb = BundleUtils.getBundle(TEXT_BUNDLE, currentLocale);
            String categoryName = BundleUtils.getText(rb, ALL_CATEGORIES_KEY);
            pageCategory.setCategoryName(categoryName);
            return new Node(pageCategory);
        }
    }

    public Node[] buildChildren(HttpServlet s_, HttpServletRequest q_, String nodeId_) {
        // Page listing is switched on only when the listPages configuration value is exactly the
        // string true; any other value leaves it off.
        boolean listPages = "true".equals(_configParams.get("listPages"));

        try {
            ServiceContext sc = WebServiceContextFactory.getServiceContext(q_);
            PageNavigationService pns = ServiceLocator.getPageNavigationService(sc);
            Node[] n;
            // The null test comes first so that the equals calls never run on a null id; null, -1
            // and the empty string all mean the root level.
            if (nodeId_ == null || nodeId_.equals("-1") || nodeId_.equals("")) {
                // Root Node
                Tree[] rootCategories = pns.getRootCategories(2);
                n = new Node[rootCategories.length];
                Category[] categories = new Category[rootCategories.length];
                for (int i = 0; i < n.length; i++) {

                    categories[i] = new Category();
                    categories[i].setCategory(rootCategories[i].getId());
                    categories[i].setCategoryName(rootCategories[i].getName());
                    // The children flag comes only from the tree entry's child array, so a
                    // category with no subcategories is marked as childless even if it holds
                    // pages.
                    boolean hasChildren = rootCategories[i].getChildren().length > 0;
                    n[i] = new Node(categories[i], hasChildren);
                }
                return n;
            } else {
                // Child Node
                Long id = new Long(nodeId_);

                Tree[] allDesc;
                TreePivot categoryDescendants = pns.getCategoryDescendants(id, 2);
                allDesc = categoryDescendants.getSubtree().getChildren();
                Category[] allDescCategories = new Category[allDesc.length];
                List allDescendants = new ArrayList();
                for (int i = 0; i < allDesc.length; i++) {
                    allDescCategories[i] = new Category();
                    allDescCategories[i].setCategory(allDesc[i].getId());
                    allDescCategories[i].setCategoryName(allDesc[i].getName());
                    boolean hasChildren = allDesc[i].getChildren().length > 0;
                    allDescendants.add(new Node(allDescCategories[i], hasChildren));
                }

                // List pages in this category
                if (listPages) {
                    // Up to getResultsLimit() pages, starting at the first result and sorted by
                    // name ascending, are appended after the subcategory nodes with false as the
                    // children flag, so categories always come before pages.
                    ResultPage results = pns.getPagesInCategoryPaging(id, 0, getResultsLimit(), PageInfo.SORT_BY_NAME,
                            Constants.SORT_ORDER_ASCENDING);
                    if (results != null) {
                        PageInfo[] pages = (PageInfo[]) results.getResults();
                        for (int j = 0; j < pages.length; j++) {
                            allDescendants.add(new Node(pages[j], false));
                        }
                    }
                }

                return (Node[]) allDescendants.toArray(new Node[0]);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }
}
