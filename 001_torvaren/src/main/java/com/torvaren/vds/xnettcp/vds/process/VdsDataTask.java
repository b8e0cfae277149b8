package com.torvaren.vds.xnettcp.vds.process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class VdsDataTask {
    private static final Logger log = LoggerFactory.getLogger(VdsDataTask.class);

    /**
     * Runs on the workDataExecutor pool so the caller is not blocked while the data is processed.
     */
    @Async("workDataExecutor")
    public void run(VdsDataProcess vdsDataProcess, VdsData vdsData) {
        vdsDataProcess.process(vdsData);
    }
}
