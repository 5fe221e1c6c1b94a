/*
 * Local stand-in for the app's servers (not app code): builds the files LocalServer serves, on the
 * fly and deterministically (same input, same bytes, same MD5): APKs, bsdiff patches between two
 * APK versions, theme zips, plugin jars and PNG/JPEG images. JDK only, but APKs and plugin jars need aapt (as
 * the build does) for their binary manifest; patches use io.sigpipe:jbsdiff when it is on the class path
 * (reflection), else there are none.
 */
package localserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Artifacts {
    private static final long TIME = 1451606400000L; // 2016-01-01, fixed so zips are reproducible

    private Artifacts() {
    }

    static String md5(byte[] data) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An APK: aapt's package of its manifest (binary, as PackageManager reads it) and a classes.dex of about kb KiB. */
    static byte[] apk(String pkg, String cls, String title, long versionCode, String versionName, int sdk, int kb) {
        // The bulk is seeded by the package alone and only a small block by the version, so two
        // versions differ little and a bsdiff patch between them stays small.
        int n = Math.max(1024, kb * 1024 - 600 + (int) (versionCode * 13 % 500));
        byte[] dex = new byte[n];
        new Random(pkg.hashCode()).nextBytes(dex);
        byte[] ver = new byte[256];
        new Random((pkg + versionCode).hashCode()).nextBytes(ver);
        System.arraycopy(ver, 0, dex, (int) (versionCode * 7919 % (n - 256)), 256);
        System.arraycopy("dex\n035\0".getBytes(StandardCharsets.ISO_8859_1), 0, dex, 0, 8);
        String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                + "\">\n  <uses-sdk android:minSdkVersion=\"" + sdk + "\"/>\n  <application android:label=\"" + title
                + "\">\n    <activity android:name=\"" + cls + "\"/>\n  </application>\n</manifest>\n";
        List<Object> entries = aapt(manifest, versionCode, versionName, "");
        entries.addAll(List.of("classes.dex", dex));
        return zip(null, entries.toArray());
    }

    /**
     * A plugin jar: deploy_plugin.properties (read by SHPluginLoader), a dex, and aapt's package of the
     * manifest (binary, as PackageManager and ManifestParser read it) with the resources of the catalogue's
     * "src" folder when one is named.
     */
    static byte[] plugin(String name, long verCode, String verName, List<?> depends, long minSteamer, String src) {
        StringBuilder dep = new StringBuilder();
        for (Object d : depends) dep.append(dep.length() > 0 ? ":" : "").append(d);
        String props = "deploy.plugin.version=" + verCode + "\ndeploy.plugin.split=1\ndeploy.plugin.buildTime=" + TIME
                + "\ndeploy.plugin.library=" + name.endsWith(".common") + "\ndeploy.plugin.depends=" + dep
                + "\ndeploy.plugin.minSTeamerVersion=" + minSteamer + "\n";
        byte[] dex = new byte[2048];
        new Random((name + verCode).hashCode()).nextBytes(dex);
        List<Object> entries = aapt("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + name + "\"/>", verCode, verName, src);
        entries.addAll(List.of("deploy_plugin.properties", props.getBytes(StandardCharsets.ISO_8859_1), "classes.dex", dex));
        return zip(null, entries.toArray());
    }

    /** aapt's package (the build's tool) of src's manifest, else of the manifest given: name, bytes pairs of AndroidManifest.xml, resources.arsc, res/... */
    private static List<Object> aapt(String manifestXml, long verCode, String verName, String src) {
        try {
            File dir = Files.createTempDirectory("plugin").toFile(), apk = new File(dir, "p.apk");
            File manifest = new File(src.isEmpty() ? dir.getPath() : src, "AndroidManifest.xml");
            if (src.isEmpty()) Files.write(manifest.toPath(), manifestXml.getBytes(StandardCharsets.UTF_8));
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "--version-code", String.valueOf(verCode),
                    "--version-name", verName, "-F", apk.getPath()));
            if (!src.isEmpty() && new File(src, "res").isDirectory()) cmd.addAll(List.of("-S", src + "/res"));
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IllegalStateException("aapt: " + out);
            List<Object> entries = new ArrayList<>();
            try (ZipInputStream z = new ZipInputStream(new FileInputStream(apk))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    entries.add(e.getName());
                    entries.add(z.readAllBytes());
                }
            }
            for (File f : dir.listFiles()) f.delete();
            dir.delete();
            return entries;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A theme zip as ThemeManager reads it: flat files, archive comment "success". */
    static byte[] theme(int rgb, List<String> iconNames) {
        Object[] entries = new Object[2 + iconNames.size() * 2];
        entries[0] = "wallpaper.jpg";
        entries[1] = image(rgb, 320, 480, "jpg");
        for (int k = 0; k < iconNames.size(); k++) {
            entries[2 + 2 * k] = iconNames.get(k);
            entries[3 + 2 * k] = image(rgb ^ iconNames.get(k).hashCode() & 0x3f3f3f, 96, 96, "png");
        }
        return zip("success", entries);
    }

    /** A plain image: a colour field with a lighter block in the middle. */
    static byte[] image(int rgb, int w, int h, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int light = rgb | 0x606060;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, x > w / 4 && x < w * 3 / 4 && y > h / 4 && y < h * 3 / 4 ? light : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** bsdiff patch old -> new (jbsdiff's format), or null when jbsdiff is not on the class path. */
    static byte[] patch(byte[] oldBytes, byte[] newBytes) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Class.forName("io.sigpipe.jbsdiff.Diff")
                    .getMethod("diff", byte[].class, byte[].class, OutputStream.class)
                    .invoke(null, oldBytes, newBytes, out);
            return out.toByteArray();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** entries: name, bytes, name, bytes... ; text entries deflated, binary ones stored. */
    private static byte[] zip(String comment, Object... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            if (comment != null) z.setComment(comment);
            for (int k = 0; k < entries.length; k += 2) {
                byte[] data = (byte[]) entries[k + 1];
                ZipEntry e = new ZipEntry((String) entries[k]);
                e.setTime(TIME);
                String name = e.getName();
                if (!name.endsWith(".xml") && !name.endsWith(".properties")) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    e.setMethod(ZipEntry.STORED);
                    e.setSize(data.length);
                    e.setCrc(crc.getValue());
                }
                z.putNextEntry(e);
                z.write(data);
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
