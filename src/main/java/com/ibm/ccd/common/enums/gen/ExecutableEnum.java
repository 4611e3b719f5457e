package com.ibm.ccd.common.enums.gen;

/** What a scheduled job runs, by its name in the database (tsch_job_job.job_executable). */
public class ExecutableEnum {

    /** Deletes a hierarchy (parameter ctr_id) with its categories and maps. */
    public static final ExecutableEnum CTR_DELETE_ENUM = new ExecutableEnum("CTR_DELETE");

    private static final ExecutableEnum[] ALL = {CTR_DELETE_ENUM};

    /** The executable's name in the database. */
    public final String db;

    private ExecutableEnum(String db) {
        this.db = db;
    }

    /** The executable of this database name, or null. */
    public static ExecutableEnum getEnumFromDbName(String db) {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].db.equals(db)) {
                return ALL[i];
            }
        }
        return null;
    }

    public String toString() {
        return db;
    }
}
