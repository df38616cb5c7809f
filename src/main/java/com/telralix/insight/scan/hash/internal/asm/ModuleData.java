/*
 * Collects the properties of a module declaration and writes them to a ClassFileDigest. Name,
 * access and version are fixed at construction. The main class and the requires, exports, opens,
 * uses and provides entries are added afterward through the setter and add methods, each going to
 * its own populator. digest writes the scalar values first and then each collection in a fixed
 * sequence.
 */
package com.telralix.insight.scan.hash.internal.asm;

/**
 * Module properties.
 */
class ModuleData
    implements ClassFileData
{
  // Access specific members
  private final int access;
  private final String name;
  private final String version;

  // Module main class, if available
  private String mainClass;

  // Packages used in the module
  private final ListPopulator<String> packageNames;

  // Collected requires
  private final ListPopulator<ModuleValueData> requires;

  // Collected exported packages
  private final ListPopulator<ModuleValueData> exportedPackages;

  // Collected open packages
  private final ListPopulator<ModuleValueData> openPackages;

  // Collected uses
  private final ListPopulator<String> uses;

  // Collected provides
  private final ListPopulator<ModuleProvideData> provides;

  ModuleData(final String name, final int access, final String version) {
    // Package names and uses hold plain strings, so they take a string comparator and are later
    // written with putStrings instead of putData.
    this.packageNames = new ListPopulator<>(DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);
    this.requires = new ListPopulator<>(ModuleValueData.COMPARATOR);
    this.exportedPackages = new ListPopulator<>(ModuleValueData.COMPARATOR);
    this.openPackages = new ListPopulator<>(ModuleValueData.COMPARATOR);
    this.uses = new ListPopulator<>(DataDigestUtils.DUPLICATABLE_STRING_COMPARATOR);
    this.provides = new ListPopulator<>(ModuleProvideData.COMPARATOR);
    this.name = name;
    this.access = access;
    this.version = version;
  }

  void setMainClass(final String mainClass) {
    this.mainClass = mainClass;
  }

  void addPackageName(final String packageName) {
    this.packageNames.add(packageName);
  }

  /**
   * The parameters here come in module, access, version order, but the ModuleValueData constructor
   * for requires takes module, version, access. The values are swapped into that order when passed
   * on.
   */
  void addRequire(final String module, final int access, final String version) {
    this.requires.add(new ModuleValueData(module, version, access));
  }

  /**
   * Exports and opens use the ModuleValueData constructor that stores target modules and leaves
   * version null. modules may be null.
   */
  void addExport(
      final String packageName,
      final int access,
      final /*nullable*/ String... modules)
  {
    this.exportedPackages.add(new ModuleValueData(packageName, access, modules));
  }

  void addOpen(final String packageName, final int access, final /*nullable*/ String... modules) {
    this.openPackages.add(new ModuleValueData(packageName, access, modules));
  }

  void addUse(final String service) {
    this.uses.add(service);
  }

  void addProvide(final String service, final String... providers) {
    this.provides.add(new ModuleProvideData(service, providers));
  }

  @Override
  public void digest(final ClassFileDigest digester) {
    digester.putString(this.name);
    digester.putAccess(this.access);
    digester.putString(this.version);
    // mainClass is null unless setMainClass was called.
    digester.putString(this.mainClass);

    digester.putStrings(this.packageNames);
    digester.putData(this.requires);
    digester.putData(this.exportedPackages);
    digester.putData(this.openPackages);
    digester.putStrings(this.uses);
    digester.putData(this.provides);
  }
}
