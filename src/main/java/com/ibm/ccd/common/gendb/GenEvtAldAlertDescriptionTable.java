package com.ibm.ccd.common.gendb;

import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;

/** The table tevt_ald_alert_description, the alerts users subscribed to. */
public class GenEvtAldAlertDescriptionTable {

    /** The alert of this id; an AustinException when there is none. */
    public static GenEvtAldAlertDescription getById(DBContext db, int id) {
        String[][] rows = db.executeQuery("SELECT ald_event_name, ald_alert_description, ald_condition FROM tevt_ald_alert_description"
                + " WHERE ald_id = ?", new Object[] {Integer.valueOf(id)});
        if (rows.length == 0) {
            throw new AustinException("no alert description " + id);
        }
        GenEvtAldAlertDescription alert = new GenEvtAldAlertDescription();
        alert.eventName = rows[0][0];
        alert.alertDescription = rows[0][1];
        alert.condition = rows[0][2];
        return alert;
    }
}
