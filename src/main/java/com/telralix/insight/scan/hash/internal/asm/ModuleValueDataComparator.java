/*
 * Orders module value entries by name only, so two entries with the same name but different access
 * or modules compare as zero.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link ModuleValueData} objects.
 */
@DuplicatesAllowed
class ModuleValueDataComparator
    implements Comparator<ModuleValueData>
{
  @Override
  public int compare(final ModuleValueData md1, final ModuleValueData md2) {
    return DataDigestUtils.compareStrings(md1.name, md2.name);
  }
}
