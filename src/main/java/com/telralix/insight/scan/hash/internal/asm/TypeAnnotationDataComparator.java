package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link TypeAnnotationData} objects.
 */
@DuplicatesAllowed
class TypeAnnotationDataComparator
    implements Comparator<TypeAnnotationData>
{
  /**
   * Orders by visibility, descriptor, typeRef, then type path. Two equal annotations on two
   * instructions tie.
   */
  @Override
  public int compare(final TypeAnnotationData ta1, final TypeAnnotationData ta2) {
    int result = Boolean.compare(ta1.visible, ta2.visible);
    if (result == 0) {
      result = DataDigestUtils.compareStrings(ta1.descriptor, ta2.descriptor);
      if (result == 0) {
        result = Integer.compare(ta1.typeRef, ta2.typeRef);
        if (result == 0) {
          // As in LocalVariableAnnotationDataComparator: the asm71 paths decide whenever either
          // side has one.
          if (ta1.asm71TypePath == null && ta2.asm71TypePath == null) {
            result = DataDigestUtils.compareTypePaths(ta1.typePath, ta2.typePath);
          }
          else {
            result = DataDigestUtils.compareTypePaths(ta1.asm71TypePath, ta2.asm71TypePath);
          }
        }
      }
    }
    return result;
  }
}
