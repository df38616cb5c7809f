/*
 * Orders provides entries by service name alone, so entries with the same service compare as zero
 * whatever their providers.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link ModuleProvideData} objects.
 */
@DuplicatesAllowed
class ModuleProvideDataComparator
    implements Comparator<ModuleProvideData>
{
  @Override
  public int compare(final ModuleProvideData mp1, final ModuleProvideData mp2) {
    return DataDigestUtils.compareStrings(mp1.service, mp2.service);
  }
}
