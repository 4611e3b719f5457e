package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;

/** The table tevt_act_actionables, the alerts that fired. */
public class GenEvtActActionablesTable {

    /** The company's fired alert of this id; an AustinException when there is none. */
    public static GenEvtActActionables getById(DBContext db, int companyId, int id) {
        String[][] rows = db.executeQuery("SELECT act_desc_sub_id, act_event_group_name, act_time_stamp, act_level, act_text"
                + " FROM tevt_act_actionables WHERE act_company_id = ? AND act_id = ?", new Object[] {Integer.valueOf(companyId), Integer.valueOf(id)});
        if (rows.length == 0) {
            throw new AustinException("no alert " + id);
        }
        GenEvtActActionables alert = new GenEvtActActionables();
        alert.descSubId = Integer.parseInt(rows[0][0]);
        alert.eventGroupName = rows[0][1];
        alert.timeStamp = ThreadResource.getResourceForCurrentThread().getDateContext().dateFromDB(rows[0][2]);
        alert.level = rows[0][3];
        alert.text = rows[0][4];
        return alert;
    }
}
