package com.telralix.insight.scan.hash.internal.asm;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.signature.SignatureReader;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.signature.SignatureWriter;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Handle;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type;

/**
 * Type name relocation utility.
 *
 * Names outside the {@code java} and {@code javax} packages are reduced to their simple name.
 */
public class Relocation
{
  /**
   * Rewrites every class, inner class, formal type parameter and type variable name through
   * normalizeName. The inherited writer rebuilds the rest of the signature.
   */
  private static class NormalizingSignatureWriter
      extends SignatureWriter
  {
    @Override
    public void visitClassType(final String name) {
      super.visitClassType(Relocation.normalizeName(name));
    }

    @Override
    public void visitFormalTypeParameter(final String name) {
      super.visitFormalTypeParameter(Relocation.normalizeName(name));
    }

    @Override
    public void visitInnerClassType(final String name) {
      super.visitInnerClassType(Relocation.normalizeName(name));
    }

    @Override
    public void visitTypeVariable(final String name) {
      super.visitTypeVariable(Relocation.normalizeName(name));
    }
  }

  /**
   * Normalize the specified type name.
   *
   * @param name type name
   * @return normalized name
   */
  public static String normalizeName(final /*nullable*/ String name) {
    return normalizeName(name, '/');
  }

  /**
   * Normalize the specified type name.
   *
   * <p>Note:This method is similar to {@link #normalizeName(String)} except the specified
   * dot-delimited name is normalized.</p>
   *
   * @param name type name
   * @return normalized name
   */
  public static String normalizeDottedName(final /*nullable*/ String name) {
    return normalizeName(name, '.');
  }

  /**
   * Normalize the specified type name.
   *
   * @param name type name
   * @param separator delimiter for package and class references
   * @return normalized name
   */
  private static String normalizeName(final /*nullable*/ String name, final char separator) {
    // Null and blank names come back untouched. A blank name is not trimmed.
    if (name == null || "".equals(name.trim())) {
      return name;
    }

    // Only the exact java and javax packages are kept, so "javafx/scene/Node" still becomes
    // "Node".
    if (name.startsWith("java" + separator) || name.startsWith("javax" + separator)) {
      return name;
    }

    // Keeps the part after the last separator, so "org/example/Outer$Inner" gives "Outer$Inner". A
    // separator only at position 0 leaves the name unchanged.
    int idx = name.lastIndexOf(separator);
    return idx > 0 ? name.substring(idx + 1) : name;
  }

  /**
   * Normalize the specified array of type names.
   *
   * @param names type names
   * @return normalized names
   */
  public static String[] normalizeNames(final /*nullable*/ String[] names) {
    // Null or empty input is returned as the same array. Otherwise a new array is built and the
    // input is left unmodified. Null elements stay null.
    if (names == null || names.length == 0) {
      return names;
    }

    String[] result = new String[names.length];
    for (int i = 0; i < names.length; i++) {
      result[i] = normalizeName(names[i]);
    }
    return result;
  }

  /**
   * Normalize the specified descriptor.
   *
   * @param desc type descriptor
   * @return normalized descriptor
   */
  public static String normalizeDesc(final /*nullable*/ String desc) {
    // Works on both descriptors and generic signatures: "(Lorg/example/Foo;)Ljava/util/List;"
    // becomes "(LFoo;)Ljava/util/List;". Null and blank input is returned as given.
    if (desc == null || "".equals(desc.trim())) {
      return desc;
    }

    SignatureReader sr = new SignatureReader(desc);
    NormalizingSignatureWriter sw = new NormalizingSignatureWriter();
    sr.accept(sw);

    return sw.toString();
  }

  /**
   * Normalize the specified handle.
   *
   * @param handle handle
   * @return normalized handle
   */
  public static /*nullable*/ Handle normalizeHandle(
      final /*nullable*/ Handle handle)
  {
    if (handle == null) {
      return null;
    }

    // Only owner and descriptor are normalized. Tag, member name and interface flag are copied
    // into a new Handle.
    return new Handle(
        handle.getTag(),
        normalizeName(handle.getOwner()),
        handle.getName(),
        normalizeDesc(handle.getDesc()),
        handle.isInterface());
  }

  /**
   * Normalize the specified handle.
   *
   * @param handle handle
   * @return normalized handle
   */
  public static /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle normalizeHandle(
    final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle handle)
  {
    if (handle == null) {
      return null;
    }

    return new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle(
            handle.getTag(),
            normalizeName(handle.getOwner()),
            handle.getName(),
            normalizeDesc(handle.getDesc()),
            handle.isInterface());
  }

  /**
   * Normalize the specified type.
   *
   * @param type type
   * @return normalized type
   */
  public static /*nullable*/ Type normalizeType(
      final /*nullable*/ Type type)
  {
    if (type == null) {
      return null;
    }

    // Only object and method types are rewritten. Arrays, primitives and other sorts come back as
    // the same instance.
    switch (type.getSort()) {
      case Type.OBJECT:
        return Type.getObjectType(normalizeName(type.getInternalName()));
      case Type.METHOD:
        return Type.getMethodType(normalizeDesc(type.getDescriptor()));
      default:
        return type;
    }
  }

  /**
   * Normalize the specified type.
   *
   * @param type type
   * @return normalized type
   */
  public static /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type normalizeType(
          final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type type)
  {
    if (type == null) {
      return null;
    }

    // Same rules as the asm71 overload above.
    switch (type.getSort()) {
      case org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type.OBJECT:
        return org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type.getObjectType(
            normalizeName(type.getInternalName()));
      case org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type.METHOD:
        return org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type.getMethodType(
            normalizeDesc(type.getDescriptor()));
      default:
        return type;
    }
  }
}
