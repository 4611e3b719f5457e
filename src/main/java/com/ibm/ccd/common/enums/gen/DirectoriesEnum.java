package com.ibm.ccd.common.enums.gen;

/** The folders a company's files are kept in, under its folder of the data folder (FileUtils.getDirOffSupplierBase). */
public class DirectoriesEnum {

    /** Uploaded files being worked on. */
    public static final DirectoriesEnum TMP_DIR_ENUM = new DirectoriesEnum("tmp_files");

    /** The folder's name. */
    public final String str;

    private DirectoriesEnum(String str) {
        this.str = str;
    }

    public String toString() {
        return str;
    }
}
