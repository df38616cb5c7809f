/*
 * Builds one method capture and one module capture the way a class visitor would feed them, prints
 * their SHA-1 hex digests, and then prints the method again with its throws clause and annotations
 * added in the other order so the two method lines can be compared. Class names and descriptors
 * pass through Relocation before capture.
 */
package com.telralix.insight.scan.hash.internal.asm;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Opcodes;

/**
 * Example: captures one method and one module as a class visitor would, and prints their digests.
 */
public class DigestExample
{
  public static void main(final String[] args) {
    System.out.println("method:            " + digest(method(false)));
    System.out.println("module:            " + digest(module()));
    // Differs from the first method line only in the order of its adds.
    System.out.println("method, reordered: " + digest(method(true)));
  }

  /**
   * The throws clause and the annotations come in the given order or the other one.
   */
  private static MethodData method(final boolean reordered) {
    String[] exceptions = {"java/io/IOException", "org/example/app/TaskException"};
    if (reordered) {
      // Builds a new swapped array, leaving the literal above unchanged.
      exceptions = new String[] {exceptions[1], exceptions[0]};
    }
    MethodData method = new MethodData(
        Opcodes.ACC_PUBLIC, "run", Relocation.normalizeDesc("(Lorg/example/app/Task;)V"), null, 0,
        Relocation.normalizeNames(exceptions));
    FieldMethodAnnotationData deprecated = new FieldMethodAnnotationData("Ljava/lang/Deprecated;", true);
    FieldMethodAnnotationData named =
        new FieldMethodAnnotationData(Relocation.normalizeDesc("Lorg/example/app/Named;"), false);
    named.addValue("value", "runner");
    // Both annotations are added in either order; their comparator has no duplicates marker, so
    // they must differ in visibility or descriptor.
    method.addAnnotation(reordered ? named : deprecated);
    method.addAnnotation(reordered ? deprecated : named);

    Label loop = new Label();
    method.addLabel(loop);
    method.addInstruction(
        Opcodes.INVOKEVIRTUAL, Relocation.normalizeName("org/example/app/Task"), "step", "()V", false);
    // The jump names the same Label added above, so it writes the number that label received when
    // it first appeared.
    method.addInstruction(Opcodes.GOTO, loop);
    method.setMaxs(1, 2);
    return method;
  }

  private static ModuleData module() {
    ModuleData module = new ModuleData("org.example.app", Opcodes.ACC_OPEN, "1.0");
    module.setMainClass(Relocation.normalizeName("org/example/app/Main"));
    module.addPackageName("org/example/app");
    module.addRequire("java.base", Opcodes.ACC_MANDATED, null);
    module.addExport("org/example/app", 0);
    module.addUse(Relocation.normalizeName("org/example/app/Task"));
    module.addProvide("Task", "PrintTask");
    return module;
  }

  /**
   * Calls digest directly with no surrounding brace marks, so these values do not match the test's
   * digestOf for the same capture.
   */
  private static String digest(final ClassFileData data) {
    ClassFileDigest digest = new ClassFileDigest();
    data.digest(digest);
    return digest.finish();
  }
}
