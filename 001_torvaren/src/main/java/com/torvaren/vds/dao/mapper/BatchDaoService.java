/*
 * Runs named MyBatis statements: execute sends one parameterless update through a SIMPLE session,
 * while insertBatch and updateBatch send one statement per parameter map through a BATCH session.
 * The statement id is mapperName followed by the mapper argument. Each call opens its own session,
 * commits in a finally block and then closes it. Subclasses set serviceName and mapperName in
 * their constructors. The mapper and count fields keep the values from the most recent call on the
 * instance.
 */
package com.torvaren.vds.dao.mapper;

import com.torvaren.app.utils.Elapsed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public abstract class BatchDaoService {
    private static final Logger log = LoggerFactory.getLogger(BatchDaoService.class);
    /**
     * Number of queued statements after which the batch methods flush; for 2500 maps they flush
     * after the 1000th, the 2000th and the 2500th.
     */
    protected final int MAX_BATCH_SIZE = 1000;
    protected final SqlSessionFactory sqlSessionFactory;

    protected String serviceName;
    protected String mapperName;
    protected String mapper;
    /**
     * Set only by insertBatch and updateBatch, to the size of the list they were given; execute
     * leaves it unchanged.
     */
    protected int count;
    public BatchDaoService(SqlSessionFactory sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    /**
     * Uses a SIMPLE executor, so update returns the row count reported by the database; in a BATCH
     * session MyBatis returns a fixed placeholder instead.
     */
    public int execute(String mapper) {
        log.info("{}.insertBatch: {}: START.", this.serviceName, mapper);
        this.mapper = mapper;
        final String qName = this.mapperName + this.mapper;

        Elapsed elapsed = new Elapsed();
        int total = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE, false);
            total = sqlSession.update(qName);
        } finally {
            // Commit sits in finally, so it runs even when update throws; work done before the
            // failure is committed, then the exception propagates. The session is closed even
            // when the commit throws.
            if(sqlSession != null) {
                try {
                    sqlSession.commit();
                } finally {
                    sqlSession.close();
                }
            }
        }
        log.info("{}.insertBatch: {}: ..END. {} EA. {} ms.", this.serviceName, mapper, total, elapsed.milliSeconds());
        return total;
    }

    /**
     * Returns the list size rather than any count reported by the database. An empty list returns
     * 0 without opening a session, and a null list throws at size(). The finally block commits and
     * closes the session the same way execute does.
     */
    public int insertBatch(String mapper, List<HashMap<String, Object>> lists) {
        this.mapper = mapper;
        final String qName = this.mapperName + this.mapper;
        final int total = lists.size();

        if(total == 0) {
            log.info("{}.insertBatch: {}: Data size zero.", this.serviceName, mapper);
            return 0;
        }

        int cnt = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            Iterator<HashMap<String, Object>> cur = lists.iterator();

            while(cur.hasNext()) {
                Map<String, Object> param = cur.next();

                sqlSession.insert(qName, param);
                ++cnt;
                // flush every MAX_BATCH_SIZE statements and after the last one
                if(cnt % this.MAX_BATCH_SIZE == 0 || cnt == total) {
                    sqlSession.flushStatements();
                    // Clearing the local session cache after each flush keeps it from growing over
                    // the whole batch.
                    sqlSession.clearCache();
                }
            }
        } finally {
            if(sqlSession != null) {
                try {
                    sqlSession.commit();
                } finally {
                    sqlSession.close();
                }
            }
        }
        // Stores the input size in count and returns it; the results of flushStatements are not
        // read.
        return this.count = total;
    }

    /**
     * Same flow as insertBatch, with update in place of insert: 0 for an empty list, otherwise the
     * list size, with flushes every 1000 statements and after the last one.
     */
    public int updateBatch(String mapper, List<HashMap<String, Object>> lists) {
        this.mapper = mapper;
        final String qName = this.mapperName + this.mapper;
        final int total = lists.size();

        if(total == 0) {
            log.info("{}.updateBatch: {}: Data size zero.", this.serviceName, mapper);
            return 0;
        }

        int cnt = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
            Iterator<HashMap<String, Object>> cur = lists.iterator();
            while(cur.hasNext()) {

                Map<String, Object> param = cur.next();

                sqlSession.update(qName, param);
                ++cnt;
                // flush every MAX_BATCH_SIZE statements and after the last one
                if(cnt % this.MAX_BATCH_SIZE == 0 || cnt == total) {
                    sqlSession.flushStatements();
                    sqlSession.clearCache();
                }
            }
        } finally {
            if(sqlSession != null) {
                try {
                    sqlSession.commit();
                } finally {
                    sqlSession.close();
                }
            }
        }
        return this.count = total;
    }

    /**
     * Lombok does not generate a getter when one already exists, so this method is the one that is
     * used.
     */
    public SqlSessionFactory getSqlSessionFactory() {
        return this.sqlSessionFactory ;
    }

}
