/*
 * Holds one local-variable type annotation as reported by an ASM method visitor: the packed type
 * reference, an optional type path, parallel arrays of start labels, end labels and local slot
 * indexes (one entry per live range), the annotation descriptor and its visibility, plus the
 * element values gathered through AnnotationData. One constructor takes the asm71 types and the
 * other the plain ASM types, and digest folds every field into a ClassFileDigest after the fields
 * that identify the annotation.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath;

/**
 * Captures local variable annotation information for a class method.
 */
class LocalVariableAnnotationData
    extends AnnotationData
{
  /**
   * Shared comparator for these captures; ClassFileDigestTest checks that it ties unresolved
   * labels whatever their identity, orders by label count, and orders resolved labels by offset.
   */
  static final Comparator<LocalVariableAnnotationData> COMPARATOR = new LocalVariableAnnotationDataComparator();

  /**
   * Packed type reference; the tests use 0x40000000, with the target sort in the high byte.
   */
  final int typeRef;
  /**
   * Each constructor sets only the type path and label ranges of its own ASM type and leaves the
   * others null.
   */
  final TypePath asm71TypePath;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath typePath;
  final Label[] asm71Start;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] start;
  final Label[] asm71End;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] end;
  /**
   * Local variable slot for each range, matched by position to the entries of the start and end
   * arrays.
   */
  final int[] index;
  final String descriptor;
  final boolean visible;

  LocalVariableAnnotationData(
      final int typeRef,
      final /*nullable*/ TypePath asm71TypePath,
      final Label[] asm71Start,
      final Label[] asm71End,
      final int[] index,
      final String descriptor,
      final boolean visible)
  {
    this.typeRef = typeRef;
    this.asm71TypePath = asm71TypePath;
    // Final fields must be assigned in every constructor, so the plain ASM slots are set to null
    // explicitly here.
    this.typePath = null;
    this.asm71Start = asm71Start;
    this.start = null;
    this.asm71End = asm71End;
    this.end = null;
    this.index = index;
    this.descriptor = descriptor;
    this.visible = visible;
  }

  LocalVariableAnnotationData(
      final int typeRef,
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath typePath,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] start,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] end,
      final int[] index,
      final String descriptor,
      final boolean visible)
  {
    this.typeRef = typeRef;
    this.asm71TypePath = null;
    this.typePath = typePath;
    this.asm71Start = null;
    this.start = start;
    this.asm71End = null;
    this.end = end;
    this.index = index;
    this.descriptor = descriptor;
    this.visible = visible;
  }

  /**
   * Every slot of both ASM types is written, so either constructor yields the same layout.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putInt(this.typeRef);
    digest.putTypePath(this.asm71TypePath);
    digest.putTypePath(this.typePath);
    // Writes one array of five slots, each a nested array or a null mark; labels are numbered as
    // they first appear, so start {A}, end {A} writes 0, 0 while start {A}, end {B} writes 0, 1.
    digest.putObjects(this.asm71Start, this.start, this.asm71End, this.end, this.index);
    digest.putString(this.descriptor);
    digest.putBoolean(this.visible);
    digest.putData(this.values);
  }
}
