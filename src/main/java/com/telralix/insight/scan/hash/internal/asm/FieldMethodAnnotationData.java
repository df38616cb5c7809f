package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Captures field and method annotation information for a class file.
 */
class FieldMethodAnnotationData
    extends AnnotationData
{
  static final Comparator<FieldMethodAnnotationData> COMPARATOR = new FieldMethodAnnotationDataComparator();

  final String descriptor;
  final boolean visible;

  /**
   * Field or method annotation constructor
   *
   * @param descriptor annotation descriptor
   * @param visible visibility flag
   */
  FieldMethodAnnotationData(final String descriptor, final boolean visible) {
    this.descriptor = descriptor;
    this.visible = visible;
  }

  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putString(this.descriptor);
    digest.putBoolean(this.visible);
    digest.putData(this.values);
  }
}
