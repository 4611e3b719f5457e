package com.ibm.ccd.rendering.interfaces;

/** Writes a stand-alone widget into its host page. */
public interface IRenderer {

    /** Debug: the widget's output is marked with its type and name. */
    void setDebug(boolean debug);

    boolean isDebug();
}
