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
}
