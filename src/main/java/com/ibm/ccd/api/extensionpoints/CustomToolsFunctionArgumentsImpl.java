package com.ibm.ccd.api.extensionpoints;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The arguments of a custom tool (a custom page's script): the page's request and response and
 * the writer of the page. Script.setExitPoint fills them from the script's context.
 */
public class CustomToolsFunctionArgumentsImpl {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private PrintWriter output;

    public CustomToolsFunctionArgumentsImpl() {
    }

    /** Fills the arguments. */
    public void init(HttpServletRequest request, HttpServletResponse response, PrintWriter output) {
        this.request = request;
        this.response = response;
        this.output = output;
    }

    public HttpServletRequest getCustomToolsRequest() {
        return request;
    }

    public HttpServletResponse getCustomToolsResponse() {
        return response;
    }

    /** The writer of the page the tool makes. */
    public PrintWriter getOutput() {
        return output;
    }
}
