/*
 * Prepares Android library archives and resources for a build that uses Debian's aapt v1, in one
 * pass driven from main. main first fills opt from the arguments and frameworkAttrs from the
 * framework APK. Then, for each AAR whose stamp no longer matches, it unzips the archive and runs
 * fixRes, which declares ids and rewrites XML through fixValues and fixXml. Every change is logged
 * through fix, tagged with currentFile. Each AAR's renamed attrs are written to disk and read back
 * later, so AARs reused from an earlier run still count. All res folders then go to a single aapt
 * invocation.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step for an Android app built with Maven and tested under Robolectric (single-file Java program,
 * run as "java tools/AarPrep.java key=value ...").
 *
 * 1. unzips each AAR in aars=DIR (as copied there by maven-dependency-plugin:copy-dependencies) to work=DIR/NAME/
 * 2. extracts each AAR's classes.jar and libs/*.jar into classes=DIR (the project's target/classes, which is on
 *    the compile and test class path); META-INF/*.kotlin_module files are renamed per AAR so none clobbers another
 * 3. rewrites the AARs' res/ where Debian's aapt (v1) can't read what aapt2 wrote (see fixValues / fixXml)
 * 4. runs aapt once over the app res and every AAR res: R.java for the app package, the extra packages and every
 *    AAR package (AAR classes.jar files hold no R), and the binary resource APK
 * 5. writes Robolectric's com/android/tools/test_config.properties pointing at the APK and manifest
 */
