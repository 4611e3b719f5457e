package com.ibm.ccd.common.cache;

/** The cache of workflow definitions. */
public class WorkflowQueryCacheManager extends ObjectCache {

    private static final WorkflowQueryCacheManager instance = new WorkflowQueryCacheManager();

    private WorkflowQueryCacheManager() {
        super(100);
    }

    public static WorkflowQueryCacheManager getInstance() {
        return instance;
    }
}
