// Run by Maven (exec-maven-plugin) as a JDK single-file program:
//   java tools/AndroidRes.java <basedir> <buildDir> <mainAars.txt> <testAars.txt> <android-all.jar> <appPackage> <minSdk> <targetSdk>
// Does, with the JDK and Debian's aapt (v1) only:
//  1. unpacks every AAR: classes.jar (+ libs/*.jar) into target/classes (test-only AARs into
//     target/test-classes), res/ into target/android/libs/<aar>/res, assets/ into target/android/assets
//  2. rewrites library res for aapt v1 (see preprocess())
//  3. builds target/android/fw-delta.apk: a stub "android" package holding every public framework
//     resource of android-all (API 35) that the API-29 framework-res.apk lacks, with the real ids
//  4. runs aapt: app res + all library res -> target/android/resources.ap_ and R.java for the app
//     package (and the application id's package) and every library package (--extra-packages) into target/generated-sources/r
//  5. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidRes {
  /**
   * Both tool locations can be overridden with system properties.
   */
  static final String FRAMEWORK_RES = System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk");
  static final String AAPT = System.getProperty("aapt", "aapt");
  static final String AAPT_NS = "http://schemas.android.com/aapt";
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), build = Paths.get(a[1]).toAbsolutePath();
    List<Path> mainAars = readList(Paths.get(a[2])), testAars = readList(Paths.get(a[3]));
    // An AAR on both lists is treated as main only. For test-only AARs, only the jars are used,
    // and they go to test-classes.
    testAars.removeAll(mainAars);
    Path androidAll = Paths.get(a[4]);
    String appPkg = a[5], minSdk = a[6], targetSdk = a[7];
    Path out = build.resolve("android");
    // The output is cleared each run, so files from AARs no longer listed don't linger.
    deleteTree(out);
    Files.createDirectories(out);
    Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
    Path assets = Files.createDirectories(out.resolve("assets"));

    // 1. unpack
    List<Path> libRes = new ArrayList<>();
    Set<String> pkgs = new TreeSet<>();
    Map<String, String> macros = new HashMap<>();
    for (Path aar : mainAars) {
      Path dir = out.resolve("libs").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unzip(aar, dir, n -> n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml")
          || n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")));
      unpackJars(dir, classes);
      Path mf = dir.resolve("AndroidManifest.xml");
      if (Files.exists(mf)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
        // The app's own package is excluded because aapt writes its R directly. The TreeSet drops
        // duplicates across AARs.
        if (m.find() && !m.group(1).equals(appPkg)) pkgs.add(m.group(1));
      }
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
      if (Files.isDirectory(dir.resolve("res"))) {
        libRes.add(dir.resolve("res"));
        // Macros are gathered from every library before any preprocessing, so a reference may use
        // a macro from another AAR. preprocess then deletes the definitions.
        collectMacros(dir.resolve("res"), macros);
      }
    }
    for (Path aar : testAars) {
      Path dir = out.resolve("test-libs").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
      unzip(aar, dir, n -> n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")));
      unpackJars(dir, testClasses);
    }
    Path appAssets = base.resolve("src/main/assets");
    // App assets are copied after library assets, so a same-named app file wins.
    if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);
    // 2. make library res digestible for aapt v1
    for (Path res : libRes) preprocess(res, macros);

    // 3. framework delta (API 30..35 public resources) as a second "android" package
    Path delta = buildFrameworkDelta(androidAll, out.resolve("fw-delta"));

    // 4. aapt
    Path gen = build.resolve("generated-sources/r");
    deleteTree(gen);
    Files.createDirectories(gen);
    Path manifest = out.resolve("AndroidManifest.xml");
    Files.copy(base.resolve("src/main/AndroidManifest.xml"), manifest, StandardCopyOption.REPLACE_EXISTING);
    // the manifest's package is the application id; R is written in appPkg (the code's namespace),
    // and the application id's package gets an R like the libraries'
    Matcher mp = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    // The application id's package, when it differs from appPkg, gets a subclassing R like a
    // library.
    if (mp.find() && !mp.group(1).equals(appPkg)) pkgs.add(mp.group(1));
    List<String> cmd = new ArrayList<>(List.of(AAPT, "package", "-f", "-m", "--auto-add-overlay", "--custom-package", appPkg,
        "--min-sdk-version", minSdk, "--target-sdk-version", targetSdk,
        "-M", manifest.toString(), "-J", gen.toString(), "-F", out.resolve("resources.ap_").toString(),
        "-I", delta.toString(), "-I", FRAMEWORK_RES, "-A", assets.toString()));
    Path appRes = base.resolve("src/main/res");
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    run(cmd);
    writeLibraryRs(gen, appPkg, pkgs);

    // 5. Robolectric test config (binary resources mode)
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_merged_assets=" + assets + "\n"
        + "android_resource_apk=" + out.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + appPkg + "\n");
    System.out.println("[android-res] " + mainAars.size() + " AARs, " + libRes.size() + " res dirs, R for "
        + (pkgs.size() + 1) + " packages -> " + out.resolve("resources.ap_"));
  }

  // aapt's --extra-packages would write a full ~3 MB copy of R.java per library package (88 here:
  // 240 MB of sources, +20 s of aapt, and slow javac/kotlinc). Instead the app R's nested classes are
  // made non-final and each library package gets an R whose nested classes just extend them: the
  // library bytecode's getstatic androidx/foo/R$attr.bar resolves to the inherited field (JVMS 5.4.3.2),
  // so every package sees exactly the same ids.
  static void writeLibraryRs(Path gen, String appPkg, Set<String> pkgs) throws IOException {
    Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    // The final-stripping must come before the type scan below, because that pattern only matches
    // "public static class".
    String r = Files.readString(appR).replace("public static final class ", "public static class ");
    Files.writeString(appR, r);
    List<String> types = new ArrayList<>();
    Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
    while (m.find()) types.add(m.group(1));
    for (String pkg : pkgs) {
      StringBuilder sb = new StringBuilder("/* generated by tools/AndroidRes.java: ids of " + appPkg + ".R */\n");
      sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
      // Each library R$type extends the app's R$type, so a library class reading
      // androidx/foo/R$attr.bar gets the inherited field and sees exactly the app's id. This only
      // compiles because the app's nested classes were made non-final above.
      for (String t : types) sb.append("  public static final class ").append(t).append(" extends ").append(appPkg).append(".R.").append(t).append(" {}\n");
      sb.append("}\n");
      Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(f.getParent());
      Files.writeString(f, sb);
    }
  }

  // ---------------------------------------------------------------- res preprocessing
  // aapt v1 does not know these aapt2-era constructs:
  //  - <macro name="x">v</macro> (material 1.6+): inlined: every @macro/x is replaced by v, the elements dropped
  //  - <id name="x"/> shorthand: rewritten to <item type="id" name="x"/>
  //  - <attr name="android:foo" format="..."/> inside declare-styleable (constraintlayout): format dropped
  //  - <dimen name="x">30%</dimen>: rewritten to <item name="x" type="dimen" format="fraction">30%</item>
  //  - @id/x in layouts etc. referring to an id defined later (aapt2 allows it): rewritten to @+id/x
  //  - <aapt:attr name="android:drawable">...</aapt:attr> inline XML (material AVDs): extracted to
  //    res/<same-type-dir>/<file>__inline_<n>.xml and replaced by android:drawable="@drawable/<file>__inline_<n>"
  static final Pattern MACRO_DEF = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    for (Path f : valuesFiles(res)) {
      Matcher m = MACRO_DEF.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  static void preprocess(Path res, Map<String, String> macros) throws Exception {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    for (Path f : files) {
      String s = Files.readString(f), o = s;
      if (f.getParent().getFileName().toString().startsWith("values")) {
        // The definitions were already captured by collectMacros.
        s = MACRO_DEF.matcher(s).replaceAll("");
        s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Both attribute orders are covered: format before name, and name before format.
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
        s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
        // aapt2 accepts a fraction in <dimen>, aapt v1 only via an explicit format
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      } else {
        // Only an attribute value starting with @id/ is rewritten. References inside values files
        // stay unchanged.
        s = s.replace("\"@id/", "\"@+id/");  // aapt2 allows forward @id refs, aapt v1 needs @+id
      }
      // Up to 5 passes resolve macros defined in terms of other macros. An unknown macro keeps its
      // text, so "@macro/" stays present. The cap bounds that loop, and deeper nesting is left as
      // is.
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
        Matcher m = MACRO_REF.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        s = sb.toString();
      }
      if (!s.equals(o)) Files.writeString(f, s);
      // extractInline parses the file from disk, so the text rewrites must be written out first.
      if (s.contains(AAPT_NS) && s.contains("aapt:attr")) extractInline(f);
    }
  }

  static void extractInline(Path f) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    Document doc = dbf.newDocumentBuilder().parse(f.toFile());
    String base = f.getFileName().toString().replaceAll("\\.xml$", "");
    // The resource type is the directory name before the first '-', e.g. drawable-v21 gives
    // drawable. The new file goes into the same directory.
    String type = f.getParent().getFileName().toString().split("-")[0];
    int[] n = {0};
    extractInline(doc, f.getParent(), base, type, n, dbf);
    write(doc, f);
  }

  static void extractInline(Document doc, Path dir, String base, String type, int[] n, DocumentBuilderFactory dbf) throws Exception {
    // This NodeList is live: removing an aapt:attr drops it from the list, so item(0) is always
    // the next one left. Removing the outer element also removes any nested aapt:attr still under
    // it.
    NodeList l = doc.getElementsByTagNameNS(AAPT_NS, "attr");
    while (l.getLength() > 0) {
      Element attr = (Element) l.item(0);
      Element parent = (Element) attr.getParentNode();
      Element child = null;
      for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling())
        if (c instanceof Element) { child = (Element) c; break; }
      String name = base + "__inline_" + (n[0]++);
      Document nd = dbf.newDocumentBuilder().newDocument();
      Element copy = (Element) nd.importNode(child, true);
      nd.appendChild(copy);
      // keep namespace declarations used by the fragment
      copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
      // xmlns:android is always declared. xmlns:aapt is declared only if some node of the fragment
      // uses that namespace.
      if (hasNs(copy, AAPT_NS)) copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:aapt", AAPT_NS);
      // Nested inline fragments are extracted first. They share the counter n, so names stay
      // unique per source file: the outer gets __inline_0, its inner one __inline_1.
      extractInline(nd, dir, base, type, n, dbf);
      write(nd, dir.resolve(name + ".xml"));
      String an = attr.getAttribute("name");
      // An android: name is set in the android namespace, so it serializes under the declared
      // prefix.
      if (an.startsWith("android:")) parent.setAttributeNS(ANDROID_NS, an, "@" + type + "/" + name);
      else parent.setAttribute(an, "@" + type + "/" + name);
      parent.removeChild(attr);
    }
  }

  static boolean hasNs(Node n, String ns) {
    if (ns.equals(n.getNamespaceURI())) return true;
    if (n.getAttributes() != null)
      for (int i = 0; i < n.getAttributes().getLength(); i++) if (ns.equals(n.getAttributes().item(i).getNamespaceURI())) return true;
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) if (hasNs(c, ns)) return true;
    return false;
  }

  static void write(Document d, Path f) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream os = Files.newOutputStream(f)) { t.transform(new DOMSource(d), new StreamResult(os)); }
  }

  // ---------------------------------------------------------------- framework delta
  static final Map<String, Integer> FW_TYPE_IDS = new HashMap<>();

  static Path buildFrameworkDelta(Path androidAll, Path dir) throws Exception {
    // what API-29 framework-res already has: type -> names, and entry counts per type id
    Set<String> have = new HashSet<>();
    Map<Integer, Integer> fwCount = new HashMap<>();
    Pattern spec = Pattern.compile("spec resource 0x01([0-9a-f]{2})([0-9a-f]{4}) android:([a-z]+)/(\\S+):");
    for (String line : runOut(List.of(AAPT, "dump", "resources", FRAMEWORK_RES)).split("\n")) {
      Matcher m = spec.matcher(line);
      if (!m.find()) continue;
      int t = Integer.parseInt(m.group(1), 16), e = Integer.parseInt(m.group(2), 16);
      have.add(m.group(3) + "/" + m.group(4));
      // This stores a count, not an index: a highest entry 0x0123 gives 0x124.
      fwCount.merge(t, e + 1, Math::max);
      FW_TYPE_IDS.put(m.group(3), t);
    }
    StringBuilder pub = new StringBuilder("<resources>\n"), val = new StringBuilder("<resources>\n");
    Map<Integer, Integer> maxEntry = new HashMap<>();
    Map<Integer, String> typeName = new HashMap<>();
    int added = 0, skipped = 0;
    // The platform class loader is the parent, so android.R$* is loaded from android-all and not
    // from this program's classpath.
    try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, ClassLoader.getPlatformClassLoader())) {
      for (String type : List.of("attr", "color", "dimen", "style", "id", "integer", "bool", "string", "drawable", "fraction")) {
        Class<?> c;
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        for (java.lang.reflect.Field fld : c.getFields()) {
          if (fld.getType() != int.class || !java.lang.reflect.Modifier.isStatic(fld.getModifiers())) continue;
          int id = fld.getInt(null);
          // Only ids in package 0x01 are considered.
          if ((id >>> 24) != 0x01) continue;
          // Style fields spell dots as underscores, e.g. Theme_Material becomes the resource
          // Theme.Material.
          String name = type.equals("style") ? fld.getName().replace('_', '.') : fld.getName();
          if (have.contains(type + "/" + name)) continue;
          int t = (id >> 16) & 0xff, e = id & 0xffff;
          // API 33+ moved some new public ids into separate "staged" type ids (e.g. attr 0x01b7....);
          // aapt v1 cannot put them into the type, so they are skipped
          if (!Integer.valueOf(t).equals(FW_TYPE_IDS.get(type))) { skipped++; continue; }
          typeName.put(t, type);
          maxEntry.merge(t, e, Math::max);
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id));
          val.append(define(type, name));
          added++;
        }
      }
    }
    // ResTable keeps the entry count of the first package of a group: pad the delta (loaded first)
    // so that each of its types is at least as long as the same type in framework-res.apk
    for (Map.Entry<Integer, String> te : typeName.entrySet()) {
      // Example: the delta's highest attr entry is 0x0600 and framework-res has 0x0610 attr
      // entries. Then last is 0x060f, and one pad entry is declared there.
      int t = te.getKey(), last = Math.max(maxEntry.get(t), fwCount.getOrDefault(t, 0) - 1);
      if (last > maxEntry.get(t)) {
        // One pad name is enough, because resource names are scoped by type.
        String name = "zz_fwdelta_pad";
        pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x01%02x%04x\"/>\n", te.getValue(), name, t, last));
        val.append(define(te.getValue(), name));
      }
    }
    pub.append("</resources>\n");
    val.append("</resources>\n");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/public.xml"), pub);
    Files.writeString(dir.resolve("res/values/values.xml"), val);
    Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
    Path apk = dir.resolve("fw-delta.apk");
    // -x keeps the declared 0x01 package ids instead of application ids.
    run(List.of(AAPT, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    System.out.println("[android-res] framework delta: " + added + " public resources newer than framework-res.apk ("
        + skipped + " with staged type ids skipped)");
    return apk;
  }

  static String define(String type, String name) {
    switch (type) {
      case "attr": return "  <attr name=\"" + name + "\"/>\n";  // no format = any
      case "color": case "drawable": return "  <item type=\"" + type + "\" name=\"" + name + "\">#00000000</item>\n";
      case "dimen": return "  <dimen name=\"" + name + "\">0dp</dimen>\n";
      case "style": return "  <style name=\"" + name + "\"/>\n";
      case "id": return "  <item type=\"id\" name=\"" + name + "\"/>\n";
      case "integer": return "  <integer name=\"" + name + "\">0</integer>\n";
      case "bool": return "  <bool name=\"" + name + "\">false</bool>\n";
      case "string": return "  <string name=\"" + name + "\">x</string>\n";
      case "fraction": return "  <item type=\"fraction\" name=\"" + name + "\">1%</item>\n";
      default: throw new IllegalArgumentException(type);
    }
  }

  // ---------------------------------------------------------------- helpers
  static List<Path> readList(Path f) throws IOException {
    if (!Files.exists(f)) return new ArrayList<>();
    // Entries are separated by the platform path separator. Blank entries are dropped, and a
    // missing file gives an empty list.
    return Arrays.stream(Files.readString(f).trim().split(File.pathSeparator)).filter(s -> !s.isBlank())
        .map(Paths::get).collect(Collectors.toCollection(ArrayList::new));
  }

  static List<Path> valuesFiles(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(p -> p.toString().endsWith(".xml") && p.getParent().getFileName().toString().startsWith("values"))
          .collect(Collectors.toList());
    }
  }

  interface NameFilter { boolean accept(String n); }

  static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Names containing ".." are skipped, so no entry resolves outside dest.
        if (e.isDirectory() || !filter.accept(n) || n.contains("..")) continue;
        Path t = dest.resolve(n);
        Files.createDirectories(t.getParent());
        // When two jars have the same entry, the one unpacked later overwrites it, following list
        // order.
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void unpackJars(Path aarDir, Path classesDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    if (Files.isDirectory(aarDir.resolve("libs")))
      try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
    for (Path j : jars)
      unzip(j, classesDir, n -> !n.startsWith("META-INF/") || n.endsWith(".kotlin_module") || n.startsWith("META-INF/services/"));
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path t = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order deletes children before their directories.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // All output is read before waitFor, so the child cannot block on a full pipe.
    String o = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // aapt v1 is chatty about the two "android" packages sharing a package group; hide that noise
    String shown = Arrays.stream(o.split("\n"))
        .filter(l -> !l.contains("ResTable_typeSpec entry count inconsistent") && !l.contains("is beyond type entryCount")
            && !l.contains("Entry identifier") && !l.contains("Package not found for resource"))
        .collect(Collectors.joining("\n"));
    if (!shown.isBlank()) System.out.println(shown);
    // Only the first 12 arguments are shown; the -S lists can be very long.
    if (rc != 0) throw new IllegalStateException("failed (" + rc + "): " + String.join(" ", cmd.subList(0, Math.min(cmd.size(), 12))) + " ...");
  }

  static String runOut(List<String> cmd) throws Exception {
    // stderr is discarded so that only the dump on stdout is parsed.
    Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String o = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd);
    return o;
  }
}
