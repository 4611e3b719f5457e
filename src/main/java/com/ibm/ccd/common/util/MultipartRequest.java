package com.ibm.ccd.common.util;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import com.ibm.ccd.common.error.AustinException;

/**
 * The fields and files of a multipart/form-data request; each file is saved in a folder under its
 * own name. A request that is not multipart has no fields or files here.
 */
public class MultipartRequest {

    private final Map parameters = new HashMap();
    /** Field name to the saved file's item, in the order of the request. */
    private final Map files = new LinkedHashMap();
    private final Map saved = new HashMap();

    public MultipartRequest(HttpServletRequest request, String dir) {
        if (!ServletFileUpload.isMultipartContent(request)) {
            return;
        }
        try {
            List items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                FileItem item = (FileItem) it.next();
                if (item.isFormField()) {
                    parameters.put(item.getFieldName(), item.getString("UTF-8"));
                } else if (item.getName() != null && item.getName().length() > 0) {
                    // browsers may send the file's whole path
                    String name = item.getName().substring(Math.max(item.getName().lastIndexOf('/'), item.getName().lastIndexOf('\\')) + 1);
                    File file = new File(dir, name);
                    item.write(file);
                    files.put(item.getFieldName(), item);
                    saved.put(item.getFieldName(), file);
                }
            }
        } catch (Exception e) {
            throw new AustinException("cannot save the upload: " + e.getMessage());
        }
    }

    /** A form field's value, or null. */
    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    /** The names of the fields that carried a file. */
    public Enumeration getFileNames() {
        return Collections.enumeration(files.keySet());
    }

    /** The name the field's file was saved under. */
    public String getFilesystemName(String field) {
        File file = getFile(field);
        return file == null ? null : file.getName();
    }

    public String getContentType(String field) {
        FileItem item = (FileItem) files.get(field);
        return item == null ? null : item.getContentType();
    }

    /** The field's saved file, or null. */
    public File getFile(String field) {
        return (File) saved.get(field);
    }
}
