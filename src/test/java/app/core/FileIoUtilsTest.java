package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileIoUtilsTest {

    @Test
    public void parsersFallBackToTheDefault() {
        assertEquals(12, FileIoUtils.parseIntOrDefault(-1, "12"));
        assertEquals(-1, FileIoUtils.parseIntOrDefault(-1, "12a"));
        assertEquals(-1, FileIoUtils.parseIntOrDefault(-1, null));
        assertEquals(2L, FileIoUtils.parseLongOrDefault(2L, ""));
        assertEquals(13.5f, FileIoUtils.parseFloat("13.5", 0f), 0f);
        assertEquals(1f, FileIoUtils.parseFloat(null, 1f), 0f);
        assertEquals(1f, FileIoUtils.parseFloat("vos", 1f), 0f);
    }

    @Test
    public void affirmativeWordsIgnoreCase() {
        assertTrue(FileIoUtils.isAffirmative("YES"));
        assertTrue(FileIoUtils.isAffirmative("on"));
        assertTrue(FileIoUtils.isAffirmative("1"));
        assertFalse(FileIoUtils.isAffirmative("off"));
        assertFalse(FileIoUtils.isAffirmative(null));
    }

    @Test
    public void checksThrowWithTheFormattedMessage() {
        try {
            FileIoUtils.checkState(false, "setting %s not register", "x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("setting x not register", e.getMessage());
        }
        try {
            FileIoUtils.checkArgument(false);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void entryPathsGiveFolderAndExtension() {
        assertEquals("theme", FileIoUtils.getThemeName("theme/a.fly"));
        assertEquals("b", FileIoUtils.getThemeName("t/b/c.png"));
        assertEquals("", FileIoUtils.getThemeName("a.fly"));
        assertEquals("png", FileIoUtils.getExtension("c.png"));
        assertEquals("", FileIoUtils.getExtension("name"));
    }

    @Test
    public void clampAndMillimetres() {
        assertEquals(0f, FileIoUtils.clamp(-0.5f, 1f), 0f);
        assertEquals(1000f, FileIoUtils.clamp(1200f, 1000f), 0f);
        assertEquals(25.4f, FileIoUtils.convertPixels(400, 400f), 1e-4f);
    }

    @Test
    public void deleteContentsKeepsTheFolder() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        Files.write(new File(sub, "a.txt").toPath(), new byte[] {1});
        Files.write(new File(dir, "b.txt").toPath(), new byte[] {2});
        assertTrue(FileIoUtils.deleteContents(dir));
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());
    }
}
