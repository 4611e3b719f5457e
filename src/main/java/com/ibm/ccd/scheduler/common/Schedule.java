package com.ibm.ccd.scheduler.common;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.ScheduleTypeEnum;
import com.ibm.ccd.common.logger.Logger;

/**
 * A schedule of a job (a row of tsch_sch_schedule) with its status: SCHEDULED, RUNNING, COMPLETED or
 * FAILED (the error in sch_message). An immediate schedule runs its job at once on a background thread.
 */
public class Schedule {

    private int scheduleId;
    private final String description;
    private final ScheduleTypeEnum type;

    /** A schedule of this id (-1: a new one) and type. */
    public Schedule(int scheduleId, String description, ScheduleTypeEnum type) {
        this.scheduleId = scheduleId;
        this.description = description;
        this.type = type;
    }

    /** The schedule's id; -1 until it is stored. */
    public int getScheduleId() {
        return scheduleId;
    }

    /** Stores the schedule of the job; an immediate one starts running it. */
    void insert(DBContext db, Job job) {
        scheduleId = Integer.parseInt(db.executeQuery("SELECT sch_id FROM FINAL TABLE (INSERT INTO tsch_sch_schedule (sch_job_id,"
                + " sch_description, sch_type, sch_status) VALUES (?, ?, ?, 'SCHEDULED'))",
                new Object[] {Integer.valueOf(job.getId()), description, type.db})[0][0]);
        if (type == ScheduleTypeEnum.IMMEDIATE_ENUM) {
            final int id = scheduleId;
            final int jobId = job.getId();
            Thread runner = new Thread("schedule-" + id) {
                public void run() {
                    runJob(id, jobId);
                }
            };
            runner.setDaemon(true);
            runner.start();
        }
    }

    /** Runs the job of the schedule in a transaction of this thread, recording the schedule's status. */
    static void runJob(int scheduleId, int jobId) {
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        Object[] sch = new Object[] {Integer.valueOf(scheduleId)};
        try {
            db.executeUpdate("UPDATE tsch_sch_schedule SET sch_status = 'RUNNING', sch_start_time = CURRENT_TIMESTAMP WHERE sch_id = ?", sch);
            db.useTransaction();
            Job.read(db, jobId).execute();
            db.commit();
            db.executeUpdate("UPDATE tsch_sch_schedule SET sch_status = 'COMPLETED', sch_end_time = CURRENT_TIMESTAMP WHERE sch_id = ?", sch);
        } catch (RuntimeException e) {
            db.rollback();
            Logger.getLogger("scheduler").error("schedule " + scheduleId + " failed", e);
            db.executeUpdate("UPDATE tsch_sch_schedule SET sch_status = 'FAILED', sch_end_time = CURRENT_TIMESTAMP, sch_message = ?"
                    + " WHERE sch_id = ?", new Object[] {String.valueOf(e.getMessage()), Integer.valueOf(scheduleId)});
        } finally {
            db.cleanUp();
        }
    }
}
