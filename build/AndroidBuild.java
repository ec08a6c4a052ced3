// The Android part of the Maven build (run by exec-maven-plugin at generate-sources):
// unpacks the AARs' classes, merges their resources and manifests with the app's, runs Debian's aapt,
// writes the R classes and Robolectric's test_config.properties.
// Usage: java build/AndroidBuild.java <basedir> <target> <app package> <extra packages, ':'-separated> [<application id>]
// The app package is R's and the manifest's class names'; the application id (as a Gradle build's applicationId) is the
// package that the merged manifest gives the app.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * The static fields are the state that every step shares. main sets base, target, work and both
 * package names first. loadFramework must fill the two framework sets before copyRes and
 * mergeManifests read them.
 */
public class AndroidBuild {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static Path base, target, work;
    static String appPackage, applicationId;
    /**
     * frameworkAttrs holds bare attr names. frameworkSymbols holds "type/name" keys such as
     * "attr/x" or "color/y", as loadFramework builds them.
     */
    static Set<String> frameworkAttrs = new HashSet<>(), frameworkSymbols = new HashSet<>();

    /**
     * pkg is the package attribute of the library's manifest. It is null when the manifest is
     * absent or the attribute is empty. dir is the unpacked folder under work/aars.
     */
    record Aar(Path file, String name, Path dir, String pkg) {}

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        appPackage = args[2];
        // A blank fourth argument gives no extra packages. Otherwise "a.b:c.d" yields two
        // packages, which go to aapt and are excluded from writeLibraryR.
        List<String> extraPackages = args.length > 3 && !args[3].isBlank() ? List.of(args[3].split(":")) : List.of();
        applicationId = args.length > 4 && !args[4].isBlank() ? args[4] : appPackage;
        work = target.resolve("android");
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        // Libraries on both lists are unpacked once, into classes. Only the rest go to
        // test-classes.
        testAars.removeAll(mainAars);

