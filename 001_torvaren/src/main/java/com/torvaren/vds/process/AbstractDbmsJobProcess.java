/*
 * Buffers database jobs in one bounded static queue shared by every subclass and drains it with
 * endless consumer loops. Producers call add or the static addQ, which never block and return
 * false when the queue is full. Each consumer takes a job and hands it to the DbmsJobTask bean,
 * which calls back runJob on this object. init must run before runJob, because it sets the mapper
 * that runJob uses.
 */
package com.torvaren.vds.process;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.config.ThreadPoolInitializer;
import com.torvaren.vds.dao.mapper.UnitSystMapper;
import com.torvaren.vds.entity.TbUnitSystStts;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDbmsJobProcess {
    private static final Logger log = LoggerFactory.getLogger(AbstractDbmsJobProcess.class);
    /**
     * Being static, the queue is shared by every subclass and by addQ; with capacity 1000, offers
     * fail once 1000 jobs are waiting.
     */
    public static LinkedBlockingQueue<DbmsJobData> DBMS_DATA_QUEUE = new LinkedBlockingQueue<DbmsJobData>(1000);
    private UnitSystMapper unitSystMapper;

     @PostConstruct
     void init() {
        unitSystMapper = AppUtils.getBean(UnitSystMapper.class);
        this.postConstruct();
    }
    protected abstract void postConstruct();
    public abstract void process(DbmsJobData dbmsJobData);

    private final ThreadPoolExecutor taskExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    int MAX_CORE = Runtime.getRuntime().availableProcessors();

    public void run() {
        log.info("AbstractDbmsJobProcess.run: Start.");

        if (MAX_CORE < 8) {
            MAX_CORE = 8;
        }

        ThreadPoolInitializer poolInitializer = AppUtils.getBean(ThreadPoolInitializer.class);
        // MAX_CORE is first raised to a floor of 8, and the pool then takes the larger of that and
        // the configured work count. For example, 4 cores become 8, and against getWork() 12 this
        // gives 12 loops; 16 cores against 12 gives 16.
        int executePool = (MAX_CORE > poolInitializer.getWork()) ? MAX_CORE : poolInitializer.getWork();

        for (int ii=0; ii<executePool; ii++) {
            log.info("AbstractDbmsJobProcess.Task: {}", ii);
            taskExecutor.execute(() -> {
                while (true) {
                    try {
                        //take() : Queue가 비어 있을 때 데이터가 들어 올때까지 대기한다.
                        DbmsJobData dbmsJobData = DBMS_DATA_QUEUE.take();
                        if (dbmsJobData != null) {
                            log.info("DBMS_DATA_QUEUE..take: {} EA, {}, {}", DBMS_DATA_QUEUE.size(), dbmsJobData, Thread.currentThread().getName());

                            // DbmsJobTask.run is @Async, so the database call runs on another pool
                            // and this loop can take the next job straight away.
                            DbmsJobTask handler = AppUtils.getBean(DbmsJobTask.class);
                            handler.run(this, dbmsJobData);
                        } else log.error("AbstractDbmsJobProcess.Task: Received data null");
                    } catch (Exception e) {
                        // Catching every exception here keeps the consumer loop alive after a
                        // failed job.
                        log.error("AbstractDbmsJobProcess.Task: Exception: {}", e.getMessage(), e);
                    }
                }
            });
        }
        log.info("AbstractDbmsJobProcess.run: ..End.");
    }

    public boolean add(DbmsJobData dbmsJobData) {
        boolean offer = false;

        // LinkedBlockingQueue.offer throws NullPointerException for a null job; the catch below
        // turns that into a false result.
        try {
            //offer() : 최대 사이즈가 넘어 버리면 false를 리턴한다.
            offer = DBMS_DATA_QUEUE.offer(dbmsJobData);
            if (!offer) {
                log.error("DbmsJobProcess.add: Queue Full Error, Size: {} EA", DBMS_DATA_QUEUE.size());
            }
        } catch (Exception e) {
            log.error("DbmsJobProcess.add: Exception: {}", e.getMessage(), e);
        }

        return offer;
    }

    public static boolean addQ(DbmsJobData dbmsJobData) {
        try {
            //offer() : 최대 사이즈가 넘어 버리면 false를 리턴한다.
            if (!DBMS_DATA_QUEUE.offer(dbmsJobData)) {
                log.error("AbstractDbmsJobProcess.add: Queue Full Error, Size: {} EA, {}", DBMS_DATA_QUEUE.size(), dbmsJobData);
                return false;
            } else log.info("DBMS_DATA_QUEUE.offer: {} EA, {}", DBMS_DATA_QUEUE.size(), dbmsJobData);
        } catch (Exception e) {
            log.error("AbstractDbmsJobProcess.add: Exception: {}", e.getMessage(), e);
            return false;
        }

        return true;
    }

    /**
     * Type code 0 is written here: the status row is updated and, for history jobs, also inserted
     * as a history row. Its data must be a TbUnitSystStts, or the cast throws. Any other code goes
     * to the subclass process.
     */
    public void runJob(DbmsJobData dbmsJobData) {
        if (dbmsJobData.getType() == DbmsJobType.DATA_TYPE_UNIT_SYST_STTS) {
            TbUnitSystStts stts = (TbUnitSystStts) dbmsJobData.getData();
            unitSystMapper.updateUnitSystStts(stts);
            if (dbmsJobData.isHistory())
                unitSystMapper.insertUnitSystSttsHs(stts);
        } else this.process(dbmsJobData);
    }
}
