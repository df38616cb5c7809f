package com.telralix.insight.scan.hash.internal.asm;

/**
 * Captured part of a class file that can be folded into a {@link ClassFileDigest}.
 */
interface ClassFileData
{
  void digest(ClassFileDigest digest);
}
