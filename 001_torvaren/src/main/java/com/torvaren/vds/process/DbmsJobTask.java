package com.torvaren.vds.process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class DbmsJobTask {
    private static final Logger log = LoggerFactory.getLogger(DbmsJobTask.class);

    /**
     * Runs on the dbmsDataExecutor pool, so the queue consumer does not wait for the database call.
     */
    @Async("dbmsDataExecutor")
    public void run(AbstractDbmsJobProcess dbmsJobProcess, DbmsJobData dbmsJobData) {
        dbmsJobProcess.runJob(dbmsJobData);
    }
}
