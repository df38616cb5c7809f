/*
 * Collects the data recorded for one method and feeds it to a ClassFileDigest. Callers fill it
 * through the add and set methods, each of which appends to or sets its own list, populator or
 * field. digest then writes the scalar properties followed by every collection in a fixed
 * sequence. Labels, try-catch blocks and local variables come in two flavors, one for the v71
 * Label type and one for the other shaded Label type. COMPARATOR orders instances by name,
 * descriptor and then index.
 */
package com.telralix.insight.scan.hash.internal.asm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;

/**
 * Data captured for a class method.
 */
class MethodData
    implements ClassFileData
{
  /**
   * A single instance is shared by every MethodData. MethodDataComparator has no fields, so
   * sharing it carries no state between comparisons.
   */
  static final Comparator<MethodData> COMPARATOR = new MethodDataComparator();

  // Access specific members
  final int access;
  final String name;
  final String descriptor;
  final String signature;
  /**
   * Holds the caller's array itself, not a copy. It may be null, since the constructor parameter
   * is marked nullable.
   */
  final String[] exceptions;

  // Members captured by #setMaxs
  private Integer maxStack;
  private Integer maxLocals;

  // Member holding the default annotation value
  private DefaultAnnotationData annotationDefault;

  // Index number
  final int index;

  // Collected instruction properties
  final List<InstructionData> instructions;

  // Collected local variable properties
  final List<MethodLocalVariableData> localVariables;

  // Collected try-catch block properties
  final List<MethodTryCatchBlockData> tryCatchBlocks;

  // The label information captured.
  final List<Label> asm71Labels;
  /**
   * Holds labels of the non-v71 shaded Label type, filled by the matching addLabel overload.
   * asm71Labels holds the v71 ones, and digest writes the two lists separately.
   */
  final List<org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label> labels;

  // Collected method parameters
  final List<MethodParameterData> parameters;

  // Collected type annotations
  final ListPopulator<TypeAnnotationData> typeAnnotations;

  // Collected parameter annotations
  final ListPopulator<ParameterAnnotationData> parameterAnnotations;

  // Collected field and method annotations
  final ListPopulator<FieldMethodAnnotationData> annotations;

  // Collected type annotations used for try-catch blocks
  final ListPopulator<TypeAnnotationData> tryCatchAnnotations;

  // Collected annotations used for local variables
  final ListPopulator<LocalVariableAnnotationData> localVariableAnnotations;

  // Collected type annotations used for instructions
  final ListPopulator<TypeAnnotationData> insnAnnotations;

  MethodData(
      final int access,
      final String name,
      final String descriptor,
      final String signature,
      final int index,
      final /*nullable*/ String... exceptions)
  {
    // Every collection starts empty. The three TypeAnnotationData populators share one comparator
    // but are separate instances, so type, try-catch and instruction annotations never mix.
    this.parameters = new ArrayList<>();
    this.instructions = new ArrayList<>();
    this.localVariables = new ArrayList<>();
    this.tryCatchBlocks = new ArrayList<>();
    this.asm71Labels = new ArrayList<>();
    this.labels = new ArrayList<>();
    this.annotations = new ListPopulator<>(FieldMethodAnnotationData.COMPARATOR);
    this.typeAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);
    this.parameterAnnotations = new ListPopulator<>(ParameterAnnotationData.COMPARATOR);
    this.tryCatchAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);
    this.localVariableAnnotations = new ListPopulator<>(LocalVariableAnnotationData.COMPARATOR);
    this.insnAnnotations = new ListPopulator<>(TypeAnnotationData.COMPARATOR);

    this.access = access;
    this.name = name;
    this.descriptor = descriptor;
    this.signature = signature;
    this.exceptions = exceptions;
    this.index = index;
  }

  void addParameter(final String name, final int access) {
    this.parameters.add(new MethodParameterData(name, access));
  }

  void setMaxs(final int maxStack, final int maxLocals) {
    this.maxStack = maxStack;
    this.maxLocals = maxLocals;
  }

  /**
   * Operands may be null or absent. The varargs array is handed to InstructionData as is.
   */
  void addInstruction(final int opcode, final /*nullable*/ Object... operands) {
    this.instructions.add(new InstructionData(opcode, operands));
  }

  /**
   * This overload and the next differ only in Label type. Each builds the MethodTryCatchBlockData
   * variant whose other-flavor label fields are null.
   */
  void addTryCatchBlock(
      final Label start,
      final Label end,
      final Label handler,
      final /*nullable*/ String type)
  {
    this.tryCatchBlocks.add(new MethodTryCatchBlockData(start, end, handler, type));
  }

  void addTryCatchBlock(
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label handler,
      final /*nullable*/ String type)
  {
    this.tryCatchBlocks.add(new MethodTryCatchBlockData(start, end, handler, type));
  }

  /**
   * As with addTryCatchBlock, there is one overload per Label type, and signature may be null.
   */
  void addLocalVariable(
      final String name,
      final String descriptor,
      final /*nullable*/ String signature,
      final Label start,
      final Label end,
      final int index)
  {
    this.localVariables.add(
        new MethodLocalVariableData(name, descriptor, signature, start, end, index));
  }

  void addLocalVariable(
      final String name,
      final String descriptor,
      final /*nullable*/ String signature,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label start,
      final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label end,
      final int index)
  {
    this.localVariables.add(
        new MethodLocalVariableData(name, descriptor, signature, start, end, index));
  }

  void addLabel(final Label label) {
    this.asm71Labels.add(label);
  }

  void addLabel(final org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label label) {
    this.labels.add(label);
  }

  /**
   * Stores the annotation default and returns the same object, so the caller can keep filling it
   * after attaching it. A second call replaces the first.
   */
  DefaultAnnotationData setAnnotationDefault(final DefaultAnnotationData annotationData) {
    this.annotationDefault = annotationData;
    return this.annotationDefault;
  }

  /**
   * Each add*Annotation method hands the data to its own populator and returns whatever that
   * populator's add returns.
   */
  TypeAnnotationData addTypeAnnotation(final TypeAnnotationData annotationData) {
    return this.typeAnnotations.add(annotationData);
  }

  ParameterAnnotationData addParameterAnnotation(final ParameterAnnotationData annotationData) {
    return this.parameterAnnotations.add(annotationData);
  }

  TypeAnnotationData addTryCatchAnnotation(final TypeAnnotationData annotationData) {
    return this.tryCatchAnnotations.add(annotationData);
  }

  LocalVariableAnnotationData addLocalVariableAnnotation(
      final LocalVariableAnnotationData annotationData)
  {
    return this.localVariableAnnotations.add(annotationData);
  }

  FieldMethodAnnotationData addAnnotation(final FieldMethodAnnotationData annotationData) {
    return this.annotations.add(annotationData);
  }

  TypeAnnotationData addInsnAnnotation(final TypeAnnotationData annotationData) {
    return this.insnAnnotations.add(annotationData);
  }

  /**
   * Scalars are written first, then each collection, in a fixed sequence; reordering these calls
   * changes the digester input for the same method. Exceptions go through putStringsSorted rather
   * than putString.
   */
  @Override
  public void digest(final ClassFileDigest digester) {
    digester.putAccess(this.access);
    digester.putString(this.name);
    digester.putString(this.descriptor);
    digester.putString(this.signature);
    digester.putStringsSorted(this.exceptions);
    digester.putShort(this.maxStack);
    digester.putShort(this.maxLocals);

    digester.putData(this.parameters);
    digester.putData(this.instructions);
    digester.putData(this.localVariables);
    digester.putData(this.tryCatchBlocks);
    // Labels have no data wrapper, so each list is turned into an Object array and passed to
    // putObjects. The v71 list is always written before the other one.
    digester.putObjects(this.asm71Labels.toArray());
    digester.putObjects(this.labels.toArray());
    digester.putData(this.annotations);
    // annotationDefault is null unless setAnnotationDefault was called, and it is passed to
    // putData either way.
    digester.putData(this.annotationDefault);
    digester.putData(this.typeAnnotations);
    digester.putData(this.parameterAnnotations);
    digester.putData(this.tryCatchAnnotations);
    digester.putData(this.localVariableAnnotations);
    digester.putData(this.insnAnnotations);
  }
}
