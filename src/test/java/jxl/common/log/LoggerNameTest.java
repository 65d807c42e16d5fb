/*
 * Checks that LoggerName is loaded from a location that is not a jar, and that jxl's
 * Logger.getLogger builds an instance of the class named by NAME.
 */
package jxl.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jxl.common.Logger;

import org.junit.Test;

/** LoggerName.NAME (the project's own copy) names the class jxl's Logger loads. */
public class LoggerNameTest {

    @Test
    public void nameIsTheLoggerJxlLoads() {
        assertFalse(LoggerName.class.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar"));
        assertEquals("jxl.common.log.SimpleLogger", LoggerName.NAME);
        assertEquals(LoggerName.NAME, Logger.getLogger(LoggerNameTest.class).getClass().getName());
    }
}
