package com.ibm.ccd.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server's settings: the properties file ccd.properties on the class path, where a system
 * property of the same name overrides a value.
 */
public class Configuration {

    private static final Properties props = new Properties();

    static {
        InputStream in = Configuration.class.getResourceAsStream("/ccd.properties");
        try {
            if (in != null) {
                props.load(in);
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read ccd.properties", e);
        }
    }

    public static String getValue(String key) {
        return System.getProperty(key, props.getProperty(key));
    }

    public static String getValue(String key, String dflt) {
        String value = getValue(key);
        return value == null ? dflt : value;
    }
}
