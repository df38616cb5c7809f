/*
 * Checks that a method capture and a module capture digest the same whatever order their parts are
 * added in, yet change when any content changes, and checks the ClassFileDigest rules this rests
 * on: kind and length marks, label numbering by first appearance, sorted copies and null marks. It
 * also checks that ListPopulator rejects ties only for comparators without DuplicatesAllowed, and
 * the key order of several comparators. The helpers build captures directly through their add
 * methods and hash them with digestOf, which wraps the capture in putData.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.ClassWriter;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.MethodVisitor;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Opcodes;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tests the method and module digests and the rules of {@link ClassFileDigest} they rest on.
 */
class ClassFileDigestTest
{
  @Test
  void methodDigestIgnoresVisitOrderButNotContent() {
    // Baseline digest: value 1, type path "[", and the local-variable annotation ending at the end
    // label.
    String digest = methodDigest(false, 1, "[", false);
    // Reverses the throws clause and all eleven annotation adds; the digest must not change, so
    // every list the method holds must come out in the same order.
    assertEquals(digest, methodDigest(true, 1, "[", false));
    // Only the element value of the Named annotation changes, from 1 to 2.
    assertNotEquals(digest, methodDigest(false, 2, "[", false));
    // Only the type path string of the first type annotation changes.
    assertNotEquals(digest, methodDigest(false, 1, "*", false));
    // The annotation's end label becomes the start label; since labels are numbered by first
    // appearance, one shared label and two distinct labels give different numbers.
    assertNotEquals(digest, methodDigest(false, 1, "[", true));
  }

  @Test
  void moduleDigestIgnoresDeclarationOrderButNotContent() {
    // Runs the nine module adds forward and reversed; the digests must match.
    assertEquals(moduleDigest(false, "b"), moduleDigest(true, "b"));
    assertNotEquals(moduleDigest(false, "b"), moduleDigest(false, "c"));
  }

  @Test
  void labelsAreNumberedByFirstAppearance() {
    // Each call builds fresh Label objects, so equal digests show label identity never reaches the
    // digest.
    assertEquals(jumpDigest(false), jumpDigest(false));
    // The two captures differ only in which of the two added labels the GOTO names.
    assertNotEquals(jumpDigest(false), jumpDigest(true));
  }

  @Test
  void eachPutIsMarkedWithItsKindAndLength() {
    // The length prefix keeps these apart: "ab","c" writes S 0002 ab S 0001 c, while "a","bc"
    // writes S 0001 a S 0002 bc.
    assertNotEquals(
        digestOf(d -> { d.putString("ab"); d.putString("c"); }),
        digestOf(d -> { d.putString("a"); d.putString("bc"); }));
    // Without the length, a string holding the string mark would read as two strings.
    assertNotEquals(
        digestOf(d -> d.putString("aSb")), digestOf(d -> { d.putString("a"); d.putString("b"); }));
    // The cast passes the whole array as one vararg, giving an outer array of length 1 holding a
    // two-element array; the other call gives length 2, holding a one-element array and a string.
    assertNotEquals(
        digestOf(d -> d.putObjects(new Object[] {"a"}, "b")),
        digestOf(d -> d.putObjects((Object) new Object[] {"a", "b"})));
    ClassFileData nested = d -> d.putInt(1);
    // The brace marks of putData keep nesting apart: the first writes ( { S s { I 1 } } ), the
    // second ( { S s } { I 1 } ).
    assertNotEquals(
        digestOf(d -> d.putData(Arrays.<ClassFileData>asList(e -> { e.putString("s"); e.putData(nested); }))),
        digestOf(d -> d.putData(Arrays.<ClassFileData>asList(e -> e.putString("s"), nested))));
    // A null string writes the mark N, while "" writes S with length 0.
    assertNotEquals(digestOf(d -> d.putString(null)), digestOf(d -> d.putString("")));
    // Integer and Long are told apart by the class name written for each boxed value.
    assertNotEquals(digestOf(d -> d.putObjects(1)), digestOf(d -> d.putObjects(1L)));
    // Puts are not reordered by the digest itself; order independence comes only from the sorted
    // lists.
    assertNotEquals(
        digestOf(d -> { d.putInt(1); d.putBoolean(true); }),
        digestOf(d -> { d.putBoolean(true); d.putInt(1); }));
  }

