/*
 * Raises a FlogLogger's minimum level to 5, writes one line at level 4 and one at level 6, and
 * reads the recent log back through FlogRegistry.impl. Only the level-6 text may appear.
 */
package com.vivo.fingerprintui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.flog.FlogRegistry;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flog sink's level filter, through the native flog library (its stand-in libflog.so). */
@RunWith(RobolectricTestRunner.class)
public class FlogLoggerTest {

    @Test
    public void printlnDropsLinesBelowTheMinimumLevel() {
        String dir = System.getProperty("java.io.tmpdir");
        // All three directory arguments point to the JVM temp directory. create can return null,
        // hence the assertNotNull.
        FlogLogger logger = FlogLogger.create(true, 2, dir, dir, dir);
        assertNotNull(logger);

        logger.setMinLevel(5);
        logger.println(0, 4, "FlogTest", "FlogLoggerTest.java", "info below the level");
        logger.println(0, 6, "FlogTest", "FlogLoggerTest.java", "error at or above the level");

        // The recent log comes back as raw bytes and is decoded as UTF-8, so both checks are plain
        // substring searches on the message text.
        String log = new String(FlogRegistry.impl.getRecentLog(0), StandardCharsets.UTF_8);
        assertFalse(log.contains("info below the level"));
        assertTrue(log.contains("error at or above the level"));
    }
}
