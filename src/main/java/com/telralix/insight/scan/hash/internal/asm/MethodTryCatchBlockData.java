/*
 * Holds one try-catch block entry of a method, with start, end and handler labels kept in two sets
 * of fields, one per Label type. Each constructor fills its own set and nulls the other. digest
 * writes all six label fields followed by the caught type, so both variants produce the same
 * number of put calls.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;

/**
 * Captures try-catch block information within a method.
 */
class MethodTryCatchBlockData
    implements ClassFileData
{
  final Label asm71Start;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start;
  final Label asm71End;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end;
  final Label asm71Handler;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label handler;
  final String type;

  /**
   * This constructor is for v71 labels. type may be null, as the parameter is marked nullable.
   */
  MethodTryCatchBlockData(
      final Label asm71Start,
      final Label asm71End,
      final Label asm71Handler,
      final /*nullable*/ String type)
  {
    this.asm71Start = asm71Start;
    this.start = null;
    this.asm71End = asm71End;
    this.end = null;
    this.asm71Handler = asm71Handler;
    this.handler = null;
    this.type = type;
  }

  MethodTryCatchBlockData(
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label handler,
      final /*nullable*/ String type)
  {
    this.asm71Start = null;
    this.start = start;
    this.asm71End = null;
    this.end = end;
    this.asm71Handler = null;
    this.handler = handler;
    this.type = type;
  }

  /**
   * Labels are written in start, end, handler order, with the v71 field of each pair before the
   * other. type comes last.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putLabel(this.asm71Start);
    digest.putLabel(this.start);
    digest.putLabel(this.asm71End);
    digest.putLabel(this.end);
    digest.putLabel(this.asm71Handler);
    digest.putLabel(this.handler);
    digest.putString(this.type);
  }
}
