package com.ibm.ccd.docstore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.DocAttrsEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.Const;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.docstore.interfaces.IDoc;

/** A document of the store: a row of tdoc_doc_document; its attributes are rows of tdoc_dat_document_attr. */
class Doc implements IDoc {

    private final int id;
    private final String path;
    private final int objectGroupId;
    private final boolean append;

    Doc(int id, String path, int objectGroupId, boolean append) {
        this.id = id;
        this.path = path;
        this.objectGroupId = objectGroupId;
        this.append = append;
    }

    public String getPath() {
        return path;
    }

    public int getObjectGroupId() {
        return objectGroupId;
    }

    public String getAttribute(String name) {
        String[][] rows = db().executeQuery("SELECT dat_value FROM tdoc_dat_document_attr WHERE dat_doc_id = ? AND dat_name = ?",
                new Object[] {Integer.valueOf(id), name});
        return rows.length == 0 ? null : rows[0][0];
    }

    public String getAttribute(DocAttrsEnum attr) {
        return getAttribute(attr.db);
    }

    public void setContent(InputStream in) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        if (append) {
            content.write(getBytes());
        }
        content.write(in.readAllBytes());
        db().executeUpdate("UPDATE tdoc_doc_document SET doc_content = ?, doc_modified = CURRENT_TIMESTAMP WHERE doc_id = ?",
                new Object[] {content.toByteArray(), Integer.valueOf(id)});
    }

    public void getContent(Writer out) throws IOException {
        out.write(new String(getBytes(), StringUtils.checkString(getAttribute(DocAttrsEnum.CHARSET_ENUM), Const.CHARSET_VALUE)));
    }

    /** The content as it was stored. */
    byte[] getBytes() {
        try {
            PreparedStatement st = db().getConnection().prepareStatement("SELECT doc_content FROM tdoc_doc_document WHERE doc_id = ?");
            st.setInt(1, id);
            ResultSet rs = st.executeQuery();
            byte[] content = rs.next() && rs.getBytes(1) != null ? rs.getBytes(1) : new byte[0];
            st.close();
            return content;
        } catch (SQLException e) {
            throw new AustinException(e.getMessage());
        }
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}
