package com.ibm.ccd.common.enums.gen;

/** When a schedule runs its job, by its name in the database (tsch_sch_schedule.sch_type). */
public class ScheduleTypeEnum {

    /** At once, on a background thread. */
    public static final ScheduleTypeEnum IMMEDIATE_ENUM = new ScheduleTypeEnum("IMMEDIATE");

    /** The type's name in the database. */
    public final String db;

    private ScheduleTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}
