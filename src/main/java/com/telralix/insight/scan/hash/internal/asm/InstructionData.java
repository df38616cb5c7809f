package com.telralix.insight.scan.hash.internal.asm;

/**
 * Captures one instruction of a method: its opcode and operands.
 */
class InstructionData
    implements ClassFileData
{
  final int opcode;
  final Object[] operands;

  InstructionData(final int opcode, final /*nullable*/ Object... operands) {
    this.opcode = opcode;
    this.operands = operands;
  }

  @Override
  public void digest(final ClassFileDigest digest) {
    digest.putInt(this.opcode);
    digest.putObjects(this.operands);
  }
}
