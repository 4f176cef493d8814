/*
 * Build step (run by exec-maven-plugin in generate-sources): what the Android Gradle plugin would
 * do for this Maven build. Unpacks the AARs that maven-dependency-plugin copied into target/aars
 * (classes into target/classes or target/test-classes, resources into target/android), builds the
 * resources with Debian's aapt, compiles the libraries' R classes and writes Robolectric's
 * test_config.properties.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import javax.tools.ToolProvider;

public class AndroidPrep {
    /**
     * Passed to aapt with -I as the base package, so resources can refer to android: attributes
     * and styles defined in it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Making the project directory absolute keeps the paths passed to aapt and javac, and
        // those written into test_config.properties, independent of the working directory.
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path work = target.resolve("android");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("admin.ap_");
        Path stamp = work.resolve("done");
        // Skips everything when the stamp is newer than every file under src/main/res, the
        // manifest and pom.xml; the AARs themselves are not part of this comparison.
        if (Files.exists(stamp) && newest(base.resolve("src/main/res"), manifest, base.resolve("pom.xml")) < Files.getLastModifiedTime(stamp).toMillis()) {
            return;
        }
        List<String> mainAars = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        TreeSet<String> packages = new TreeSet<>();
        // list sorts the AARs, so the order of the -S directories stays the same between runs.
        for (Path aar : list(target.resolve("aars/main"))) {
            mainAars.add(aar.getFileName().toString());
            unpack(aar, target.resolve("classes"), work.resolve(aar.getFileName().toString()), resDirs, packages);
        }
        // Test AARs with the same file name as a main AAR are skipped because their classes are
        // already unpacked; the rest add classes only.
        for (Path aar : list(target.resolve("aars/test"))) {
            if (!mainAars.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"), null, null, null);
        }
        // android:lStar is newer than the API 29 framework that aapt reads: declare it locally once.
        Path extra = work.resolve("generated-res");
        Files.createDirectories(extra.resolve("values"));
        Files.writeString(extra.resolve("values/attrs.xml"),
            "<resources><attr name=\"lStar\" format=\"float\"/></resources>\n");
        resDirs.add(extra.toString());

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        // -m with -J writes R.java files in package folders under gen, -F writes the resource
        // package named in test_config, and --auto-add-overlay lets a later -S directory add
        // resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
            "-M", manifest.toString(), "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
            "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) { cmd.add("-S"); cmd.add(dir); }
        cmd.add("--extra-packages");
        // Example: packages {a.b, c.d} become "a.b:c.d", and aapt also writes an R class for each
        // of those packages.
        cmd.add(String.join(":", packages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit throws before the stamp is written, so the next build runs every step
        // again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The app's R class is the hand-written one in src/main/java.
        Files.deleteIfExists(gen.resolve("com/bravetor/admin/R.java"));
        List<String> sources;
        try (Stream<Path> s = Files.walk(gen)) {
            sources = s.filter(f -> f.toString().endsWith(".java")).map(Path::toString).toList();
        }
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", target.resolve("classes").toString()));
        javac.addAll(sources);
        // Null streams send javac output to this process's own streams; any result other than 0
        // throws, again leaving no stamp.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("javac of the R classes failed");
        }

        // Robolectric reads this file from the test classpath to find the manifest, the resource
        // package built above and the package of R.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
            + "android_resource_apk=" + apk + "\n"
            + "android_custom_package=com.bravetor.admin\n");
        // Written last, so its timestamp marks a run that finished every step.
        Files.writeString(stamp, "");
    }

    /**
     * Walks each path recursively, directories included; a plain file yields only its own time,
     * and no paths gives 0.
     */
    static long newest(Path... paths) throws IOException {
        long newest = 0;
        for (Path path : paths) {
            try (Stream<Path> s = Files.walk(path)) {
                for (Path f : s.toList()) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return newest;
    }

    /**
     * A missing directory gives an empty list, so a build with no AARs of that scope still runs.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /**
     * Matches only self-closing id elements with a single name attribute; for example <id name="x"
     * /> becomes <item type="id" name="x"/>.
     */
    static final Pattern ID = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    /** Classes to classesDir; with resDir, also the resources and the manifest's package. */
    static void unpack(Path aar, Path classesDir, Path resDir, List<String> resDirs, TreeSet<String> packages) throws IOException {
        // Stays false for AARs without res/ entries, so a directory that was never created is not
        // passed to aapt.
        boolean hasRes = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : zip.stream().toList()) {
                String name = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ are exploded into classesDir; for test
                // AARs resDir is null, so only this branch applies.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzip(in, classesDir); }
                } else if (resDir != null && name.startsWith("res/")) {
                    hasRes = true;
                    Path out = resDir.resolve(name);
                    Files.createDirectories(out.getParent());
                    byte[] bytes = zip.getInputStream(e).readAllBytes();
                    // Only values XML is rewritten; name="android:lStar" becomes name="lStar",
                    // which points at the attribute declared in generated-res.
                    if (name.startsWith("res/values") && name.endsWith(".xml")) {
                        String xml = new String(bytes, StandardCharsets.UTF_8);
                        xml = ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                        xml = xml.replace("\"android:lStar\"", "\"lStar\"");
                        bytes = xml.getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, bytes);
                } else if (resDir != null && name.equals("AndroidManifest.xml")) {
                    // The first package attribute feeds --extra-packages; a manifest without one
                    // adds nothing.
                    Matcher m = PACKAGE.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        if (hasRes) resDirs.add(resDir.resolve("res").toString());
    }

    static void unzip(InputStream jar, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // The jar manifest is skipped, and REPLACE_EXISTING lets a later jar overwrite a file
            // at the same path.
            if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
            Path out = dir.resolve(e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