        List<Path> appRes = Stream.of(base.resolve("src/main/res"), base.resolve("stubs/res")).filter(Files::isDirectory).toList();
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // The stamp hashes the AAR path lists, every argument, the manifest, this script and each
        // file under the app's res, stubs/res and assets. AAR contents are not hashed, only their
        // paths.
        String stamp = digest(mainAars, testAars, Stream.concat(appRes.stream(), Stream.of(base.resolve("src/main/assets")).filter(Files::isDirectory)).toList(), manifest, args);
        Path stampFile = work.resolve("stamp");
        // The build is skipped only when the stamp matches and the app's R.class still exists. A
        // cleaned classes directory therefore forces a rebuild even with an unchanged stamp.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("classes/" + appPackage.replace('.', '/') + "/R.class"))) {
            System.out.println("[android] resources unchanged");
            return;
        }
        // Wiping work first keeps unpacked AARs and copied resources from an earlier run out of
        // aapt's inputs.
        deleteTree(work);
        Files.createDirectories(work);
        List<Aar> main = unpack(mainAars, target.resolve("classes"));
        List<Aar> test = unpack(testAars, target.resolve("test-classes"));
        List<Aar> all = new ArrayList<>(main);
        all.addAll(test);
        // Runs before copyRes and mergeManifests, which filter on the framework sets. With empty
        // sets, every android: attribute and reference would be dropped.
        loadFramework();

        // Resources: the app's first (aapt 1: the first -S wins), then each library in dependency order.
        List<Path> resDirs = new ArrayList<>();
        // i prefixes each copied directory with a number, so each copy has its own folder even
        // when two sources share a name.
        int i = 0;
        for (Path r : appRes) resDirs.add(copyRes(r, work.resolve("res/" + (i++) + "-app")));
        // Test AARs come after the main ones in all, so their resources are merged too, at lower
        // priority.
        for (Aar a : all) if (Files.isDirectory(a.dir.resolve("res"))) resDirs.add(copyRes(a.dir.resolve("res"), work.resolve("res/" + (i++) + "-" + a.name)));

        Path merged = work.resolve("AndroidManifest.xml");
        mergeManifests(manifest, all, merged);

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        // -m with -J writes R.java into gen, and --output-text-symbols writes R.txt there. -F
        // writes the resource package named in test_config.properties. --auto-add-overlay lets
        // later -S directories add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", merged.toString(), "--custom-package", appPackage, "-I", FRAMEWORK, "-J", gen.toString(), "--output-text-symbols", gen.toString(),
                "-F", work.resolve("resources.ap_").toString()));
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // There is a single assets directory; it is passed only when it exists.
        for (Path assets : List.of(base.resolve("src/main/assets"))) if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        run(cmd);

        // R classes of the libraries, from their R.txt with the app's values.
        Map<String, String> values = readSymbols(gen.resolve("R.txt"));
        // done starts with the packages aapt already writes R for. Set.add then returns false for
        // them and for a second library with the same package, so each package gets at most one
        // R.java.
        Set<String> done = new HashSet<>(extraPackages);
        done.add(appPackage);
        for (Aar a : all) {
            Path rtxt = a.dir.resolve("R.txt");
            // A library with no manifest package or no R.txt gets no R class.
            if (a.pkg == null || !done.add(a.pkg) || !Files.exists(rtxt)) continue;
            writeLibraryR(a.pkg, rtxt, values, gen);
        }
        List<File> sources;
        // The walk collects aapt's R.java files and the library ones just written.
        try (Stream<Path> s = Files.walk(gen)) { sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toFile).toList(); }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            Files.createDirectories(target.resolve("classes"));
            // -proc:none runs no annotation processors over the generated sources. --release 17
            // fixes the class file level.
            boolean ok = javac.getTask(null, fm, null, List.of("-d", target.resolve("classes").toString(), "-nowarn", "-proc:none", "--release", "17"),
                    null, fm.getJavaFileObjectsFromFiles(sources)).call();
            // A null writer sends javac's diagnostics to stderr.
            if (!ok) throw new IllegalStateException("R classes failed to compile");
        }

        // The properties point at the resource package, the merged manifest and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + work.resolve("resources.ap_") + "\nandroid_merged_manifest=" + merged
                + "\nandroid_custom_package=" + appPackage + "\n");
        // The stamp is written last, so a run that throws leaves the old or no stamp and rebuilds
        // next time.
        Files.writeString(stampFile, stamp);
        System.out.println("[android] " + all.size() + " AARs, " + sources.size() + " R classes");
    }

    // ---- AAR classes ----

    static List<Aar> unpack(List<Path> aars, Path classes) throws Exception {
        List<Aar> out = new ArrayList<>();
        // Keyed by service file path. The LinkedHashSet keeps providers in first-seen order and
        // drops repeated lines.
        Map<String, Set<String>> services = new TreeMap<>();
        Files.createDirectories(classes);
        for (Path aar : aars) {
            // For example, "foo-1.0.aar" gets the name "foo-1.0" and is unpacked into
            // work/aars/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aars/" + name);
            unzip(aar, dir);
            for (Path jar : jars(dir)) {
                try (ZipInputStream z = new ZipInputStream(Files.newInputStream(jar))) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                        String n = e.getName();
                        // module-info and META-INF/versions entries are skipped, so only
                        // base-version classes reach the flat directory.
                        if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) continue;
                        if (n.startsWith("META-INF/services/")) {
                            // Blank lines and lines starting with # are dropped. readAllBytes
                            // reads only the current entry.
                            services.computeIfAbsent(n, k -> new LinkedHashSet<>()).addAll(new String(z.readAllBytes(), StandardCharsets.UTF_8).lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList());
                            continue;
                        }
                        // Other META-INF files are not copied, but .kotlin_module files are kept.
                        if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) continue;
                        Path p = classes.resolve(n);
                        Files.createDirectories(p.getParent());
                        // When two jars hold the same class, the later jar's copy remains.
                        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            String pkg = null;
            Path m = dir.resolve("AndroidManifest.xml");
            // getAttribute returns "" when the attribute is absent; the next line maps that to
            // null.
            if (Files.exists(m)) pkg = parse(m).getDocumentElement().getAttribute("package");
            out.add(new Aar(aar, name, dir, pkg == null || pkg.isEmpty() ? null : pkg));
        }
        // An existing service file in the destination keeps its lines, and the new providers are
        // appended after them without duplicates.
        for (var e : services.entrySet()) {
            Path p = classes.resolve(e.getKey());
            Files.createDirectories(p.getParent());
            Set<String> lines = new LinkedHashSet<>();
            if (Files.exists(p)) lines.addAll(Files.readAllLines(p));
            lines.addAll(e.getValue());
            Files.write(p, lines);
        }
        return out;
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        return jars;
    }

    // ---- resources ----

    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ANDROID_REF = Pattern.compile("@\\+?android:([a-z]+)/([A-Za-z0-9_.]+)|\\?android:(?:attr/)?([A-Za-z0-9_.]+)");

    static Path copyRes(Path from, Path to) throws Exception {
        Files.createDirectories(to);
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).toList(); }
        for (Path f : files) {
            if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
            Document d = parse(f);
            NodeList ms = d.getElementsByTagName("macro");
            // A macro name defined twice keeps the value read last.
            for (int i = 0; i < ms.getLength(); i++) macros.put(((Element) ms.item(i)).getAttribute("name"), ms.item(i).getTextContent().trim());
        }
        for (Path f : files) {
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            String folder = f.getParent().getFileName().toString();
            if (!f.toString().endsWith(".xml") || folder.startsWith("raw")) { Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING); continue; }
            Document d = parse(f);
            boolean values = folder.startsWith("values");
            rewrite(d.getDocumentElement(), values, macros);
            write(d, out);
        }
        return to;
    }

    /**
     * Values files are edited element by element. Other XML, such as layouts and drawables, is
     * changed only in its attributes, through fixAttributes.
     */
    static void rewrite(Element root, boolean values, Map<String, String> macros) {
        if (values) {
            // children returns a copied list, so removing or replacing nodes inside the loop does
            // not disturb the iteration.
            for (Element e : children(root)) {
                String tag = e.getTagName();
                // Macro definitions are removed; copyRes has already captured their values.
                if (tag.equals("macro")) { root.removeChild(e); continue; }
                // <id name="x"/> becomes <item type="id" name="x"/>. A dimen whose text ends in %
                // (for example "50%") becomes <item type="dimen">.
                if (tag.equals("id") ) renameTo(e, "item", "id");
                else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) renameTo(e, "item", "dimen");
                else if (tag.equals("declare-styleable")) {
                    Set<String> seen = new HashSet<>();
                    for (Element a : children(e)) {
                        String n = a.getAttribute("name");
                        // An attr named twice in one styleable keeps only its first entry.
                        if (!seen.add(n)) { e.removeChild(a); continue; }
                        // A framework attr loses its format and enum or flag children. If the
                        // framework lacks it, android:foo becomes a local attr android_foo with a
                        // broad format, so the styleable keeps the entry.
                        if (n.startsWith("android:")) {
                            a.removeAttribute("format");
                            for (Element c : children(a)) a.removeChild(c);
                            if (!frameworkAttrs.contains(n.substring(8))) {
                                a.setAttribute("name", "android_" + n.substring(8));
                                a.setAttribute("format", "float|reference|integer|color|dimension|string|boolean");
                            }
                        }
                    }
                } else if (tag.equals("style")) {
                    for (Element item : children(e)) {
                        String n = item.getAttribute("name");
                        // Style items for unknown framework attrs are removed. So are items whose
                        // value, after macro substitution, names an unknown framework symbol.
                        if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) { e.removeChild(item); continue; }
                        fixValue(item, macros);
                        if (!knownRefs(item.getTextContent())) e.removeChild(item);
                    }
                }
                if (!tag.equals("style") && !tag.equals("declare-styleable") && !tag.equals("macro")) fixValue(e, macros);
            }
        } else {
            fixAttributes(root, macros);
        }
    }

    /**
     * Builds a new element with the given tag, a type attribute and copies of all attributes. It
     * moves every child over and puts the new element in the old one's place.
     */
    static void renameTo(Element e, String tag, String type) {
        Element n = e.getOwnerDocument().createElement(tag);
        n.setAttribute("type", type);
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) n.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        while (e.getFirstChild() != null) n.appendChild(e.getFirstChild());
        e.getParentNode().replaceChild(n, e);
    }

    static void fixValue(Element e, Map<String, String> macros) {
        // next is read first, because removing c would end the sibling walk.
        for (Node c = e.getFirstChild(), next; c != null; c = next) {
            next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE) c.setNodeValue(fixRef(c.getNodeValue(), macros));
            else if (c instanceof Element ce) {
                // A nested element, such as a formatting tag inside a string, is removed whole
                // when its text names an unknown framework symbol.
                if (!knownRefs(ce.getTextContent())) { e.removeChild(ce); continue; }
                fixValue(ce, macros);
            }
        }
    }

    /**
     * Recurses over the whole tree. Removals are collected in drop and applied after the loop,
     * because removing from the live NamedNodeMap while indexing it would skip attributes.
     */
    static void fixAttributes(Element e, Map<String, String> macros) {
        NamedNodeMap attrs = e.getAttributes();
        List<String> drop = new ArrayList<>();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            String v = a.getValue();
            // android: attributes the framework lacks are removed before their values are looked
            // at.
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName())) { drop.add(a.getName()); continue; }
            v = fixRef(v, macros);
            // "@id/x" becomes "@+id/x", so the id is created where it is first used.
            if (v.startsWith("@id/")) v = "@+id/" + v.substring(4);
            if (!knownRefs(v)) { drop.add(a.getName()); continue; }
            a.setValue(v);
        }
        // Removal is by qualified name, for example "android:foo".
        for (String n : drop) e.removeAttribute(n);
        for (Element c : children(e)) fixAttributes(c, macros);
    }

    static String fixRef(String v, Map<String, String> macros) {
        Matcher m = MACRO_REF.matcher(v);
        while (m.find()) { v = v.replace(m.group(), macros.getOrDefault(m.group(1), "")); m = MACRO_REF.matcher(v); }
        // Any value starting with "@android:color/system_" becomes the fixed grey "#ff808080".
        if (v.trim().startsWith("@android:color/system_") || v.trim().startsWith("@android:color/system_neutral")) return "#ff808080";
        return v;
    }

    // false where a value names a framework symbol newer than API 29
    static boolean knownRefs(String v) {
        // Every match must be in frameworkSymbols. "?android:foo" is looked up as "attr/foo" and
        // "@android:drawable/bar" as "drawable/bar". A value with no android reference returns
        // true.
        Matcher m = ANDROID_REF.matcher(v);
        while (m.find()) {
            String key = m.group(3) != null ? "attr/" + m.group(3) : m.group(1) + "/" + m.group(2);
            if (!frameworkSymbols.contains(key)) return false;
        }
        return true;
    }

    static void loadFramework() throws Exception {
        // Errors are merged into the output. Lines that do not match the spec pattern are ignored.
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) {
                    // Every matching type gets a "type/name" entry; attrs also add their bare name
                    // to frameworkAttrs.
                    frameworkSymbols.add(m.group(1) + "/" + m.group(2));
                    if (m.group(1).equals("attr")) frameworkAttrs.add(m.group(2));
                }
            }
        }
        p.waitFor();
    }

    // ---- manifest ----

    static void mergeManifests(Path appManifest, List<Aar> libs, Path out) throws Exception {
        Document app = parse(appManifest);
        Element root = app.getDocumentElement();
        // If the app manifest has no application element, first appends an empty one.
        Element application = first(root, "application");
        Set<String> removed = new HashSet<>();
        // App entries marked tools:node="remove" are taken out, and their keys are kept so no
        // library can add them back.
        for (Element e : children(application)) if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(key(e)); application.removeChild(e); }
        for (Aar lib : libs) {
            Path m = lib.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lroot = parse(m).getDocumentElement();
            for (Element e : children(lroot)) {
                String tag = e.getTagName();
                // Top-level library elements other than uses-permission, permission and
                // application are not merged.
                if (tag.equals("uses-permission") || tag.equals("permission")) mergeInto(root, e, lib.pkg, removed);
                else if (tag.equals("application")) for (Element c : children(e)) mergeInto(application, c, lib.pkg, removed);
            }
        }
        stripTools(root);
        // Library entries were already qualified with their own package in mergeInto. Here only
        // the app's names starting with "." get appPackage, for example ".Main" becomes appPackage
        // + ".Main".
        qualify(application, appPackage);
        root.setAttribute("package", applicationId);
        // The placeholder is replaced in the serialized text, so it is filled in anywhere in the
        // document.
        String text = toString(app).replace("${applicationId}", applicationId);
        Files.writeString(out, text);
    }

    static void mergeInto(Element parent, Element e, String pkg, Set<String> removed) {
        // Works on a deep copy. It qualifies names with the library's package and drops unknown
        // framework attributes before comparing keys.
        Element copy = (Element) parent.getOwnerDocument().importNode(e, true);
        qualify(copy, pkg);
        fixAttributes(copy, Map.of());
        String k = key(copy);
        // A key removed earlier, by the app or a library, is never added.
        if (removed.contains(k)) return;
        // A library entry marked remove takes out every matching entry already present and blocks
        // later ones.
        if ("remove".equals(copy.getAttributeNS(TOOLS_NS, "node"))) {
            for (Element x : children(parent)) if (key(x).equals(k)) parent.removeChild(x);
            removed.add(k);
            return;
        }
        // When an entry with the same key exists, only the copy's children are merged into it,
        // recursively, and the existing element's attributes stay. Elements without android:name
        // share the key "tag:", so a second intent-filter merges into the parent's first.
        for (Element x : children(parent)) {
            if (key(x).equals(k)) {
                for (Element c : children(copy)) mergeInto(x, c, pkg, removed);
                return;
            }
        }
        parent.appendChild(copy);
    }

    static void qualify(Element e, String pkg) {
        String n = e.getAttributeNS(ANDROID_NS, "name");
        // Only names starting with "." are prefixed. meta-data names are left as they are, and a
        // null package changes nothing.
        if (n.startsWith(".") && pkg != null && !e.getTagName().equals("meta-data")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + n);
        for (Element c : children(e)) qualify(c, pkg);
    }

    /**
     * For example, "uses-permission:android.permission.INTERNET" makes two libraries' identical
     * permissions match.
     */
    static String key(Element e) { return e.getTagName() + ":" + e.getAttributeNS(ANDROID_NS, "name"); }

    static void stripTools(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        // The loop runs backwards because removing shrinks the live attribute map. It removes
        // tools: attributes and any xmlns declaration bound to the tools namespace.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (TOOLS_NS.equals(a.getValue()) && a.getName().startsWith("xmlns:"))) e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripTools(c);
    }

    // ---- R ----

    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> v = new HashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            // R.txt lines read "int type name value" or "int[] styleable name { ... }". The limit
            // of 4 keeps the spaces of an array value in p[3].
            String[] p = l.split(" ", 4);
            if (p.length == 4) v.put(p[1] + " " + p[2], p[3]);
        }
        return v;
    }

    /**
     * Each symbol in the library's R.txt gets the app-wide value from values. The library's own
     * value is ignored, and a symbol missing from the app's table gets 0 or an empty array.
     */
    static void writeLibraryR(String pkg, Path rtxt, Map<String, String> values, Path gen) throws IOException {
        // The TreeMap orders the nested classes by type name (attr, id, styleable and so on).
        // Fields within a type keep the R.txt order.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            String[] p = l.split(" ", 4);
            if (p.length < 4) continue;
            boolean array = p[0].equals("int[]");
            String v = values.get(p[1] + " " + p[2]);
            if (v == null) v = array ? "{ }" : "0";
            // The generated fields are static but not final.
            types.computeIfAbsent(p[1], k -> new StringBuilder()).append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ").append(v).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (var t : types.entrySet()) src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path f = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src);
    }

    // ---- helpers ----

    static List<Path> readList(Path f) throws IOException {
        // A missing or blank list gives no paths. Otherwise the list is split on the platform path
        // separator (':' on Linux, ';' on Windows).
        if (!Files.exists(f)) return List.of();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return List.of();
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).toList();
    }

    static String digest(List<Path> a, List<Path> b, List<Path> res, Path manifest, String[] args) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update((a + "|" + b + "|" + String.join(" ", args)).getBytes());
        List<Path> files = new ArrayList<>(List.of(manifest, base.resolve("build/AndroidBuild.java")));
        // Each resource tree's files are sorted, and both the path and the contents of every file
        // are hashed, so a rename also changes the stamp.
        for (Path r : res) try (Stream<Path> s = Files.walk(r)) { s.filter(Files::isRegularFile).sorted().forEach(files::add); }
        for (Path f : files) if (Files.exists(f)) { md.update(f.toString().getBytes()); md.update(Files.readAllBytes(f)); }
        return HexFormat.of().formatHex(md.digest());
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // After normalize, an entry that resolves outside dir (for example "../x") is
                // skipped.
                Path p = dir.resolve(e.getName()).normalize();
                if (!p.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(p); continue; }
                Files.createDirectories(p.getParent());
                Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order deletes children before their directories.
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x); }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log. A nonzero exit names the first two words
        // of the command, for example "failed: aapt package".
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory f2 = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getAttributeNS, getLocalName and getNamespaceURI to
        // match ANDROID_NS and TOOLS_NS.
        f2.setNamespaceAware(true);
        return f2.newDocumentBuilder().parse(f.toFile());
    }

    static String toString(Document d) throws Exception {
        StringWriter w = new StringWriter();
        // The default transformer copies the tree as it is, without added indentation.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    static void write(Document d, Path out) throws Exception { Files.writeString(out, toString(d)); }

    /**
     * Returns the first child with the tag, or appends and returns a new empty one.
     */
    static Element first(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        Element c = e.getOwnerDocument().createElement(tag);
        e.appendChild(c);
        return c;
    }

    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        // Only element children are kept, taken at call time, so callers may remove them while
        // iterating.
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) if (c instanceof Element ce) out.add(ce);
        return out;
    }
}