  @Test
  void sortedPutsKeepTheCallersArrayAndNullSlotsKeepTheirPlace() {
    // The providers are passed in reverse order and must digest the same as the sorted call.
    String[] providers = {"b", "a"};
    assertEquals(digestOf(new ModuleProvideData("S", providers)), digestOf(new ModuleProvideData("S", "a", "b")));
    // The caller's array must still read b, a after digesting.
    assertArrayEquals(new String[] {"b", "a"}, providers);
    // Null writes N, while an empty array writes an array mark with length 0.
    assertNotEquals(digestOf(d -> d.putStringsSorted(null)), digestOf(d -> d.putStringsSorted(new String[0])));

    // All other arguments are equal and both sides use fresh labels, yet the digests must differ
    // between the two ASM label types.
    assertNotEquals(
        digestOf(new MethodLocalVariableData("x", "I", null, new Label(), new Label(), 1)),
        digestOf(new MethodLocalVariableData(
            "x", "I", null, new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label(),
            new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label(), 1)));
  }

  @Test
  void listPopulatorRejectsTiesUnlessDuplicatesAllowed() {
    // The FieldMethodAnnotationData comparator lacks DuplicatesAllowed, so an equal descriptor and
    // visibility is a tie that add rejects.
    ListPopulator<FieldMethodAnnotationData> annotations = new ListPopulator<>(FieldMethodAnnotationData.COMPARATOR);
    annotations.add(new FieldMethodAnnotationData("LA;", true));
    assertThrows(IllegalArgumentException.class, () -> annotations.add(new FieldMethodAnnotationData("LA;", true)));

    ListPopulator<ModuleValueData> requires = new ListPopulator<>(ModuleValueData.COMPARATOR);
    // Trace through add: z gives [z]; m 1 sorts before z and goes to the front; m 2 sorts before z
    // but not before m 1, giving [m 1, m 2, z].
    ModuleValueData z = requires.add(new ModuleValueData("z", "1", 0));
    ModuleValueData first = requires.add(new ModuleValueData("m", "1", 0));
    ModuleValueData second = requires.add(new ModuleValueData("m", "2", 0));
    List<ModuleValueData> ordered = new ArrayList<>();
    requires.forEach(ordered::add);
    assertEquals(Arrays.asList(first, second, z), ordered);
  }

