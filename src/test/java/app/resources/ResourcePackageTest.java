/*
 * Covers three steps of resource packages. ResourceLoader reads one named zip entry and hands its
 * bytes to a callback. Package XML is parsed into a ResourceManager. ScanResultListener turns
 * scanned entry names into keys made of the package path, a colon and the entry name. The last
 * test parses a press animation built only from atlas patterns and checks that its texture is
 * registered by key.
 */
package app.resources;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import app.core.ByteArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Resource packages: reading their entries, parsing package.xml and keying scanned entries. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackageTest {
    /**
     * Used only as the path string given to onEntry and as the prefix of the expected keys.
     */
    private static final String PACKAGE = "/system/res/package.zip";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLoaderHandsAnEntryOfThePackageToItsCallback() throws Exception {
        File zip = folder.newFile("package.zip");
        // A zip with one entry is written to a temp file and closed before loading, so its central
        // directory is complete.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("package.xml"));
            out.write("<package/>".getBytes(UTF_8));
            out.closeEntry();
        }
        // The callback may run after load returns, so the test waits up to five seconds for it.
        CountDownLatch done = new CountDownLatch(1);
        String[] got = new String[2];
        new ResourceLoader(false).load(zip.getAbsolutePath(), "package.xml", entry -> {
            // Only the first size bytes of the pooled buffer belong to the entry, so the string is
            // built from 0 to size.
            ByteArrayPool buffer = (ByteArrayPool) entry.buffer;
            got[0] = entry.name;
            got[1] = new String(buffer.data, 0, buffer.size, UTF_8);
            done.countDown();
            return true;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertArrayEquals(new String[] {"package.xml", "<package/>"}, got);
    }

    @Test
    public void scannedEntriesGiveFrameAndAtlasKeysTheirPackagePath() throws Exception {
        // Type 1 lists frames by item, and the second item overrides the 30ms duration with 50.
        // Type 2 names its data and texture files by patterns containing {n2}, and its expected
        // keys d1, d2, t1 and t2 come from the scanned names below.
        String xml = "<root><package>"
                + "<animation type='1' name='press' duration='30'>"
                + "<item texture='f1.png'/><item texture='f2.png' duration='50'/></animation>"
                + "<animation type='2' name='sheet' atlasData='d{n2}.bin' atlasTexture='t{n2}.png'>"
                + "<item texture='s.png'/></animation>"
                + "</package></root>";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ResourceManager list = new ResourceManager();
        ResourcesManager.parsePackage(parser, list);
        ScanResultListener listener = new ScanResultListener(null, list, 1);
        // Entry names are fed one at a time as a scan reports them, package.xml first.
        for (String entry : new String[] {"package.xml", "f1.png", "f2.png", "d1.bin", "d2.bin", "t1.png", "t2.png"}) {
            listener.onEntry(PACKAGE, entry);
        }

        // Assets keep document order: index 0 is the press animation and index 1 the atlas sheet.
        Animation press = (Animation) list.assets.get(0);
        assertArrayEquals(new String[] {PACKAGE + ":f1.png", PACKAGE + ":f2.png"},
                ResourcesManager.getFrameKeys(press));
        String[][] sheets = ResourcesManager.getAtlasKeys((Animation) list.assets.get(1));
        // getAtlasKeys returns data keys in row 0 and texture keys in row 1.
        assertArrayEquals(new String[] {PACKAGE + ":d1.bin", PACKAGE + ":d2.bin"}, sheets[0]);
        assertArrayEquals(new String[] {PACKAGE + ":t1.png", PACKAGE + ":t2.png"}, sheets[1]);
    }

    @Test
    public void aPressAnimationOfAtlasFramesAloneIsRegistered() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(
                "<root><animation name='press' duration='30' atlasData='d{n2}.bin' atlasTexture='t{n2}.png'/></root>"));
        ResourcesManager resources = new ResourcesManager(null, false);
        resources.parseAnimations(parser, resources.resourceList);

        // Keys here are bare entry names with no package prefix, since no scan supplied one;
        // t2.png shows the animation was registered without any item frames.
        assertTrue(resources.resourceList.resourcesByKey.containsKey("t2.png"));
    }
}
