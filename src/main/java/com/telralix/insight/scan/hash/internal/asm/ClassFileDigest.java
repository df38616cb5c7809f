package com.telralix.insight.scan.hash.internal.asm;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Handle;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Label;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.Type;
import org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.v71.TypePath;

/**
 * Folds captured class file data into a SHA-1 digest.
 *
 * Every put is marked with its kind, and with its length where it has one, so that different
 * layouts never give the same bytes. Labels are numbered by their first appearance in this digest,
 * so no identity-based value reaches it.
 */
class ClassFileDigest
{
  private final MessageDigest messageDigest;

  // Label numbers by label identity, in order of first appearance
  private final Map<Object, Integer> labelNumbers = new IdentityHashMap<>();

  ClassFileDigest() {
    try {
      this.messageDigest = MessageDigest.getInstance("SHA-1");
    }
    catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Finishes the digest and returns it in hex. The digest starts over afterwards.
   */
  String finish() {
    this.labelNumbers.clear();
    return String.format("%040x", new BigInteger(1, this.messageDigest.digest()));
  }

  void putAccess(final int access) {
    putKind('A');
    putRawInt(access);
  }

  void putInt(final int value) {
    putKind('I');
    putRawInt(value);
  }

  void putShort(final /*nullable*/ Integer value) {
    if (value == null) {
      putKind('N');
      return;
    }
    putKind('H');
    this.messageDigest.update((byte) (value >> 8));
    this.messageDigest.update(value.byteValue());
  }

  void putBoolean(final boolean value) {
    putKind('Z');
    this.messageDigest.update((byte) (value ? 1 : 0));
  }

  void putString(final /*nullable*/ String value) {
    if (value == null) {
      putKind('N');
      return;
    }
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    putKind('S');
    putRawInt(bytes.length);
    this.messageDigest.update(bytes);
  }

  /**
   * Writes the strings in the populator's order, then an end mark.
   */
  void putStrings(final Iterable<String> values) {
    putKind('(');
    for (String value : values) {
      putString(value);
    }
    putKind(')');
  }

  /**
   * Writes a sorted copy, so the caller's array keeps its order.
   */
  void putStringsSorted(final /*nullable*/ String[] values) {
    if (values == null) {
      putKind('N');
      return;
    }
    String[] sorted = values.clone();
    Arrays.sort(sorted, DataDigestUtils::compareStrings);
    putObjects(sorted);
  }

  void putData(final /*nullable*/ ClassFileData data) {
    if (data == null) {
      putKind('N');
      return;
    }
    putKind('{');
    data.digest(this);
    putKind('}');
  }

  /**
   * Writes the data in iteration order, then an end mark.
   */
  void putData(final Iterable<? extends ClassFileData> data) {
    putKind('(');
    for (ClassFileData item : data) {
      putData(item);
    }
    putKind(')');
  }

  void putLabel(final /*nullable*/ Label label) {
    putObject(label);
  }

  void putLabel(
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label label)
  {
    putObject(label);
  }

  void putTypePath(final /*nullable*/ TypePath typePath) {
    putObject(typePath);
  }

  void putTypePath(
      final /*nullable*/ org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath typePath)
  {
    putObject(typePath);
  }

  /**
   * Writes the array's length, then each element: null, a boxed primitive, a string, a type, handle,
   * label or type path of either ASM form, a {@link ClassFileData}, or an array of these.
   */
  void putObjects(final /*nullable*/ Object... objects) {
    putObject(objects);
  }

  private void putObject(final /*nullable*/ Object object) {
    if (object == null) {
      putKind('N');
    }
    else if (object instanceof String) {
      putString((String) object);
    }
    else if (object instanceof Number || object instanceof Boolean || object instanceof Character) {
      // The class name keeps 1 apart from 1L and 1.0f apart from 1.0d.
      putKind('V');
      putString(object.getClass().getName());
      putString(object.toString());
    }
    else if (object instanceof Label
        || object instanceof org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Label) {
      putKind('L');
      Integer number = this.labelNumbers.get(object);
      if (number == null) {
        number = this.labelNumbers.size();
        this.labelNumbers.put(object, number);
      }
      putRawInt(number);
    }
    else if (object instanceof TypePath
        || object instanceof org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.TypePath) {
      putKind('P');
      putString(object.toString());
    }
    else if (object instanceof Type) {
      putKind('T');
      putString(((Type) object).getDescriptor());
    }
    else if (object instanceof org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type) {
      putKind('T');
      putString(
          ((org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Type) object).getDescriptor());
    }
    else if (object instanceof Handle) {
      Handle handle = (Handle) object;
      putHandle(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(),
          handle.isInterface());
    }
    else if (object instanceof org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle) {
      org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle handle =
          (org.sonatype.gradle.plugins.scan.shadow.org.objectweb.asm.Handle) object;
      putHandle(handle.getTag(), handle.getOwner(), handle.getName(), handle.getDesc(),
          handle.isInterface());
    }
    else if (object instanceof ClassFileData) {
      putData((ClassFileData) object);
    }
    else if (object.getClass().isArray()) {
      int length = Array.getLength(object);
      putKind('[');
      putRawInt(length);
      for (int i = 0; i < length; i++) {
        putObject(Array.get(object, i));
      }
    }
    else {
      throw new IllegalArgumentException("Unsupported value: " + object.getClass().getName());
    }
  }

  private void putHandle(
      final int tag,
      final String owner,
      final String name,
      final String descriptor,
      final boolean isInterface)
  {
    putKind('M');
    putInt(tag);
    putString(owner);
    putString(name);
    putString(descriptor);
    putBoolean(isInterface);
  }

  private void putKind(final char kind) {
    this.messageDigest.update((byte) kind);
  }

  private void putRawInt(final int value) {
    this.messageDigest.update(new byte[] {
        (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value
    });
  }
}
