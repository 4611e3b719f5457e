package com.ibm.ccd.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Files of the server: the companies' supplier folders under the data folder (setting data_dir),
 * which the start serves as web files at /suppliers/.
 */
public class FileUtils {

    /** The name of the folder under data_dir, and of the URL path, of the supplier folders. */
    public static final String SUPPLIER_BASE = "suppliers";

    /** The folder that holds every company's supplier folder, made when missing. */
    public static String getSupplierBase() {
        File dir = new File(Configuration.getValue("data_dir", "./data"), SUPPLIER_BASE).getAbsoluteFile();
        dir.mkdirs();
        return dir.getPath().replace('\\', '/') + "/";
    }

    /**
     * The company's supplier folder, or its sub-folder subdir ("": none), with a trailing /; made
     * when missing.
     */
    public static String getDirOffSupplierBase(int companyId, String subdir) {
        File dir = new File(getSupplierBase() + companyId + "/" + subdir);
        dir.mkdirs();
        return dir.getPath().replace('\\', '/') + "/";
    }

    /** The URL path at which getDirOffSupplierBase(companyId, subdir) is served, with a trailing /. */
    public static String getWebDirOffSupplierBase(int companyId, String subdir) {
        return "/" + SUPPLIER_BASE + "/" + companyId + "/" + (subdir.length() == 0 ? "" : subdir + "/");
    }

    /** The pattern with ${n} made the first number from 0 up that names no file yet. */
    public static String getUniqueFileName(String pattern) {
        for (int n = 0; ; n++) {
            String name = StringUtils.replaceString(pattern, "${n}", String.valueOf(n));
            if (!new File(name).exists()) {
                return name;
            }
        }
    }

    /** Saves what the URL (http, https or ftp) answers as the local file. */
    public static void downloadFile(URL url, String localPath) throws IOException {
        Path path = Paths.get(localPath);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        InputStream in = url.openStream();
        try {
            Files.copy(in, path, StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
    }

    /** Moves a file, replacing the one at to; the number of files moved (0 when it failed). */
    public static int moveFile(String from, String to) {
        try {
            Files.move(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
            return 1;
        } catch (IOException e) {
            return 0;
        }
    }
}
