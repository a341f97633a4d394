/*
 * Writes one debug row and one error row, then reads the HTML log file back as text. It checks
 * each table's title and message cells, the error's red title and stack frame, and the closing
 * tags.
 */
package com.solnotor.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each call appends its rows to the HTML log, as plain text.
 */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @Test
    public void debugAndErrorRowsAreAppendedToTheLogFile() throws IOException {
        // Deleting the file first leaves only this test's two tables in it.
        new File(Const.LOG_FILE_PATH).delete();
        Log.debug("DebugTitle", "debug message");
        Log.error("ErrorTitle", new IllegalStateException("boom"));

        String log = new String(Files.readAllBytes(new File(Const.LOG_FILE_PATH).toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("<TABLE") && log.contains(">DebugTitle</TD>") && log.contains(">debug message</TD>"));
        // Ten characters skip the <BR/><BR/> that ends the debug table, leaving the error table.
        String error = log.substring(log.indexOf("<BR/><BR/>") + 10);
        assertTrue(error, error.startsWith("<TABLE") && error.contains("color:#FF0000\">ErrorTitle</TD>"));
        assertTrue(error, error.contains("boom<BR/>" + LogTest.class.getName() + ".debugAndErrorRowsAreAppendedToTheLogFile"));
        assertTrue(error, error.endsWith("</TD></TR></TABLE><BR/><BR/>"));
    }
}
