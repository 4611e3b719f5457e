package com.ibm.ccd.common.util;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import com.ibm.ccd.common.error.AustinException;

/**
 * A multipart/form-data request (a form with files): its fields, and its files saved in a folder.
 */
public class MultipartRequest {

    private final Map parameters = new HashMap();
    private final Vector fileNames = new Vector();
    private final Map displayFileNames = new HashMap();
    private final Map files = new HashMap();
    private final Map contentTypes = new HashMap();

    /** Reads the request, saving each file sent into the folder dir under its own name. */
    public MultipartRequest(HttpServletRequest request, String dir) {
        this(request, dir, false);
    }

    /**
     * Reads the request, saving each file sent into the folder dir: under a new unique name when
     * uniqueNames, else under its own name. A request that is not multipart has no fields or files here.
     */
    public MultipartRequest(HttpServletRequest request, String dir, boolean uniqueNames) {
        if (!ServletFileUpload.isMultipartContent(request)) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        try {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            factory.setRepository(folder);
            List items = new ServletFileUpload(factory).parseRequest(request);
            for (Iterator it = items.iterator(); it.hasNext(); ) {
                FileItem item = (FileItem) it.next();
                if (item.isFormField()) {
                    parameters.put(item.getFieldName(), item.getString(Const.CHARSET_VALUE));
                    continue;
                }
                String name = StringUtils.checkString(item.getName());
                fileNames.add(item.getFieldName());
                displayFileNames.put(item.getFieldName(), StringUtils.getNameFromPath(name));
                if (name.length() > 0) {
                    File file = uniqueNames ? File.createTempFile("upload_", ".tmp", folder)
                            : new File(folder, StringUtils.getNameFromPath(name));
                    item.write(file);
                    files.put(item.getFieldName(), file);
                    contentTypes.put(item.getFieldName(), item.getContentType());
                }
                item.delete();
            }
        } catch (Exception e) {
            throw new AustinException(e.getMessage());
        }
    }

    public String getParameter(String name) {
        return (String) parameters.get(name);
    }

    /** The names of the request's file fields. */
    public Enumeration getFileNames() {
        return fileNames.elements();
    }

    /** The name (without its folders) of the file the user sent in the field; "" when none was chosen. */
    public String getDisplayFileName(String field) {
        return (String) displayFileNames.get(field);
    }

    /** The saved file of the field, or null when no file was chosen. */
    public File getFile(String field) {
        return (File) files.get(field);
    }

    /** The name the field's file was saved under, or null. */
    public String getFilesystemName(String field) {
        File file = getFile(field);
        return file == null ? null : file.getName();
    }

    /** The content type the browser sent with the field's file, or null. */
    public String getContentType(String field) {
        return (String) contentTypes.get(field);
    }
}
