package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the captured annotations: holds the element values in the order ASM reports them.
 */
abstract class AnnotationData
    implements ClassFileData
{
  // Recorded element values, digested in the order recorded
  final List<ClassFileData> values = new ArrayList<>();

  /**
   * Records one element value as an AnnotationVisitor reports it: a constant (name, value), an enum
   * (name, descriptor, value), a nested annotation (name, descriptor, its captured data) or an array
   * (name, its values as an array).
   *
   * @param name element name; null inside an array
   * @param value the value's parts, each one that {@link ClassFileDigest#putObjects} accepts
   */
  void addValue(final /*nullable*/ String name, final Object... value) {
    this.values.add(digest -> {
      digest.putString(name);
      digest.putObjects(value);
    });
  }
}
