/*
 * Tests that Relocation cuts the package off class names in JVM internal and dotted names, method
 * descriptors, generic signatures, method handles and ASM Type objects, while names under java/
 * and javax/ stay whole. Each test feeds literal inputs to one static method and compares the
 * result with a hand-written expected value. The handle and type cases run twice, once with the
 * shaded ASM classes and once with their v71 copies.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.junit.jupiter.api.Test;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Opcodes;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Tests {@link Relocation}.
 */
class RelocationTest
{
  @Test
  void normalizesNames() {
    assertEquals("Outer$Inner", Relocation.normalizeName("org/example/Outer$Inner"));
    assertEquals("java/util/List", Relocation.normalizeName("java/util/List"));
    assertEquals("javax/inject/Named", Relocation.normalizeName("javax/inject/Named"));
    // The kept prefix ends in a slash, so javafx/scene/Node counts as a foreign package and is cut
    // to Node.
    assertEquals("Node", Relocation.normalizeName("javafx/scene/Node"));
    // A name with an empty package before its slash comes back unchanged, and so does a blank
    // string on the next lines.
    assertEquals("/Foo", Relocation.normalizeName("/Foo"));
    assertNull(Relocation.normalizeName(null));
    assertEquals(" ", Relocation.normalizeName(" "));
    assertEquals("Foo", Relocation.normalizeDottedName("org.example.Foo"));
    assertEquals("java.util.List", Relocation.normalizeDottedName("java.util.List"));

    String[] names = {"org/example/Foo", null, "java/lang/String"};
    assertArrayEquals(
        new String[] {"Foo", null, "java/lang/String"}, Relocation.normalizeNames(names));
    // The input array still holds the full name afterwards, so normalizeNames fills a new array
    // and leaves nulls in place.
    assertEquals("org/example/Foo", names[0]);
  }

  @Test
  void normalizesDescriptorsAndSignatures() {
    assertEquals(
        "(LFoo;[LBar;I)Ljava/util/List;",
        Relocation.normalizeDesc("(Lorg/example/Foo;[Lcom/acme/Bar;I)Ljava/util/List;"));
    // Every L...; reference is rewritten, even inside type arguments, and the owner of an inner
    // class (com/acme/Outer becomes Outer) keeps its .Inner suffix and its type variable TT;.
    assertEquals(
        "<T:Ljava/lang/Object;>Ljava/util/Map<LKey;Ljava/util/List<LOuter<TT;>.Inner;>;>;",
        Relocation.normalizeDesc(
            "<T:Ljava/lang/Object;>Ljava/util/Map<Lorg/example/Key;"
                + "Ljava/util/List<Lcom/acme/Outer<TT;>.Inner;>;>;"));
    assertNull(Relocation.normalizeDesc(null));
  }

  @Test
  void normalizesHandlesAndTypesOfBothForms() {
    assertEquals(
        new Handle(Opcodes.H_INVOKESTATIC, "Foo", "bar", "(LBaz;)V", true),
        Relocation.normalizeHandle(
            new Handle(Opcodes.H_INVOKESTATIC, "org/example/Foo", "bar", "(Lorg/example/Baz;)V", true)));
    // The owner java/lang/Foo is kept, but the field descriptor's org/example/Baz is still cut to
    // Baz.
    assertEquals(
        new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Handle(
            Opcodes.H_GETFIELD, "java/lang/Foo", "x", "LBaz;", false),
        Relocation.normalizeHandle(
            new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Handle(
                Opcodes.H_GETFIELD, "java/lang/Foo", "x", "Lorg/example/Baz;", false)));

    assertEquals(Type.getObjectType("Foo"), Relocation.normalizeType(Type.getObjectType("org/example/Foo")));
    assertEquals(Type.getMethodType("(LFoo;)V"), Relocation.normalizeType(Type.getMethodType("(Lorg/example/Foo;)V")));
    Type array = Type.getType("[Lorg/example/Foo;");
    // assertSame shows array types come back as the same instance, with their element class name
    // left whole.
    assertSame(array, Relocation.normalizeType(array));

    assertEquals(
        org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type.getObjectType("Foo"),
        Relocation.normalizeType(
            org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type.getObjectType("org/example/Foo")));
    assertEquals(
        org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type.getMethodType("()LFoo;"),
        Relocation.normalizeType(
            org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type.getMethodType("()Lorg/example/Foo;")));
    org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type asm71Array =
        org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type.getType("[[I");
    assertSame(asm71Array, Relocation.normalizeType(asm71Array));
  }
}
