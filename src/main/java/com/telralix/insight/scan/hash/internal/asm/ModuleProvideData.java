/*
 * Holds one provides entry, a service name and its provider names. The comparator looks only at
 * the service, while digest writes the providers through putStringsSorted.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Captures module provides information for a class file.
 */
class ModuleProvideData
    implements ClassFileData
{
  static final Comparator<ModuleProvideData> COMPARATOR = new ModuleProvideDataComparator();

  final String service;
  final String[] providers;

  public ModuleProvideData(final String service, final /*nullable*/ String... providers) {
    this.service = service;
    this.providers = providers;
  }

  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putString(this.service);
    digest.putStringsSorted(this.providers);
  }

}
