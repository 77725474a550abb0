import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step, run by the JDK's source launcher from the pom (generate-sources):
 *   java buildtools/Aapt.java TARGET MAIN FRAMEWORK_RES APP_PACKAGES
 * For each aar in TARGET/aars it puts classes.jar (and libs/*.jar) into TARGET/classes and copies res/
 * into TARGET/aar-res, rewritten where aapt2 output is not accepted by Debian's aapt (v1). Then one aapt run
 * over MAIN/res and the library res writes R.java for the app packages (constant ids: the app switches on
 * R.id values) and every library package into TARGET/generated-sources/r, and TARGET/resources.ap_ for
 * Robolectric.
 */
public class Aapt {
    /** framework-res.apk of android-framework-res is API 29; newer qualifier folders are left out. */
    static final int FRAMEWORK_API = 29;
    /**
     * Matches a trailing API-level qualifier of a res folder name, e.g. "values-v31" gives 31 and
     * "drawable-v21" gives 21.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * DOTALL lets a macro body span lines; the lazy body keeps two macros in one file apart.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /** Libraries whose resources win over the others'; aapt v1 takes the first -S that has a name. */
    static final List<String> FIRST = List.of("material-", "appcompat-", "constraintlayout-");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]), main = Paths.get(args[1]);
        String framework = args[2];
        List<String> appPackages = List.of(args[3].split(":"));
        Path classes = target.resolve("classes"), work = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        clean(work);
        clean(gen);
        Files.createDirectories(classes);
        Files.createDirectories(gen);

        List<Path> aars;
        // TARGET/aars must exist, or the build step fails here.
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Rank first, then path, so the -S order is the same on every run: material,
            // appcompat, constraintlayout, then the rest by name.
            aars = s.filter(p -> p.toString().endsWith(".aar"))
                    .sorted(Comparator.comparingInt(Aapt::rank).thenComparing(Path::toString)).collect(Collectors.toList());
        }
        List<Path> resDirs = new ArrayList<>();
        // All app packages but the first go to --extra-packages; the summary line counts the first
        // one as the "+ 1". The set drops a package two aars share.
        Set<String> packages = new LinkedHashSet<>(appPackages.subList(1, appPackages.size()));
        // Macros from every aar are collected before any file is rewritten, since a reference may
        // name a macro of another aar. A later aar's macro of the same name replaces an earlier
        // one.
        Map<String, String> macros = new HashMap<>();
        for (Path aar : aars) {
            // For example, foo.aar unpacks its res into aar-res/foo/res.
            Path res = work.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", "")).resolve("res");
            String pkg = unpack(aar, classes, res);
            // An aar without a manifest package or without res still has its jars extracted, but
            // adds no -S and no R.
            if (pkg == null || !Files.isDirectory(res)) continue;
            packages.add(pkg);
            resDirs.add(res);
            for (Path f : xmlFiles(res)) {
                // Macros are defined only in values folders.
                if (!f.getParent().getFileName().toString().startsWith("values")) continue;
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // This second pass runs only once all macros are known.
        for (Path res : resDirs) for (Path f : xmlFiles(res)) rewrite(f, macros);
        List<String> graphs = copyAppRes(main.resolve("res"), target.resolve("app-res"));

        // -f overwrites an existing resources.ap_, and -m writes R.java under package folders of
        // gen, which the R.java lookups below rely on. app-res is the first -S, so the app's
        // resources win over every library's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", main.resolve("AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", target.resolve("app-res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(main.resolve("assets"))) { cmd.add("-A"); cmd.add(main.resolve("assets").toString()); }
        cmd.add("--extra-packages");
        cmd.add(String.join(":", packages));
        // Written before the run, so a failing command can be rerun by hand.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) {
            System.err.println("aapt failed; the command is in " + work.resolve("aapt-command.txt"));
            // aapt's exit code becomes the build step's exit code.
            System.exit(rc);
        }
        // core's ColorStateListInflaterCompat reads ColorStateListItem_android_lStar, an API 31 attribute that
        // was dropped from the values: point it at the library's own lStar index, as core's fallback does.
        for (Path f : filesNamed(gen, "R.java")) {
            String t = Files.readString(f);
            // Skipped when the field is already there, so no file gets it twice.
            if (t.contains("ColorStateListItem_android_lStar")) continue;
            // Only the first match is changed, with or without final. For example,
            // "ColorStateListItem_lStar = 3;" gains "ColorStateListItem_android_lStar = 3;".
            String u = t.replaceFirst("(public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);)",
                    "$1\n        public static final int ColorStateListItem_android_lStar = $3;");
            if (!u.equals(t)) Files.writeString(f, u);
        }
        // Only the first app package's R gets the navigation class.
        addNavigationClass(gen.resolve(appPackages.get(0).replace('.', '/')).resolve("R.java"), graphs);
        System.out.println("Aapt: " + aars.size() + " aars, R for " + (packages.size() + 1) + " packages");
    }

    /**
     * aapt v1 has no navigation resource type: the graphs of res/navigation are packed as res/xml, and
     * "@navigation/" references read "@xml/"; forward "@id/" references, which aapt2 takes, become "@+id/". NavInflater only parses the XML, so the id serves as is.
     */
    static List<String> copyAppRes(Path res, Path out) throws IOException {
        // Cleared first, so a file removed from MAIN/res does not linger.
        clean(out);
        List<String> graphs = new ArrayList<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = res.relativize(f);
                // The resource folder, e.g. "layout-land" for layout-land/main.xml.
                String dir = rel.getName(0).toString();
                // Only a folder named exactly "navigation" is moved; a qualified one such as
                // navigation-land is copied as is.
                if (dir.equals("navigation")) {
                    graphs.add(f.getFileName().toString().replaceFirst("\\.xml$", ""));
                    // For example, navigation/main.xml becomes xml/main.xml and the graph is named
                    // "main".
                    rel = Paths.get("xml").resolve(rel.subpath(1, rel.getNameCount()));
                }
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                // Values files are copied unchanged. Only attribute values that start right after
                // a quote are rewritten.
                if (f.toString().endsWith(".xml") && !dir.startsWith("values"))
                    Files.writeString(t, Files.readString(f).replace("\"@navigation/", "\"@xml/").replace("\"@id/", "\"@+id/"));
                else Files.copy(f, t);
            }
        }
        return graphs;
    }

    /** R.navigation.name, for each graph, holds the id of the xml resource it was packed as. */
    static void addNavigationClass(Path r, List<String> graphs) throws IOException {
        // With no graphs, R.java is left as aapt wrote it.
        if (graphs.isEmpty()) return;
        String t = Files.readString(r);
        StringBuilder c = new StringBuilder("    public static final class navigation {\n");
        // For example, "public static final int main = xml.main;", which resolves to the sibling
        // class R.xml.
        for (String g : graphs) c.append("        public static final int ").append(g).append(" = xml.").append(g).append(";\n");
        // The last '}' closes class R, so navigation becomes a nested class of R.
        int end = t.lastIndexOf('}');
        Files.writeString(r, t.substring(0, end) + c + "    }\n" + t.substring(end));
    }

    /**
     * The index of the first FIRST prefix the file name has; every other aar gets FIRST.size() and
     * sorts after them.
     */
    static int rank(Path aar) {
        String n = aar.getFileName().toString();
        for (int i = 0; i < FIRST.size(); i++) if (n.startsWith(FIRST.get(i))) return i;
        return FIRST.size();
    }

    /** Extracts the aar's jars into classes and its res into res; returns the package of its manifest. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        // If there is no manifest, the package stays null and the aar adds no res.
        String manifest = "";
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // Jars of later aars overwrite class files of the same name from earlier ones.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = z.getInputStream(e)) { unzip(in, classes); }
                } else if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(z.getInputStream(e).readAllBytes(), "UTF-8");
                } else if (n.startsWith("res/")) {
                    String[] parts = n.split("/");
                    if (parts.length != 3) continue;
                    Matcher v = VERSION_QUALIFIER.matcher(parts[1]);
                    // "values-v31" is dropped, while "values-v21" and unqualified folders are
                    // kept.
                    if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue;
                    Path t = res.resolve(parts[1]).resolve(parts[2]);
                    Files.createDirectories(t.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        // The first package attribute anywhere in the manifest text is used.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    /** The aapt2-only forms that aapt v1 refuses, each turned into one it takes. */
    static void rewrite(Path f, Map<String, String> macros) throws IOException {
        // before is kept so a file is written only when something changed.
        String t = Files.readString(f), before = t;
        if (f.getParent().getFileName().toString().startsWith("values")) {
            // Definitions are dropped here; their values were collected in main.
            t = MACRO.matcher(t).replaceAll("");
            // <id name="x"/> and <id name="x"></id> both become <item type="id" name="x"/>.
            t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
            // Redeclared android: attributes lose their format; this line handles format first,
            // the next one name first.
            t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            // A percentage dimension such as "50%" is written as an item of type dimen.
            t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            // The lStar declaration goes, together with the lStar attributes below; main then
            // patches R.java for it.
            t = t.replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "");
        } else {
            t = t.replace("\"@id/", "\"@+id/");
            t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        // References are replaced in every file, values or not.
        Matcher m = MACRO_REF.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macro(macros, m.group(1))));
        m.appendTail(sb);
        t = sb.toString();
        if (!t.equals(before)) Files.writeString(f, t);
    }

    static String macro(Map<String, String> macros, String name) {
        String v = macros.get(name);
        // An unknown macro fails the whole build step.
        if (v == null) throw new IllegalStateException("unknown macro " + name);
        // A value that is itself a macro reference is followed; 7 is the length of "@macro/".
        return v.startsWith("@macro/") ? macro(macros, v.substring(7)) : v;
    }

    static void unzip(InputStream jar, Path out) throws IOException {
        ZipInputStream z = new ZipInputStream(new BufferedInputStream(jar));
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            // Every jar has these entries, and all jars go into one classes folder.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.equals("module-info.class")) continue;
            Path t = out.resolve(n).normalize();
            // Entries that resolve outside out, such as "../x", are skipped.
            if (!t.startsWith(out.normalize())) continue;
            Files.createDirectories(t.getParent());
            // Copying from z reads only the current entry.
            Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static List<Path> filesNamed(Path dir, String name) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.getFileName().toString().equals(name)).collect(Collectors.toList()); }
    }

    static void clean(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their folders.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
