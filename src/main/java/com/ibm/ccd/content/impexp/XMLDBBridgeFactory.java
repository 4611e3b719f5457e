package com.ibm.ccd.content.impexp;

import com.ibm.ccd.common.util.StringUtils;

/** Makes the bridges that turn an uploaded XML sample or XSD schema into a spec. */
public class XMLDBBridgeFactory {

    /**
     * The bridge for a file: fileType XML (a sample document) or XSD (a schema), when empty told by
     * the file's (or its archived file's) extension; see XMLDBBridge for the other parameters.
     */
    public static XMLDBBridge getBridge(String filePath, String fileType, String specName, String specType,
            String primaryKeyPath, String maxAncestors, String topLevelNamespace, String topLevelName, String archivedFileName) {
        String file = StringUtils.checkString(archivedFileName, filePath).toLowerCase();
        if ("XSD".equalsIgnoreCase(fileType) || StringUtils.checkString(fileType).length() == 0 && file.endsWith(".xsd")) {
            return new XSDSpecBridge(filePath, specName, specType, primaryKeyPath, archivedFileName,
                    StringUtils.checkInt(maxAncestors, 1), topLevelNamespace, topLevelName);
        }
        return new XMLSampleSpecBridge(filePath, specName, specType, primaryKeyPath, archivedFileName);
    }
}
