package com.ibm.ccd.connectivity.common;

import com.ibm.ccd.common.context.ThreadResource;

/** A feed (import): a row of tctg_fee_feed. */
public class Feed {

    /** Deletes the feed of this id. */
    public static void deleteById(int feedId) {
        ThreadResource.getResourceForCurrentThread().getDBContext().executeUpdate("DELETE FROM tctg_fee_feed WHERE fee_feed_id = ?",
                new Object[] {Integer.valueOf(feedId)});
    }

    /** The type (a FeedTypeEnum db name) of the company's feed of this id, or null when there is none. */
    public static String getFeedTypeById(int companyId, int feedId) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT fee_type FROM tctg_fee_feed WHERE fee_company_id = ? AND fee_feed_id = ?",
                new Object[] {Integer.valueOf(companyId), Integer.valueOf(feedId)});
        return rows.length == 0 ? null : rows[0][0];
    }
}
