package com.ibm.ccd.common.austinBeans;

/** A script chosen in a wizard; its kind (setType) is the type of the scripts offered, a ScriptTypeEnum name. */
public class ScriptBean extends AustinBean {

    private int id = -1;
    private String name = "";
    private int inputSpecId = -1;

    /** Makes this the chosen script: its registry id, name and input spec id. */
    public void set(int id, String name, int inputSpecId) {
        this.id = id;
        this.name = name;
        this.inputSpecId = inputSpecId;
    }

    /** The id of the chosen script, -1 when none is chosen. */
    public int getId() {
        return id;
    }

    /** The name of the chosen script, "" when none is chosen. */
    public String getName() {
        return name;
    }

    /** The spec of the script's input parameters, -1 for none. */
    public int getInputSpecId() {
        return inputSpecId;
    }
}
