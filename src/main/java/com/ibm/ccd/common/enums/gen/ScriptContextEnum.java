package com.ibm.ccd.common.enums.gen;

/** The names under which a script finds what its caller gives it (Script.run puts each in its scope). */
public class ScriptContextEnum {

    /** The HTTP request of the page that runs the script. */
    public static final ScriptContextEnum HTTP_REQUEST_ENUM = new ScriptContextEnum("http_request");
    /** The page's HTTP response. */
    public static final ScriptContextEnum HTTP_RESPONSE_ENUM = new ScriptContextEnum("http_response");
    /** The request's parameters: a map of name to value (a map of the values for a repeated name). */
    public static final ScriptContextEnum REQUEST_ENUM = new ScriptContextEnum("request");
    /** The user's session context (AustinContext). */
    public static final ScriptContextEnum CTX_ENUM = new ScriptContextEnum("ctx");
    /** Where the script writes its output, a PrintWriter. */
    public static final ScriptContextEnum OUT_ENUM = new ScriptContextEnum("out");
    /** Where the script writes its errors, a PrintWriter. */
    public static final ScriptContextEnum ERR_ENUM = new ScriptContextEnum("err");
    /** Where the script writes its warnings, a PrintWriter. */
    public static final ScriptContextEnum WRN_ENUM = new ScriptContextEnum("wrn");
    /** The arguments of the extension point the script implements (Script.setExitPoint). */
    public static final ScriptContextEnum EXIT_POINT_ARGUMENTS_ENUM = new ScriptContextEnum("exit_point_arguments");

    /** The name in the script. */
    public final String db;

    private ScriptContextEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
