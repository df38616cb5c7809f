/*
 * Orders methods by name, then descriptor, then index. Index decides only when name and descriptor
 * both tie, so equal entries with indexes 2 and 5 compare negative.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link MethodData} objects.
 */
class MethodDataComparator
    implements Comparator<MethodData>
{
  @Override
  public int compare(final MethodData o1, final MethodData o2) {
    int result = DataDigestUtils.compareStrings(o1.name, o2.name);
    if (result == 0) {
      result = DataDigestUtils.compareStrings(o1.descriptor, o2.descriptor);
      if (result == 0) {
        result = Integer.compare(o1.index, o2.index);
      }
    }
    return result;
  }
}
