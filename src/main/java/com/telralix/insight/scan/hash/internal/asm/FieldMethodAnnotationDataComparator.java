package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link FieldMethodAnnotationData} objects.
 */
class FieldMethodAnnotationDataComparator
    implements Comparator<FieldMethodAnnotationData>
{
  /**
   * Invisible annotations sort before visible ones, then by descriptor. An element holds at most one
   * annotation of a type, so a tie is a duplicate.
   */
  @Override
  public int compare(final FieldMethodAnnotationData o1, final FieldMethodAnnotationData o2) {
    int result = Boolean.compare(o1.visible, o2.visible);
    if (result == 0) {
      result = DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
    }
    return result;
  }
}
