package com.ibm.ccd.common.enums.gen;

/**
 * The folders of a company's files: sub-folders of its supplier folder (FileUtils.getDirOffSupplierBase)
 * and folders of its document store.
 */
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

    /** The document-store folder of the company's scripts, as the start of their paths. */
    public static final DirectoriesEnum TRIGO_APP_SCRIPTS_DIR_ENUM = new DirectoriesEnum("/scripts/");
}
