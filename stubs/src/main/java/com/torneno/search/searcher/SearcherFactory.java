// Stand-in for the platform's searcher factory: searches the pages the user may view, by name and description.
package com.torneno.search.searcher;

import com.torneno.services.WebServiceContextFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.portal.PageInfo;

import java.util.Arrays;
import java.util.List;

public class SearcherFactory {

  public static ISearcher createSearcher() {
    return (query, username) -> {
      List<Object> found = Arrays.asList(ServiceLocator
          .getPageNavigationService(WebServiceContextFactory.getServiceContext(username))
          .findPagesPaging(query, 0, -1, PageInfo.SORT_BY_NAME, Constants.SORT_ORDER_ASCENDING).getResults());
      return new IResultReader() {
        public boolean isCountFinal() {
          return true;
        }

        public int getCount() {
          return found.size();
        }

        public List getItems(int start, int count) {
          int from = Math.min(Math.max(start, 0), found.size());
          return found.subList(from, Math.min(from + Math.max(count, 0), found.size()));
        }
      };
    };
  }
}