  @Test
  void comparatorsOrderByTheirKeys() {
    // Visibility decides before the descriptor: invisible LZ; sorts before visible LA;.
    assertTrue(FieldMethodAnnotationData.COMPARATOR.compare(
        new FieldMethodAnnotationData("LZ;", false), new FieldMethodAnnotationData("LA;", true)) < 0);
    assertTrue(FieldMethodAnnotationData.COMPARATOR.compare(
        new FieldMethodAnnotationData("LA;", true), new FieldMethodAnnotationData("LB;", true)) < 0);

    // Visibility decides before typeRef: invisible with typeRef 1 sorts before visible with
    // typeRef 0.
    assertTrue(TypeAnnotationData.COMPARATOR.compare(
        new TypeAnnotationData(1, (TypePath) null, "LA;", false),
        new TypeAnnotationData(0, (TypePath) null, "LA;", true)) < 0);
    // Descriptor decides before typeRef: LB; with typeRef 0 sorts after LA; with typeRef 1.
    assertTrue(TypeAnnotationData.COMPARATOR.compare(
        new TypeAnnotationData(0, (TypePath) null, "LB;", true),
        new TypeAnnotationData(1, (TypePath) null, "LA;", true)) > 0);
    assertTrue(TypeAnnotationData.COMPARATOR.compare(
        new TypeAnnotationData(0, (TypePath) null, "LA;", true),
        new TypeAnnotationData(1, (TypePath) null, "LA;", true)) < 0);
    // The asm71 path decides whenever either side has one, and null sorts first.
    assertTrue(TypeAnnotationData.COMPARATOR.compare(
        new TypeAnnotationData(0, TypePath.fromString("*"), "LA;", true),
        new TypeAnnotationData(
            0, org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath.fromString("["), "LA;", true)) < 0);

    // Unresolved labels tie whatever their identity; the count still orders.
    Label label = new Label();
    // Neither label has been visited, so reading its offset throws and the comparison falls back
    // to a tie.
    assertEquals(0, LocalVariableAnnotationData.COMPARATOR.compare(
        localVariableAnnotation(label, label), localVariableAnnotation(new Label(), new Label())));
    // Start arrays tie; end arrays of one and two labels order by count.
    assertTrue(LocalVariableAnnotationData.COMPARATOR.compare(
        localVariableAnnotation(label, label), localVariableAnnotation(label, label, label)) < 0);
    // Resolved labels order by offset.
    MethodVisitor code = new ClassWriter(0).visitMethod(0, "m", "()V", null, null);
    // Visiting labels in a method writer resolves their offsets: label at 0, then the one-byte
    // NOP, then second at 1.
    Label second = new Label();
    code.visitLabel(label);
    code.visitInsn(Opcodes.NOP);
    code.visitLabel(second);
    // Start offsets 1 and 0 decide, so the first argument sorts after.
    assertTrue(LocalVariableAnnotationData.COMPARATOR.compare(
        localVariableAnnotation(second, second), localVariableAnnotation(label, second)) > 0);

    // The name decides before the descriptor: a with (J)V sorts before b with (I)V.
    assertTrue(MethodData.COMPARATOR.compare(
        new MethodData(0, "a", "(J)V", null, 0), new MethodData(0, "b", "(I)V", null, 0)) < 0);
    // With equal names the descriptor decides before the fifth argument: (J)V sorts after (I)V
    // even though the fifth argument is 0 against 1.
    assertTrue(MethodData.COMPARATOR.compare(
        new MethodData(0, "a", "(J)V", null, 0), new MethodData(0, "a", "(I)V", null, 1)) > 0);
    assertTrue(MethodData.COMPARATOR.compare(
        new MethodData(0, "a", "(I)V", null, 0), new MethodData(0, "a", "(I)V", null, 1)) < 0);
  }

  /**
   * Builds a visible LV; annotation with typeRef 0x40000000, no type path, one start label, the
   * given end labels and local slot 1, all plain ASM labels.
   */
  private static LocalVariableAnnotationData localVariableAnnotation(final Label start, final Label... end) {
    return new LocalVariableAnnotationData(0x40000000, null, new Label[] {start}, end, new int[] {1}, "LV;", true);
  }

