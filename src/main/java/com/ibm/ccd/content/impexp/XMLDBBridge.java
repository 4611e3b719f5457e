package com.ibm.ccd.content.impexp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.util.StringUtils;
import com.ibm.ccd.common.util.XMLUtils;
import com.ibm.ccd.element.common.Spec;
import com.ibm.ccd.element.interfaces.INode;
import com.ibm.ccd.element.interfaces.ISpec;

/**
 * Makes a new spec of the effective company from an XML file: its nodes go under the root node,
 * which is named as the spec. The file may be a zip archive holding it (archivedFileName).
 */
public abstract class XMLDBBridge {

    private final String filePath;
    private final String specName;
    private final String specType;
    private final String primaryKeyPath;
    private final String archivedFileName;

    /**
     * primaryKeyPath: the path of the spec's primary-key node, from the root node or from the node
     * below it; archivedFileName: the file in the zip archive filePath, or empty.
     */
    protected XMLDBBridge(String filePath, String specName, String specType, String primaryKeyPath, String archivedFileName) {
        this.filePath = filePath;
        this.specName = StringUtils.checkString(specName).trim();
        this.specType = specType;
        this.primaryKeyPath = StringUtils.checkString(primaryKeyPath);
        this.archivedFileName = StringUtils.checkString(archivedFileName);
    }

    /** Whether the file is read with its namespaces. */
    protected abstract boolean namespaceAware();

    /** Adds the nodes the document describes. */
    protected abstract void addNodes(Spec spec, Document document);

    /** Makes the spec and saves it. */
    public ISpec toDB() throws IOException {
        if (specName.length() == 0 || specName.indexOf('/') >= 0) {
            throw new AustinException("a spec needs a name without '/': '" + specName + "'");
        }
        Document document;
        if (archivedFileName.length() == 0) {
            InputStream in = new FileInputStream(filePath);
            try {
                document = XMLUtils.read(in, false, namespaceAware());
            } finally {
                in.close();
            }
        } else {
            ZipFile zip = new ZipFile(filePath);
            try {
                ZipEntry entry = zip.getEntry(archivedFileName);
                if (entry == null) {
                    throw new AustinException("the archive has no file " + archivedFileName);
                }
                document = XMLUtils.read(zip.getInputStream(entry), false, namespaceAware());
            } finally {
                zip.close();
            }
        }
        Spec spec = new Spec(AustinContext.getCurrentContext().getSecurityContext().getEffCmpId(), specName, specType);
        addNodes(spec, document);
        if (primaryKeyPath.length() > 0) {
            INode key = spec.getNodeByPath(primaryKeyPath);
            if (key == null) {
                key = spec.getNodeByPath(specName + "/" + primaryKeyPath);
            }
            if (key == null) {
                throw new AustinException("the spec has no node " + primaryKeyPath);
            }
            spec.setPrimaryKey(key);
        }
        spec.toDB(2);
        return spec;
    }
}
