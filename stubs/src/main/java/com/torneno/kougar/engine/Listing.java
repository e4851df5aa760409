// Stand-in for the platform's paging of query results: sort, cut a batch, count.
package com.torneno.kougar.engine;

import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.portal.PageInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

final class Listing {

  private Listing() {
  }

  /**
   * Sorts the items (sort order 1 is descending), then keeps the batch from startIndex: batch size
   * -1 means all, 0 none. The results are an array of exactly the given type; the available items
   * count all of them.
   */
  static <T> ResultPage page(List<T> items, Comparator<? super T> order, Integer sortOrder, int startIndex,
      int batchSize, Class<T> type) {
    List<T> sorted = new ArrayList<T>(items);
    if (order != null) {
      sorted.sort(order);
    }
    if (Constants.SORT_ORDER_DESCENDING.equals(sortOrder)) {
      Collections.reverse(sorted);
    }
    int from = Math.min(Math.max(startIndex, 0), sorted.size());
    int to = batchSize < 0 ? sorted.size() : Math.min(sorted.size(), from + batchSize);
    return new ResultPage(toArray(sorted.subList(from, to), type), sorted.size());
  }

  @SuppressWarnings("unchecked")
  static <T> T[] toArray(List<T> items, Class<T> type) {
    return items.toArray((T[]) Array.newInstance(type, items.size()));
  }

  /** Nulls first. */
  static <T, K extends Comparable<? super K>> Comparator<T> by(Function<T, K> key) {
    return Comparator.comparing(key, Comparator.nullsFirst(Comparator.<K>naturalOrder()));
  }

  /** The order of page summaries for a PageInfo.SORT_BY_* property; by id when unknown. */
  static Comparator<PageInfo> pageInfoOrder(Integer sortProperty) {
    int property = sortProperty == null ? 0 : sortProperty.intValue();
    switch (property) {
      case 1:
        return by(PageInfo::getName);
      case 2:
        return by(PageInfo::getDescription);
      case 3:
        return by(PageInfo::getCreator);
      case 4:
        return by(PageInfo::getModifier);
      case 5:
        return Listing.<PageInfo, Date>by(PageInfo::getDateCreated).thenComparing(by(PageInfo::getId));
      case 6:
        return Listing.<PageInfo, Date>by(PageInfo::getDateModified).thenComparing(by(PageInfo::getId));
      case 7:
        return by(PageInfo::getCategoryId);
      case 8:
        return by(PageInfo::getGroup);
      default:
        return by(PageInfo::getId);
    }
  }
}
