/*
 * Orders local variable annotations by visibility, descriptor, type reference, type path, index
 * array, start labels and end labels in turn, moving to the next key only when the current one
 * ties.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

/**
 * Compares {@link LocalVariableAnnotationData} objects.
 */
@DuplicatesAllowed
class LocalVariableAnnotationDataComparator
    implements Comparator<LocalVariableAnnotationData>
{
  @Override
  public int compare(final LocalVariableAnnotationData la1, final LocalVariableAnnotationData la2) {
    // Boolean.compare puts false before true, so an invisible annotation orders ahead of a visible
    // one.
    int result = Boolean.compare(la1.visible, la2.visible);
    if (result == 0) {
      result = DataDigestUtils.compareStrings(la1.descriptor, la2.descriptor);
      if (result == 0) {
        result = Integer.compare(la1.typeRef, la2.typeRef);
        if (result == 0) {
          // The v71 type paths are compared whenever either side has one, and the other type paths
          // only when both lack it; so if only la1 holds a v71 path, it is compared against la2's
          // null v71 path. Start and end labels follow the same rule below.
          if (la1.asm71TypePath == null && la2.asm71TypePath == null) {
            result = DataDigestUtils.compareTypePaths(la1.typePath, la2.typePath);
          }
          else {
            result = DataDigestUtils.compareTypePaths(la1.asm71TypePath, la2.asm71TypePath);
          }
          if (result == 0) {
            result = DataDigestUtils.compareIntArrays(la1.index, la2.index);
            if (result == 0) {
              if (la1.asm71Start == null && la2.asm71Start == null) {
                result = DataDigestUtils.compareLabelArrays(la1.start, la2.start);
              }
              else {
                result = DataDigestUtils.compareLabelArrays(la1.asm71Start, la2.asm71Start);
              }
              if (result == 0) {
                if (la1.asm71End == null && la2.asm71End == null) {
                  result = DataDigestUtils.compareLabelArrays(la1.end, la2.end);
                }
                else {
                  result = DataDigestUtils.compareLabelArrays(la1.asm71End, la2.asm71End);
                }
              }
            }
          }
        }
      }
    }
    return result;
  }
}
