package com.ibm.ccd.common.gendb;

/** A row of tctg_dso_data_source: a place a company's feeds (imports) take their files from. */
public class GenCtgDsoDataSource {

    int id;
    String name;
    String protocolId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The data source's type, a DataSourceTypeEnum db name. */
    public String getProtocolId() {
        return protocolId;
    }
}
