package com.ibm.ccd.common.util;

import java.io.File;

/** The companies' files on the server, under the data folder (setting data_dir). */
public class FileUtils {

    /** The path, ending with a separator, of a folder of the company's folder; made when missing. */
    public static String getDirOffSupplierBase(int companyId, String subDir) {
        File dir = new File(new File(Configuration.getValue("data_dir", "./data"), String.valueOf(companyId)), subDir);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }
}
