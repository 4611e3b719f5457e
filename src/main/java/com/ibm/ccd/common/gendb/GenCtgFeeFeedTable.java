package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;

/** The table tctg_fee_feed, the feeds (imports). */
public class GenCtgFeeFeedTable {

    /** The company's feeds that take their files from the data source. */
    public static GenCtgFeeFeed[] getByDataSrcId(DBContext db, int companyId, int dataSrcId) {
        String[][] rows = db.executeQuery("SELECT fee_feed_id FROM tctg_fee_feed WHERE fee_company_id = ? AND fee_data_src_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(dataSrcId)});
        GenCtgFeeFeed[] feeds = new GenCtgFeeFeed[rows.length];
        for (int i = 0; i < rows.length; i++) {
            feeds[i] = new GenCtgFeeFeed();
            feeds[i].feedId = Integer.parseInt(rows[i][0]);
        }
        return feeds;
    }
}