public class AarPrep {
    /**
     * Arguments in the order given; a repeated key keeps its last value.
     */
    static Map<String, String> opt = new LinkedHashMap<>();
    /**
     * Bare names without the "android:" prefix. This must be filled before fixRes, or fixValues
     * and fixXml would drop every android: attribute as unknown.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Counts fixes over all AARs in this run, but only AARs unpacked in this run are fixed, so
     * AARs reused from an earlier run add nothing.
     */
    static int fixes;
    static List<String> fixLog = new ArrayList<>();
    /**
     * Per-AAR set: main clears it before each fixRes and writes it to that AAR's
     * aapt-v1-renamed-attrs.txt.
     */
    static TreeSet<String> renamedAttrs = new TreeSet<>();
    /**
     * The file that fix() names in its log line; fixRes sets it before each rewrite.
     */
    static Path currentFile;

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            // The split is at the first '=', so a value may itself contain '=': "a=b=c" gives key
            // "a" and value "b=c".
            int i = a.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + a);
            opt.put(a.substring(0, i), a.substring(i + 1));
        }
        Path aars = Paths.get(need("aars"));
        Path work = Paths.get(need("work"));
        Path classes = Paths.get(need("classes"));
        Path manifest = Paths.get(need("manifest"));
        Path appRes = Paths.get(need("res"));
        Path framework = Paths.get(opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        Path rOut = Paths.get(need("rOut"));
        Path apk = Paths.get(need("apk"));

        if (!Files.exists(framework)) {
            System.err.println("AarPrep: " + framework + " missing: apt-get install -y aapt android-framework-res");
            System.exit(2);
        }
        loadFrameworkAttrs(aapt, framework, work);

        List<Path> aarFiles = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (Stream<Path> s = Files.list(aars)) {
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aarFiles::add);
            }
        }
        Files.createDirectories(classes);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        TreeSet<String> allRenamed = new TreeSet<>();
        for (Path aar : aarFiles) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = work.resolve(name);
            Path stamp = dir.resolve(".aarprep-stamp");
            // The stamp combines size, modification time and a fixed tag, and any mismatch forces
            // a fresh unpack. The tag must change whenever the fix logic changes, or folders
            // unpacked earlier keep their old fixes.
            String want = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis() + ":v5";
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(want)) {
                // The old folder is removed first, so no file from an earlier version of the AAR
                // survives the new unzip.
                deleteTree(dir);
                unzip(aar, dir);
                // Remembering the log size lets this AAR's own entries be sliced out of the shared
                // fixLog.
                int before = fixLog.size();
                renamedAttrs.clear();
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.write(dir.resolve("aapt-v1-fixes.txt"), fixLog.subList(before, fixLog.size()));
                Files.write(dir.resolve("aapt-v1-renamed-attrs.txt"), renamedAttrs);
                // The stamp is written last, so a failure during fixing leaves no stamp and the
                // next run unpacks again.
                Files.writeString(stamp, want);
            }
            // Runs even for cached AARs, because the classes folder may have been cleaned;
            // extractClasses skips files that look already present.
            for (Path jar : jarsOf(dir)) extractClasses(jar, classes, name);
            Path renamed = dir.resolve("aapt-v1-renamed-attrs.txt");
            // Reads the file rather than renamedAttrs, so AARs skipped by the stamp check still
            // add their renamed attrs.
            if (Files.exists(renamed)) allRenamed.addAll(Files.readAllLines(renamed));
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                // Takes the first package="..." in the raw manifest text by regex, without parsing
                // the XML.
                Matcher pm = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
                if (pm.find()) packages.add(pm.group(1));
            }
            Path res = dir.resolve("res");
            // A res folder that holds no regular file is left out of the aapt call.
            if (Files.isDirectory(res) && !isEmptyTree(res)) resDirs.add(res);
            Path assets = dir.resolve("assets");
            if (Files.isDirectory(assets)) assetDirs.add(assets);
        }

        // one definition of each private stand-in attr, in a res folder of its own
        Path ownRes = work.resolve("_aarprep/res");
        // Removed on every run, so an attr file from an earlier run cannot linger when nothing is
        // renamed now.
        deleteTree(work.resolve("_aarprep"));
        if (!allRenamed.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String a : allRenamed) {
                // The broad format lets the private attr accept any kind of value the library gave
                // the original android: attribute.
                sb.append("    <attr name=\"").append(a).append("\" format=\"float|integer|boolean|color|dimension|fraction|reference|string\"/>\n");
            }
            sb.append("</resources>\n");
            Files.createDirectories(ownRes.resolve("values"));
            Files.writeString(ownRes.resolve("values/aarprep_attrs.xml"), sb.toString());
            resDirs.add(ownRes);
        }

        String appPackage = packageOf(manifest);
        LinkedHashSet<String> extra = new LinkedHashSet<>();
        // Splits on colons, commas or whitespace; "a.b, c.d" gives a.b and c.d, and the empty
        // piece from a leading separator is dropped by isBlank.
        for (String p : opt.getOrDefault("extraPackages", "").split("[:,\\s]+")) if (!p.isBlank()) extra.add(p);
        extra.addAll(packages);
        // The app package is removed because the manifest already makes aapt write R for it; the
        // LinkedHashSet also drops duplicates.
        extra.remove(appPackage);

        // aapt wants one -A; merge app assets and AAR assets into one folder
        Path mergedAssets = Paths.get(opt.getOrDefault("assetsOut", work.resolve("../android/assets").normalize().toString()));
        deleteTree(mergedAssets);
        Files.createDirectories(mergedAssets);
        // AAR assets never overwrite, so on a name clash the first AAR in sorted order wins; app
        // assets are copied afterwards with overwrite and beat them all.
        for (Path a : assetDirs) copyTree(a, mergedAssets, false);
        if (opt.containsKey("assets") && Files.isDirectory(Paths.get(opt.get("assets")))) copyTree(Paths.get(opt.get("assets")), mergedAssets, true);

        Files.createDirectories(rOut);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString()));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); } // first -S wins over the rest
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // aapt gets -A only when the merged folder actually holds files.
        if (!isEmptyTree(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", apk.toString()));
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // The symbols folder is created first because aapt writes into it.
        if (opt.containsKey("symbols")) { Files.createDirectories(Paths.get(opt.get("symbols"))); cmd.add("--output-text-symbols"); cmd.add(opt.get("symbols")); }
        long t0 = System.nanoTime();
        // inheritIO sends aapt's messages straight to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // On failure the tool exits with aapt's own code, so no summary or test config is written.
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
        System.out.printf("AarPrep: %d AARs, %d res dirs, %d aapt v1 fixes in newly unpacked AARs (see */aapt-v1-fixes.txt), R for %s + %d packages, aapt %.1fs%n",
                aarFiles.size(), resDirs.size(), fixes, appPackage, extra.size(), (System.nanoTime() - t0) / 1e9);

        if (opt.containsKey("testConfig")) {
            Path tc = Paths.get(opt.get("testConfig"));
            Files.createDirectories(tc.toAbsolutePath().getParent());
            // The manifest is copied next to the APK, and the config points at that copy, not at
            // the source manifest.
            Path manifestCopy = apk.toAbsolutePath().getParent().resolve("AndroidManifest.xml");
            Files.copy(manifest, manifestCopy, StandardCopyOption.REPLACE_EXISTING);
            Files.writeString(tc, "android_merged_manifest=" + manifestCopy.toAbsolutePath() + "\n"
                    + "android_merged_assets=" + mergedAssets.toAbsolutePath() + "\n"
                    + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                    + "android_custom_package=" + appPackage + "\n");
        }
    }

    static String need(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=...");
        return v;
    }

    static String packageOf(Path manifest) throws IOException {
        // The same regex as in main, but here a manifest without a package is an error.
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package= in " + manifest);
        return m.group(1);
    }

    /** android:attr names that the framework-res.apk aapt links against knows (Debian's is API 29). */
    static void loadFrameworkAttrs(String aapt, Path framework, Path work) throws Exception {
        Files.createDirectories(work);
        Path cache = work.resolve("framework-attrs.txt");
        // The cache is reused whenever it exists, even if framework= or aapt= changed. Delete
        // framework-attrs.txt to rebuild it.
        if (!Files.exists(cache)) {
            Process p;
            try {
                p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
            } catch (IOException e) {
                System.err.println("AarPrep: can't run " + aapt + " (" + e.getMessage() + "): apt-get install -y aapt android-framework-res");
                System.exit(2);
                // Never reached after System.exit. It lets Java see p as definitely assigned after
                // the catch.
                return;
            }
            // Output is read to the end before waitFor, so the process cannot stall on a full
            // pipe.
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            p.waitFor();
            // Only "spec resource" lines in the dump name attrs. The dump's exit code is not
            // checked, so an empty result is the only failure signal.
            Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+)").matcher(out);
            TreeSet<String> names = new TreeSet<>();
            while (m.find()) names.add(m.group(1));
            if (names.isEmpty()) throw new IllegalStateException("no attrs found in " + framework);
            Files.write(cache, names);
        }
        frameworkAttrs.addAll(Files.readAllLines(cache));
    }

    // ---------------------------------------------------------------- res fixes for aapt v1

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * The same aapt2 id form written as an empty element with an open and a close tag.
     */
    static final Pattern ID_TAG_OPEN_CLOSE = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>");
    /**
     * The non-greedy DOTALL body spans lines and stops at the first closing tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /** one attr inside a declare-styleable: self-closing, or with enum/flag children */
    static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*?)(/>|>(.*?)</attr>)", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern FORMAT = Pattern.compile("\\s*\\bformat=\"[^\"]*\"");
    /**
     * Only matches items with a closing </item> tag; self-closing items pass through unchanged.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"[^>]*>.*?</item>", Pattern.DOTALL);
    /**
     * The leading whitespace is part of the match, so dropping an attribute leaves no extra space
     * behind.
     */
    static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");

    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Two alternatives cover either attribute order; exactly one of groups 1 and 2 is set.
     */
    static final Pattern ID_DECL = Pattern.compile("<item\\s+(?:type=\"id\"\\s+name=\"([^\"]+)\"|name=\"([^\"]+)\"\\s+type=\"id\")");

    /**
     * Runs two passes over the files listed once at the start: it collects ids, then rewrites each
     * XML file. Because the list is made before aarprep_ids.xml is written, the generated file is
     * not rewritten again.
     */
    static void fixRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        // aapt v1 can't resolve @id/x before (or without) a @+id/x that it has already read: declare all ids
        TreeSet<String> ids = new TreeSet<>();
        // Declarations count only in folders named exactly "values". Self-closing <id/> tags are
        // first turned into item form so they count too.
        Set<String> declared = new HashSet<>();
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            String text = Files.readString(f);
            Matcher m = ID_REF.matcher(text);
            while (m.find()) ids.add(m.group(1));
            if (f.getParent().getFileName().toString().equals("values")) {
                Matcher d = ID_DECL.matcher(ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>"));
                while (d.find()) declared.add(d.group(1) != null ? d.group(1) : d.group(2));
            }
        }
        // For example, if layouts use @+id/title and @id/icon and values declares icon,
        // aarprep_ids.xml declares only title.
        ids.removeAll(declared);
        if (!ids.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/aarprep_ids.xml"), sb.toString());
            currentFile = res.resolve("values/aarprep_ids.xml");
            fix("declared " + ids.size() + " ids used in this AAR's res");
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String fn = f.getFileName().toString();
            if (!fn.endsWith(".xml")) continue;
            String text = Files.readString(f);
            currentFile = f;
            // Folder names starting with "values" include qualified ones such as values-v21.
            String fixed = dir.startsWith("values") ? fixValues(text) : fixXml(text);
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }

    /**
     * Applies three rewrites in order: id tags to item form, attrs inside each declare-styleable,
     * then style items whose android: attribute is unknown.
     */
    static String fixValues(String text) {
        String t = text;
        // aapt2's <id name=".."/> : aapt v1 only knows <item type="id" name=".."/>
        t = count(ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>"), t);
        t = count(ID_TAG_OPEN_CLOSE.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>"), t);
        // declare-styleable: no format on android: attrs, no unknown android: attrs, no duplicates
        Matcher m = STYLEABLE.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String body = m.group(2);
            Matcher am = ATTR.matcher(body);
            StringBuilder nb = new StringBuilder();
            Set<String> seen = new HashSet<>();
            while (am.find()) {
                Matcher nm = NAME.matcher(am.group(1));
                // An attr without a name gets "", so a second nameless attr in the same styleable
                // is dropped as a duplicate.
                String name = nm.find() ? nm.group(1) : "";
                String repl = am.group();
                // seen is per styleable, so the first occurrence of a name stays and later ones
                // are removed.
                if (!seen.add(name)) {
                    repl = "";
                } else if (name.startsWith("android:")) {
                    // substring(8) strips the 8-character "android:" prefix.
                    if (!frameworkAttrs.contains(name.substring(8))) {
                        // newer than framework-res (e.g. android:lStar): keep the R.styleable field name
                        // (X_android_lStar, which library code reads) via a private attr "android_lStar"
                        repl = "<attr name=\"android_" + name.substring(8) + "\"/>";
                        renamedAttrs.add("android_" + name.substring(8));
                    } else {
                        // A known android: attr is reduced to a bare reference, which drops any
                        // format and enum/flag children.
                        repl = "<attr name=\"" + name + "\"/>";
                    }
                }
                if (!repl.equals(am.group())) fix((repl.isEmpty() ? "dropped duplicate " : "rewrote ") + "attr " + name + " in " + m.group(1).trim() + (repl.isEmpty() ? "" : " as " + repl));
                // quoteReplacement keeps '$' and '\' in the XML from being read as group
                // references.
                am.appendReplacement(nb, Matcher.quoteReplacement(repl));
            }
            am.appendTail(nb);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + nb + m.group(3)));
        }
        m.appendTail(sb);
        t = sb.toString();
        // styles/themes: drop items for android: attrs the framework-res doesn't know
        Matcher sm = STYLE_ITEM.matcher(t);
        StringBuilder sb2 = new StringBuilder();
        while (sm.find()) {
            // Items for attrs the framework knows are kept unchanged; all others are removed.
            String repl = frameworkAttrs.contains(sm.group(1)) ? sm.group() : "";
            if (repl.isEmpty()) fix("dropped style item android:" + sm.group(1));
            sm.appendReplacement(sb2, Matcher.quoteReplacement(repl));
        }
        sm.appendTail(sb2);
        return sb2.toString();
    }

    /** layouts, drawables, colors, ...: drop android: attributes the framework-res doesn't know */
    static String fixXml(String text) {
        // Used for every non-values XML file; any android: attribute whose name is not in
        // frameworkAttrs is removed.
        Matcher m = XML_ANDROID_ATTR.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String repl = frameworkAttrs.contains(m.group(1)) ? m.group() : "";
            if (repl.isEmpty()) fix("dropped attribute android:" + m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(repl));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Logs once per pattern when anything changed, not once per id.
     */
    static String count(String after, String before) {
        if (!after.equals(before)) fix("<id name=..> -> <item type=\"id\" ..>");
        return after;
    }

    /**
     * Each entry is prefixed with currentFile, so the caller must set it before any change is
     * made.
     */
    static void fix(String what) {
        fixes++;
        fixLog.add(currentFile + ": " + what);
    }

    // ---------------------------------------------------------------- files

    static List<Path> jarsOf(Path aarDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then the libs jars in sorted order; later jars can overwrite
        // earlier classes.
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        return jars;
    }

    static void extractClasses(Path jar, Path out, String owner) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                if (n.startsWith("META-INF/")) {
                    // Index 9 is just past "META-INF/", so only top-level module files are
                    // renamed. For example, x.kotlin_module from classes.jar of AAR foo becomes
                    // META-INF/foo--classes--x.kotlin_module.
                    if (n.endsWith(".kotlin_module") && n.indexOf('/', 9) < 0) {
                        n = "META-INF/" + owner + "--" + jar.getFileName().toString().replace(".jar", "") + "--" + n.substring(9);
                    } else if (!n.startsWith("META-INF/services/")) {
                        continue;
                    }
                }
                Path target = safe(out, n);
                if (n.startsWith("META-INF/services/")) {
                    Files.createDirectories(target.getParent());
                    byte[] b = zin.readAllBytes();
                    String add = new String(b, StandardCharsets.UTF_8);
                    String have = Files.exists(target) ? Files.readString(target) : "";
                    // Service files are merged across jars: the content is appended, after a
                    // newline if needed, unless the existing text already contains it.
                    if (!have.contains(add)) Files.writeString(target, have + (have.isEmpty() || have.endsWith("\n") ? "" : "\n") + add);
                    continue;
                }
                // An existing file of the same size counts as already extracted. Entries whose
                // size is unknown (-1) never match, so they are always copied.
                if (Files.exists(target) && Files.size(target) == e.getSize()) continue;
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // safe() rejects any entry whose path would land outside the target folder.
                Path target = safe(dir, e.getName());
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static Path safe(Path dir, String name) {
        Path p = dir.resolve(name).normalize();
        // Both sides are normalized, so an entry such as "../x" resolves outside dir and fails
        // here.
        if (!p.startsWith(dir.normalize())) throw new IllegalStateException("bad zip entry " + name);
        return p;
    }

    static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Only regular files count, so a folder holding nothing but empty subfolders is empty.
            return s.noneMatch(Files::isRegularFile);
        }
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // The walk visits a folder before its contents, so each target folder exists before
            // files are copied into it.
            for (Path p : (Iterable<Path>) s::iterator) {
                // The relative path is resolved as a string, so the source and target may be on
                // different file systems.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else if (overwrite || !Files.exists(t)) Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before their parents, since Files.delete fails on a
            // non-empty folder.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
