package com.ibm.ccd.scheduler.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.enums.gen.ExecutableEnum;
import com.ibm.ccd.common.util.common.Attributes;
import com.ibm.ccd.common.util.interfaces.IAttributes;
import com.ibm.ccd.content.common.CategoryTree;

/**
 * A job of the scheduler (a row of tsch_job_job): what it runs, for which user and company, with its
 * parameters, and its schedules (tsch_sch_schedule).
 */
public class Job {

    private int id = -1;
    private final ExecutableEnum executable;
    private final String description;
    private final int userId;
    private final int companyId;
    private final IAttributes params;
    private final char flag;
    private final List schedules = new ArrayList();

    /** A job running the executable with the parameters, for the user of the company; flag is kept with it. */
    public Job(ExecutableEnum executable, String description, int userId, int companyId, IAttributes params, char flag) {
        this.executable = executable;
        this.description = description;
        this.userId = userId;
        this.companyId = companyId;
        this.params = params;
        this.flag = flag;
    }

    public void addSchedule(Schedule schedule) {
        schedules.add(schedule);
    }

    /** Stores the job and its schedules; an immediate schedule then runs the job on a background thread. */
    public void insertToDb() {
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        id = Integer.parseInt(db.executeQuery("SELECT job_id FROM FINAL TABLE (INSERT INTO tsch_job_job (job_company_id, job_user_id,"
                + " job_executable, job_description, job_params, job_flag) VALUES (?, ?, ?, ?, ?, ?))", new Object[] {Integer.valueOf(companyId),
                Integer.valueOf(userId), executable.db, description, params.flatten(), String.valueOf(flag)})[0][0]);
        for (Iterator it = schedules.iterator(); it.hasNext(); ) {
            ((Schedule) it.next()).insert(db, this);
        }
    }

    public int getId() {
        return id;
    }

    /** Does the job's work on the database connection of the current thread. */
    void execute() {
        if (executable == ExecutableEnum.CTR_DELETE_ENUM) {
            CategoryTree.delete(Integer.parseInt(params.getValue("ctr_id")));
        }
    }

    /** The job stored with this id, to run. */
    static Job read(DBContext db, int jobId) {
        String[][] rows = db.executeQuery("SELECT job_executable, job_description, job_user_id, job_company_id, job_params, job_flag"
                + " FROM tsch_job_job WHERE job_id = ?", new Object[] {Integer.valueOf(jobId)});
        Job job = new Job(ExecutableEnum.getEnumFromDbName(rows[0][0]), rows[0][1], Integer.parseInt(rows[0][2]),
                Integer.parseInt(rows[0][3]), Attributes.unflatten(rows[0][4]), rows[0][5].charAt(0));
        job.id = jobId;
        return job;
    }
}
