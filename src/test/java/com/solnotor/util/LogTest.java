package com.solnotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 16: each call appends its rows to the HTML log, as writeUTF records.
 */
@RunWith(RobolectricTestRunner.class)
public class LogTest {
    @Test
    public void debugAndErrorRowsAreAppendedToTheLogFile() throws IOException {
        new File(Const.LOG_FILE_PATH).delete();
        Log.debug("DebugTitle", "debug message");
        Log.error("ErrorTitle", new IllegalStateException("boom"));

        DataInputStream log = new DataInputStream(new FileInputStream(Const.LOG_FILE_PATH));
        String debug = log.readUTF();
        assertTrue(debug, debug.startsWith("<TABLE") && debug.contains(">DebugTitle</TD>") && debug.contains(">debug message</TD>"));
        String error = log.readUTF();
        assertTrue(error, error.contains("color:#FF0000\">ErrorTitle</TD>"));
        assertEquals("boom<BR/>", log.readUTF());
        assertTrue(log.readUTF().startsWith(LogTest.class.getName() + ".debugAndErrorRowsAreAppendedToTheLogFile"));
        log.close();
    }
}
