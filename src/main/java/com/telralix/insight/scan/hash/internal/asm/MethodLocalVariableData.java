/*
 * Holds one local variable entry of a method and writes it to a ClassFileDigest. Each constructor
 * fills only the label fields of its own Label type and sets the other pair to null. digest writes
 * all four label fields, so an entry built from either type yields the same sequence of put calls.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;

/**
 * Captures local variable information within a method.
 */
class MethodLocalVariableData
    implements ClassFileData
{
  final String name;
  final String descriptor;
  final String signature;
  final Label asm71Start;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start;
  final Label asm71End;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end;
  final int index;

  /**
   * This constructor is for v71 labels; start and end of the other type are left null.
   */
  MethodLocalVariableData(
      final String name,
      final String descriptor,
      final /*nullable*/ String signature,
      final Label asm71Start,
      final Label asm71End,
      final int index)
  {
    this.name = name;
    this.descriptor = descriptor;
    this.signature = signature;
    this.asm71Start = asm71Start;
    this.start = null;
    this.asm71End = asm71End;
    this.end = null;
    this.index = index;
  }

  /**
   * This constructor is for the other shaded Label type; the v71 start and end are left null.
   */
  MethodLocalVariableData(
      final String name,
      final String descriptor,
      final /*nullable*/ String signature,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end,
      final int index)
  {
    this.name = name;
    this.descriptor = descriptor;
    this.signature = signature;
    this.asm71Start = null;
    this.start = start;
    this.asm71End = null;
    this.end = end;
    this.index = index;
  }

  /**
   * The label fields go in v71-start, start, v71-end, end order whichever constructor ran, and
   * index goes last through putShort.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putString(this.name);
    digest.putString(this.descriptor);
    digest.putString(this.signature);
    digest.putLabel(this.asm71Start);
    digest.putLabel(this.start);
    digest.putLabel(this.asm71End);
    digest.putLabel(this.end);
    digest.putShort(this.index);
  }
}
