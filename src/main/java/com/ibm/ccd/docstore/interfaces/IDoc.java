package com.ibm.ccd.docstore.interfaces;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import com.ibm.ccd.common.enums.gen.DocAttrsEnum;

/** A document of a company's document store. */
public interface IDoc {

    /** The document's path in the store, from its root: /folder/name. */
    String getPath();

    /** The object group the document belongs to: the default group unless it was put in another. */
    int getObjectGroupId();

    /** The value of the attribute of this name (a DocAttrsEnum db name, FEED_ID, ...), or null. */
    String getAttribute(String name);

    /** The value of the attribute, or null. */
    String getAttribute(DocAttrsEnum attr);

    /** Stores what the stream holds as the document's content (added to it when opened to append). */
    void setContent(InputStream in) throws IOException;

    /** Writes the content, as text in the document's character set (attribute CHARSET, else UTF-8). */
    void getContent(Writer out) throws IOException;
}
