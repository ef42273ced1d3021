/*
 * Compiles a one-class program whose main creates a file named "started" in its working directory,
 * and packs it as Resources/LunarAtlas.jar under a temporary root. It then runs Atlas.main with
 * user.dir pointed at that root and waits for the marker. The test passes only if the jar's main
 * ran with Resources as its working directory, since the marker is looked for there and not in the
 * root.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AtlasTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsLunarAtlasJarInsideResources() throws Exception {
        // A LunarAtlas.jar whose main class leaves a file in the folder it runs in.
        File resources = folder.newFolder("Resources");
        File source = new File(folder.getRoot(), "Marker.java");
        Files.write(source.toPath(), ("public class Marker { public static void main(String[] a) throws Exception {"
                + " new java.io.File(\"started\").createNewFile(); } }").getBytes());
        // The compiler returns 0 on success. With no output directory given, it writes
        // Marker.class beside the source in the temporary root.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.getPath()));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "Marker");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(resources, "LunarAtlas.jar")), manifest)) {
            jar.putNextEntry(new JarEntry("Marker.class"));
            jar.write(Files.readAllBytes(new File(folder.getRoot(), "Marker.class").toPath()));
        }

        // user.dir is restored in the finally block, so a failing launch does not leave later
        // tests resolving paths against the temporary root.
        String userdir = System.getProperty("user.dir");
        System.setProperty("user.dir", folder.getRoot().getPath());
        try {
            Atlas.main(new String[0]);
        } finally {
            System.setProperty("user.dir", userdir);
        }
        File marker = new File(resources, "started");
        // Atlas.main may return before the launched program has run, so the check polls up to 100
        // times at 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !marker.exists(); i++) Thread.sleep(100);
        assertTrue(marker.exists());
    }
}
