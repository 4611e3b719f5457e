package com.ibm.ccd.common.gendb;

/** A row of tctg_fee_feed: a feed (import) of a company, taking its files from a data source. */
public class GenCtgFeeFeed {

    int feedId;

    public int getFeedId() {
        return feedId;
    }
}
