package com.telralix.insight.scan.hash.internal.asm;

/**
 * Captures the default value of an annotation interface's method.
 */
class DefaultAnnotationData
    extends AnnotationData
{
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putData(this.values);
  }
}
