// Stand-in for the platform's list that keeps its elements in comparator order.
package com.torneno.util.collections;

import java.util.AbstractList;
import java.util.Comparator;
import java.util.List;

/**
 * A view of a list that inserts every added element at its sorted place; an index given to add
 * or set is not kept.
 */
public class SortedList<E> extends AbstractList<E> {

  private final List<E> list;
  private final Comparator<? super E> comparator;

  protected SortedList(List<E> list, Comparator<? super E> comparator) {
    this.list = list;
    this.comparator = comparator;
    list.sort(comparator);
  }

  /** Sorts the list and returns a sorted view of it. */
  public static <E> List<E> decorate(List<E> list, Comparator<? super E> comparator) {
    return new SortedList<E>(list, comparator);
  }

  @Override
  public E get(int index) {
    return list.get(index);
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public void add(int index, E element) {
    int position = 0;
    while (position < list.size() && comparator.compare(list.get(position), element) <= 0) {
      position++;
    }
    list.add(position, element);
    modCount++;
  }

  @Override
  public E set(int index, E element) {
    E previous = remove(index);
    add(element);
    return previous;
  }

  @Override
  public E remove(int index) {
    modCount++;
    return list.remove(index);
  }
}
