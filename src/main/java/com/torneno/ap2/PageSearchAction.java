/*
 * Reads the query, a new-search flag and a start index from the request, runs or reuses a search
 * whose result reader lives in the session under "globalsearchresults", and copies one page of
 * items plus count details into request attributes. main gathers inputs and stores outputs,
 * getData decides between reuse and a fresh search, and executeSearchQuery and getItems are the
 * two calls to the searcher and reader, kept as protected methods that subclasses can override.
 * Errors are logged and reported as an action error, yet the view is still reached through the
 * "success" forward.
 */
package com.torneno.ap2;

import com.torneno.common.struts.BaseViewAction;
import com.torneno.search.searcher.IResultReader;
import com.torneno.search.searcher.ISearcher;
import com.torneno.search.searcher.SearcherException;
import com.torneno.search.searcher.SearcherFactory;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.personalization.User;
import com.torneno.suiteapi.web.portal.PortalState;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.lucene.store.AlreadyClosedException;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Runs the Global Search and exposes one page of its results
 * to the view, reusing the previous results from the session where possible.
 */
public class PageSearchAction extends BaseViewAction {

  /**
   * Request parameter and attribute names shared with the view; the start index is read both as a
   * parameter and as an attribute, and the query likewise under the same name.
   */
  private static final String KEY_NEW_SEARCH = "isSearchNew";
  private static final String KEY_IS_FINAL_RESULT = "isresultfinal";
  private static final String KEY_START_INDEX = "searchStartIndex";
  private static final String KEY_QUERY = "query";
  private static final String KEY_TOTAL_RESULT_COUNT = "totalResultCount";
  private static final String KEY_DISPLAY_COUNT = "displayCount";
  private static final String KEY_FOUND_ITEMS = "foundItems";

  // Struts forwards
  private static final String FORWARD_SUCCESS = "success";

  private final static Logger LOG = Logger.getLogger(PageSearchAction.class);

  /*
   * (non-Javadoc)
   *
   * @see com.torneno.common.struts.BaseViewAction#main(org.apache.struts.action.ActionMapping,
   *      org.apache.struts.action.ActionForm,
   *      javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse)
   */
  public ActionForward main(ActionMapping mapping, ActionForm form,
      HttpServletRequest request, HttpServletResponse response) {
    HttpSession hs = request.getSession();
    PortalState ps = new PortalState(request);
    User currentUser = ps.getUser();
    // Configuration is read outside the try block, so a failure here propagates instead of
    // becoming an action error; the configured size is the page length for each display.
    PortalApplicationConfiguration config = (PortalApplicationConfiguration)ConfigurationFactory.getConfiguration(PortalApplicationConfiguration.class);
    int resultCount = config.getGlobalSearchResultsSize();
    try {
      // Pass the page parameter on to the view
      String page = request.getParameter("$p");
      // The page parameter is echoed back unchanged, possibly null.
      request.setAttribute("$p", page);

      // Get the query parameter
      String query = request.getParameter("query");
      if (query == null) {
        query = (String) request.getAttribute("query");
      }
      // Is this a new query?
      boolean isNewSearch = "true".equalsIgnoreCase(request
          .getParameter(KEY_NEW_SEARCH));
      // Where are you starting with querying in this search?
      String startIndex = request.getParameter(KEY_START_INDEX);
      // An empty or missing parameter falls back to an attribute, letting a forwarding action
      // supply the start index.
      if (startIndex == null || startIndex.equals("")) {
        startIndex = (String) request.getAttribute(KEY_START_INDEX);
      }
      int start = 0;
      // Any unparsable value, including null, starts at the first result: "20" gives 20, "abc" or
      // null gives 0.
      try {
        start = Integer.parseInt(startIndex);
      } catch (Exception e) {
        start = 0;
      }
      
      String keyResults = "globalsearchresults";
      IResultReader oldResults = (IResultReader) hs
          .getAttribute(keyResults);
      ISearcher searcher = SearcherFactory.createSearcher();

      // Stored results are reused unless the new-search flag is "true"; the current query is not
      // compared with them.
      ResultsAndItems resultsAndItems = getData(oldResults, isNewSearch, start, resultCount, searcher, query, currentUser.getUsername());
      // The reader is written back every time, replacing stale or closed results with the ones
      // just used.
      hs.setAttribute(keyResults, resultsAndItems.results);
      request.setAttribute(KEY_IS_FINAL_RESULT, resultsAndItems.results.isCountFinal());
      request.setAttribute(KEY_TOTAL_RESULT_COUNT, resultsAndItems.results.getCount());
      request.setAttribute(KEY_DISPLAY_COUNT, resultCount);
      request.setAttribute(KEY_QUERY, query);
      request.setAttribute(KEY_FOUND_ITEMS, resultsAndItems.items);
      request.setAttribute(KEY_START_INDEX, Integer.toString(start));
    } catch (Exception e) {
      LOG.error(e, e);
      addError(request, new ActionError("error.appian.ap.general"));
    }

    return mapping.findForward(FORWARD_SUCCESS);
  }
  
  protected ResultsAndItems getData(IResultReader oldResults, boolean isNewSearch, int start, int resultCount,
      ISearcher searcher, String query, String username) throws SearcherException {
    IResultReader results = oldResults;
    List items;
    try {
      // A fresh search runs when nothing is stored yet or a new search is requested.
      if (results == null || isNewSearch) {
        results = executeSearchQuery(searcher, query, username);
      }
      items = getItems(results, start, resultCount);
    } catch (AlreadyClosedException e) {
      // The previous results are no longer readable, so run the query again.
      results = executeSearchQuery(searcher, query, username);
      items = getItems(results, start, resultCount);
    }
    
    return new ResultsAndItems(results, items);
  }
  
  protected IResultReader executeSearchQuery(ISearcher searcher, String query, String username) throws SearcherException {
    return searcher.searchRawFiltered(query, username);
  }
  
  protected List getItems(IResultReader results, int start, int resultCount) {
    return results.getItems(start, resultCount);
  }

  /**
   * Pairs the reader to keep in the session with the items of the requested page, so getData can
   * return both.
   */
  public static class ResultsAndItems {
    public final IResultReader results;
    public final List items;
    
    public ResultsAndItems(IResultReader results, List items) {
      this.results = results;
      this.items = items;
    }
  }

}
