package com.ibm.ccd.common.logger;

import java.util.logging.Level;

/** The application's log, over java.util.logging. */
public class Logger {

    private final java.util.logging.Logger log;

    private Logger(String name) {
        log = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void error(String msg, Throwable t) {
        log.log(Level.SEVERE, msg, t);
    }

    public void warn(String msg, Throwable t) {
        log.log(Level.WARNING, msg, t);
    }

    /** The stack trace of the throwable as text. */
    public static String getStackTrace(Throwable t) {
        java.io.StringWriter sw = new java.io.StringWriter();
        t.printStackTrace(new java.io.PrintWriter(sw));
        return sw.toString();
    }
}
