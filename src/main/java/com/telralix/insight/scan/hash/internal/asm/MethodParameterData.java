/*
 * Holds a method parameter's name and access flags and writes them, name first, to a
 * ClassFileDigest when digest is called.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * Captures parameter information for a class method.
 */
class MethodParameterData
    implements ClassFileData
{
  final String name;

  final int access;

  MethodParameterData(final String name, final int access) {
    this.name = name;
    this.access = access;
  }

  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putString(this.name);
    digest.putAccess(this.access);
  }
}
