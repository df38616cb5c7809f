package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.ToIntFunction;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath;

/**
 * Null-safe comparisons for the data comparators. Null sorts first.
 */
class DataDigestUtils
{
  /**
   * Orders strings; equal strings tie and are kept as duplicates.
   */
  @DuplicatesAllowed
  private static class DuplicatableStringComparator
      implements Comparator<String>
  {
    @Override
    public int compare(final String s1, final String s2) {
      return compareStrings(s1, s2);
    }
  }

  static final Comparator<String> DUPLICATABLE_STRING_COMPARATOR = new DuplicatableStringComparator();

  private DataDigestUtils() {
  }

  static int compareStrings(final /*nullable*/ String s1, final /*nullable*/ String s2) {
    if (s1 == null || s2 == null) {
      return Boolean.compare(s1 != null, s2 != null);
    }
    return s1.compareTo(s2);
  }

  /**
   * Orders by length, then element by element.
   */
  static int compareIntArrays(final /*nullable*/ int[] a1, final /*nullable*/ int[] a2) {
    if (a1 == null || a2 == null) {
      return Boolean.compare(a1 != null, a2 != null);
    }
    int result = Integer.compare(a1.length, a2.length);
    for (int i = 0; result == 0 && i < a1.length; i++) {
      result = Integer.compare(a1[i], a2[i]);
    }
    return result;
  }

  /**
   * Type paths are compared by their string form.
   */
  static int compareTypePaths(final /*nullable*/ TypePath tp1, final /*nullable*/ TypePath tp2) {
    return compareStrings(Objects.toString(tp1, null), Objects.toString(tp2, null));
  }

  static int compareTypePaths(
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath tp1,
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath tp2)
  {
    return compareStrings(Objects.toString(tp1, null), Objects.toString(tp2, null));
  }

  static int compareLabelArrays(final /*nullable*/ Label[] a1, final /*nullable*/ Label[] a2) {
    return compareLabelArrays(a1, a2, Label::getOffset);
  }

  static int compareLabelArrays(
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] a1,
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label[] a2)
  {
    return compareLabelArrays(
        a1, a2, org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label::getOffset);
  }

  /**
   * Orders by count, then by offset where both labels are resolved. Unresolved labels tie, as their
   * identity must not decide the order.
   */
  private static <L> int compareLabelArrays(
      final /*nullable*/ L[] a1,
      final /*nullable*/ L[] a2,
      final ToIntFunction<L> offset)
  {
    if (a1 == null || a2 == null) {
      return Boolean.compare(a1 != null, a2 != null);
    }
    int result = Integer.compare(a1.length, a2.length);
    for (int i = 0; result == 0 && i < a1.length; i++) {
      try {
        result = Integer.compare(offset.applyAsInt(a1[i]), offset.applyAsInt(a2[i]));
      }
      catch (IllegalStateException e) {
        // Not resolved on one side: a tie.
      }
    }
    return result;
  }
}
