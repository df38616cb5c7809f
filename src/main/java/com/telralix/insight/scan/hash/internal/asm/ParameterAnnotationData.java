package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Captures parameter annotation information for a class file.
 */
class ParameterAnnotationData
    extends AnnotationData
{
  static final Comparator<ParameterAnnotationData> COMPARATOR = new ParameterAnnotationDataComparator();

  // Parameter information
  final int parameterIndex;
  final String descriptor;
  final boolean visible;

  /**
   * Parameter annotation constructor
   *
   * @param parameterIndex parameter index
   * @param descriptor annotation descriptor
   * @param visible visibility flag
   */
  ParameterAnnotationData(final int parameterIndex, final String descriptor, final boolean visible) {
    this.parameterIndex = parameterIndex;
    this.descriptor = descriptor;
    this.visible = visible;
  }

  /**
   * Writes index, descriptor, visibility, then the inherited annotation values. This order is the
   * digest layout and must stay stable for digests to match.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putInt(this.parameterIndex);
    digest.putString(this.descriptor);
    digest.putBoolean(this.visible);
    digest.putData(this.values);
  }
}
