/*
 * Holds one requires, exports or opens entry for a module. The two package-level constructors
 * delegate to the private one: the first leaves modules null and the second leaves version null.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Captures module value information for a class file.
 */
class ModuleValueData
    implements ClassFileData
{
  static final Comparator<ModuleValueData> COMPARATOR = new ModuleValueDataComparator();

  final String name;
  final int access;
  final String[] modules;
  final String version;

  ModuleValueData(final String name, final String version, final int access) {
    this(name, access, null, version);
  }

  ModuleValueData(final String name, final int access, final /*nullable*/ String... modules) {
    this(name, access, modules, null);
  }

  private ModuleValueData(
      final String name,
      final int access,
      final /*nullable*/ String[] modules,
      final /*nullable*/ String version)
  {
    this.name = name;
    this.access = access;
    this.modules = modules;
    this.version = version;
  }

  /**
   * All four fields are written every time, including whichever of modules or version the
   * constructor left null.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putString(this.name);
    digest.putAccess(this.access);
    digest.putStringsSorted(this.modules);
    digest.putString(this.version);
  }

}
