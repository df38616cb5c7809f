package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * List kept in comparator order, so that its digest does not depend on the order of the adds.
 */
class ListPopulator<T>
    implements Iterable<T>
{
  private final List<T> elements = new ArrayList<>();

  private final Comparator<? super T> comparator;

  private final boolean duplicatesAllowed;

  ListPopulator(final Comparator<? super T> comparator) {
    this.comparator = comparator;
    this.duplicatesAllowed = comparator.getClass().isAnnotationPresent(DuplicatesAllowed.class);
  }

  /**
   * Inserts after every element that does not sort after it, so ties stay in the order added. A
   * tie throws unless the comparator's class carries {@link DuplicatesAllowed}.
   */
  T add(final T element) {
    int i = this.elements.size();
    while (i > 0) {
      int result = this.comparator.compare(this.elements.get(i - 1), element);
      if (result == 0 && !this.duplicatesAllowed) {
        throw new IllegalArgumentException("Duplicate element: " + element);
      }
      if (result <= 0) {
        break;
      }
      i--;
    }
    this.elements.add(i, element);
    return element;
  }

  @Override
  public Iterator<T> iterator() {
    return this.elements.iterator();
  }
}
