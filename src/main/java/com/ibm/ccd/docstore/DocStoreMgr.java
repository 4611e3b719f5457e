package com.ibm.ccd.docstore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.docstore.interfaces.IDoc;

/**
 * A company's document store: documents by path (from the root, /folder/name; "a/b" and "/a//b"
 * name /a/b), their content and attributes in database rows.
 */
public class DocStoreMgr {

    private final int companyId;

    public DocStoreMgr(int companyId) {
        this.companyId = companyId;
    }

    /**
     * Creates the document at the path, or opens the one there: its content is replaced by the next
     * setContent, or added to when append.
     */
    public IDoc create(String path, boolean append) {
        String p = normalize(path);
        if (p.endsWith("/")) {
            throw new AustinException(AustinContext.getCurrentContext().getMessage(ResourceList.DOCSTORE_ERROR_FILENAME_PATH_END_WITH,
                    new Object[] {path}));
        }
        Doc doc = find(p, append);
        if (doc == null) {
            db().executeUpdate("INSERT INTO tdoc_doc_document (doc_company_id, doc_path, doc_content, doc_modified)"
                    + " VALUES (?, ?, ?, CURRENT_TIMESTAMP)", new Object[] {Integer.valueOf(companyId), p, new byte[0]});
            doc = find(p, append);
        }
        return doc;
    }

    /** The document at the path; an error when there is none. */
    public IDoc get(String path) {
        Doc doc = find(normalize(path), false);
        if (doc == null) {
            throw new AustinException(AustinContext.getCurrentContext().getMessage(ResourceList.DOCSTORE_ERROR_PATH_NOT_FOUND,
                    new Object[] {path}));
        }
        return doc;
    }

    /** Saves the document's content as the local file (its folders made when missing). */
    public void download(IDoc doc, String localPath) throws IOException {
        Path file = Paths.get(localPath);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, ((Doc) doc).getBytes());
    }

    /** Deletes the document at the path with its attributes, if there is one. */
    public void delete(String path) {
        db().executeUpdate("DELETE FROM tdoc_doc_document WHERE doc_company_id = ? AND doc_path = ?",
                new Object[] {Integer.valueOf(companyId), normalize(path)});
    }

    private Doc find(String path, boolean append) {
        String[][] rows = db().executeQuery("SELECT doc_id, doc_object_group_id FROM tdoc_doc_document WHERE doc_company_id = ? AND doc_path = ?",
                new Object[] {Integer.valueOf(companyId), path});
        return rows.length == 0 ? null : new Doc(Integer.parseInt(rows[0][0]), path, Integer.parseInt(rows[0][1]), append);
    }

    /** The path from the root, with single slashes. */
    private static String normalize(String path) {
        return ("/" + path).replaceAll("/+", "/");
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    /** What lies directly in the folder (a path ending with /): its documents' paths and its folders' (ending with /), by path. */
    public List list(String dir) {
        String folder = normalize(dir + "/");
        String[][] rows = db().executeQuery("SELECT doc_path FROM tdoc_doc_document WHERE doc_company_id = ? AND LEFT(doc_path, ?) = ?"
                + " ORDER BY doc_path", new Object[] {Integer.valueOf(companyId), Integer.valueOf(folder.length()), folder});
        List entries = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            int slash = rows[i][0].indexOf('/', folder.length());
            String entry = slash < 0 ? rows[i][0] : rows[i][0].substring(0, slash + 1);
            if (!entries.contains(entry)) {
                entries.add(entry);
            }
        }
        return entries;
    }
}
