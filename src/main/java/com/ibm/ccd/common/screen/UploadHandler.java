package com.ibm.ccd.common.screen;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.util.Configuration;
import com.ibm.ccd.common.util.MultipartRequest;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * Takes the file of an upload form (multipart) into the document store of the user's company, in a
 * new folder of uploaded feed files (/feed_files/&lt;time of the upload&gt;/&lt;file name&gt;).
 */
public class UploadHandler {

    /** The document-store folder of uploaded feed files. */
    private static final String FEED_FILES = "/feed_files/";

    /** The path in the document store at which processRequest stored the file. */
    public String docStorePath;

    private String displayFileName = "";

    /** Stores the request's first file in the document store (at docStorePath). */
    public void processRequest(HttpServletRequest request) throws IOException {
        MultipartRequest multipart = new MultipartRequest(request, Configuration.getValue("tmp_dir", "./data/tmp/"), true);
        File file = null;
        for (Enumeration fields = multipart.getFileNames(); file == null && fields.hasMoreElements(); ) {
            String field = (String) fields.nextElement();
            file = multipart.getFile(field);
            displayFileName = multipart.getDisplayFileName(field);
        }
        docStorePath = getDocStorePathForFeedFile(displayFileName, getDocStorePathForFeed(displayFileName))[0];
        // without a file the path is the folder's, which the store refuses
        IDoc doc = AustinContext.getCurrentContext().getDocStoreMgr().create(docStorePath, false);
        InputStream in = new FileInputStream(file);
        try {
            doc.setContent(in);
        } finally {
            in.close();
            file.delete();
        }
    }

    /** The name (without its folders) of the file the user sent; "" before processRequest or when none was chosen. */
    public String getDisplayFileName() {
        return displayFileName;
    }

    /** A new document-store folder for the uploaded file of this name, with a trailing /. */
    public String getDocStorePathForFeed(String displayFileName) {
        return FEED_FILES + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date()) + "/";
    }

    /** The document-store path of the uploaded file of this name in the folder: [path]. */
    public String[] getDocStorePathForFeedFile(String displayFileName, String docStorePath) {
        return new String[] {docStorePath + StringUtils.escapeFileName(displayFileName)};
    }
}
