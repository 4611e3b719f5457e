package com.ibm.ccd.common.enums.gen;

/** The sub-folders of a company's supplier folder (FileUtils.getDirOffSupplierBase). */
public class DirectoriesEnum {

    /** Copies of document-store files made for viewing, served as web files. */
    public static final DirectoriesEnum INTERNAL_DIR_NOSYNC_ENUM = new DirectoriesEnum("internal_nosync");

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