  /**
   * Captures one method carrying each kind of annotation, its parts added in order or reversed.
   */
  private static String methodDigest(
      final boolean reversed,
      final int value,
      final String typePath,
      final boolean otherEnd)
  {
    Label start = new Label();
    Label end = new Label();
    org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label asm71Start =
        new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label();
    // The throws clause is reversed here, since it is fixed at construction and cannot go through
    // runAll.
    MethodData method = new MethodData(
        Opcodes.ACC_PUBLIC, "run", "(LFoo;)V", null, 0, reversed ? new String[] {"B", "A"} : new String[] {"A", "B"});
    method.setMaxs(2, 3);
    method.addParameter("foo", Opcodes.ACC_FINAL);
    method.addLabel(start);
    method.addLabel(asm71Start);
    // The two instructions supply operands of type, handle and nested array kind, including a
    // boxed Integer inside the bootstrap arguments.
    method.addInstruction(Opcodes.LDC, Type.getType("LFoo;"));
    method.addInstruction(
        Opcodes.INVOKEDYNAMIC, "call", "()V", new Handle(Opcodes.H_INVOKESTATIC, "Foo", "boot", "()V", false),
        new Object[] {1, "x"});
    method.addInstruction(Opcodes.GOTO, end);
    method.addLabel(end);
    method.addTryCatchBlock(start, end, end, "Bar");
    // Uses asm71 labels, so both label types appear in one method.
    method.addLocalVariable("foo", "LFoo;", null, asm71Start, asm71Start, 1);

    FieldMethodAnnotationData named = new FieldMethodAnnotationData("LNamed;", true);
    named.addValue("value", value);
    DefaultAnnotationData annotationDefault = new DefaultAnnotationData();
    annotationDefault.addValue(null, "LKind;", "ONE");
    TypeAnnotationData insn = new TypeAnnotationData(0x44000000, (TypePath) null, "LN;", true);
    // The nested annotation value is itself ClassFileData, digested inside braces.
    insn.addValue("nested", "LInner;", new DefaultAnnotationData());
    // The two type annotations share typeRef and descriptor and differ in visibility and path
    // type; the two local-variable annotations differ in visibility and label type.
    List<Runnable> adds = Arrays.asList(
        () -> method.addAnnotation(named),
        () -> method.addAnnotation(new FieldMethodAnnotationData("LOther;", false)),
        () -> method.setAnnotationDefault(annotationDefault),
        () -> method.addTypeAnnotation(new TypeAnnotationData(0x16000000, TypePath.fromString(typePath), "LT;", true)),
        () -> method.addTypeAnnotation(new TypeAnnotationData(
            0x16000000, org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath.fromString("[*"),
            "LT;", false)),
        () -> method.addParameterAnnotation(new ParameterAnnotationData(0, "LP;", true)),
        () -> method.addParameterAnnotation(new ParameterAnnotationData(1, "LP;", true)),
        () -> method.addTryCatchAnnotation(new TypeAnnotationData(0x42000000, (TypePath) null, "LC;", true)),
        () -> method.addLocalVariableAnnotation(localVariableAnnotation(start, otherEnd ? start : end)),
        () -> method.addLocalVariableAnnotation(new LocalVariableAnnotationData(
            0x40000000, null, new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label[] {asm71Start},
            new org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label[] {asm71Start}, new int[] {1},
            "LV;", false)),
        () -> method.addInsnAnnotation(insn));
    runAll(adds, reversed);
    return digestOf(method);
  }

  private static String moduleDigest(final boolean reversed, final String exportTarget) {
    // Holds the module header; the adds below run forward or reversed.
    ModuleData module = new ModuleData("app", Opcodes.ACC_OPEN, "1.0");
    module.setMainClass("Main");
    runAll(Arrays.asList(
        () -> module.addPackageName("a"),
        () -> module.addPackageName("b"),
        () -> module.addRequire("java.base", Opcodes.ACC_MANDATED, null),
        () -> module.addRequire("lib", 0, "2.0"),
        () -> module.addExport("a", 0, exportTarget, "x"),
        () -> module.addOpen("b", 0),
        () -> module.addUse("Service"),
        () -> module.addUse("Other"),
        () -> module.addProvide("Service", "Impl")), reversed);
    return digestOf(module);
  }

  private static String jumpDigest(final boolean elsewhere) {
    Label target = new Label();
    Label other = new Label();
    MethodData method = new MethodData(0, "m", "()V", null, 0);
    method.addLabel(target);
    method.addLabel(other);
    method.addInstruction(Opcodes.GOTO, elsewhere ? other : target);
    return digestOf(method);
  }

  /**
   * Reverses a copy, so the caller's list keeps its order.
   */
  private static void runAll(final List<Runnable> adds, final boolean reversed) {
    List<Runnable> ordered = new ArrayList<>(adds);
    if (reversed) {
      Collections.reverse(ordered);
    }
    ordered.forEach(Runnable::run);
  }

  /**
   * Wraps the capture in putData, so its hash includes brace marks and differs from hashing the
   * capture's own digest method alone.
   */
  private static String digestOf(final ClassFileData data) {
    ClassFileDigest digest = new ClassFileDigest();
    digest.putData(data);
    // finish also clears the label numbers, so a reused digest would start its numbering at 0
    // again.
    return digest.finish();
  }
}
