package com.ibm.ccd.common.austinBeans;

/** The document of the input parameters of a script's run (a report's), named in a wizard. */
public class InputParamsDocBean extends AustinBean {

    private ScriptBean script;
    private String name = "";
    private int inputSpecId = -1;

    /** The script whose input parameters the document holds. */
    public void setForScript(ScriptBean script) {
        this.script = script;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The document's name, "" when none is given. */
    public String getName() {
        return name;
    }

    /** The spec the parameters follow. */
    public void setInputSpecId(int inputSpecId) {
        this.inputSpecId = inputSpecId;
    }
}
