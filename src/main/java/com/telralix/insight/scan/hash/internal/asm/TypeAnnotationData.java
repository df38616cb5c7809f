package com.telralix.insight.scan.hash.internal.asm;

import java.util.Comparator;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath;

/**
 * Captures type annotation information for a class file.
 */
class TypeAnnotationData
    extends AnnotationData
{
  static final Comparator<TypeAnnotationData> COMPARATOR = new TypeAnnotationDataComparator();

  // Type information
  final int typeRef;
  /**
   * Each constructor sets only the type path field of its own ASM type and leaves the other null.
   * Both are null when the annotation targets typeRef as a whole.
   */
  final TypePath asm71TypePath;
  final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath typePath;
  final String descriptor;
  final boolean visible;

  /**
   * Type-annotation constructor
   *
   * @param typeRef a reference to the annotated type
   * @param asm71TypePath the path to the annotated type argument, wildcard bound, array
   * element type, or static inner type within 'typeRef'. May be
   * {@literal null} if the annotation targets 'typeRef' as a whole.
   * @param descriptor the class descriptor of the annotation class
   * @param visible {@literal true} if the annotation is visible at runtime
   */
  TypeAnnotationData(
      final int typeRef,
      final TypePath asm71TypePath,
      final String descriptor,
      final boolean visible)
  {
    this.typeRef = typeRef;
    this.asm71TypePath = asm71TypePath;
    this.typePath = null;
    this.descriptor = descriptor;
    this.visible = visible;
  }

  TypeAnnotationData(
          final int typeRef,
          final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath typePath,
          final String descriptor,
          final boolean visible)
  {
    this.typeRef = typeRef;
    this.asm71TypePath = null;
    this.typePath = typePath;
    this.descriptor = descriptor;
    this.visible = visible;
  }

  /**
   * Both type path slots are always written, so either constructor yields the same layout. The
   * field order here is the digest layout.
   */
  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putInt(this.typeRef);
    digest.putTypePath(this.asm71TypePath);
    digest.putTypePath(this.typePath);
    digest.putString(this.descriptor);
    digest.putBoolean(this.visible);
    digest.putData(this.values);
  }
}
