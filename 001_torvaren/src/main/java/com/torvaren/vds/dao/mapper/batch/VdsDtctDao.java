/*
 * Turns detector collection objects into parameter maps keyed by column name and runs them through
 * the inherited batch methods as batchUpdateVdsDtctClctPnst or batchInsertVdsDtctClct. Each public
 * method opens its own BATCH session, calls the base method, which uses its own separately
 * committed session, then commits and closes its session. Any exception is logged and leaves the
 * return value at 0.
 */
package com.torvaren.vds.dao.mapper.batch;

import com.torvaren.app.utils.Elapsed;
import com.torvaren.vds.dao.mapper.BatchDaoService;
import com.torvaren.vds.entity.voVdsDtctClct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository
public class VdsDtctDao extends BatchDaoService {
    private static final Logger log = LoggerFactory.getLogger(VdsDtctDao.class);

    public VdsDtctDao(SqlSessionFactory sqlSessionFactory) {
        super(sqlSessionFactory);
        this.serviceName = "VdsDtctDao" ;
        this.mapperName = "";
    }
    /**
     * Builds one map per record, in list order, with the ten keys the statements read; an empty
     * input gives an empty list, and insertClct and updateClct then return 0.
     */
    public List<HashMap<String, Object>> getClctList(List<voVdsDtctClct> req) {

        final List<HashMap<String, Object>> lists = new ArrayList<>();
        req.forEach(obj -> {
            HashMap<String, Object> param = new HashMap<>();
            param.put("VDS_DTCT_NMBR", obj.getVDS_DTCT_NMBR());
            param.put("CLCT_DT", obj.getCLCT_DT());
            param.put("SYST_KIND_DVSN", obj.getSYST_KIND_DVSN());
            param.put("TFVL", obj.getTFVL());
            param.put("SPED", obj.getSPED());
            param.put("AVRG_OCPY_RATE", obj.getAVRG_OCPY_RATE());
            param.put("AVRG_LNGT", obj.getAVRG_LNGT());
            param.put("HDWY", obj.getHDWY());
            param.put("SPCE_OCPY_RATE", obj.getSPCE_OCPY_RATE());
            param.put("SPCE_AVRG_SPED", obj.getSPCE_AVRG_SPED());
            lists.add(param);
        });

        return lists;
    }

    /**
     * Its log lines use the label updateStts, so log searches for this method must use that name.
     * It returns the list size, or 0 when updateBatch throws.
     */
    public int updateClct(List<voVdsDtctClct> req, boolean isHistory) {
        log.info("{}.updateStts: START. {} EA. History {}", this.serviceName, req.size(), isHistory);

        Elapsed elapsed = new Elapsed();

        int total = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);

            this.mapper = mapperName + "batchUpdateVdsDtctClctPnst";
            total += this.updateBatch(this.mapper, getClctList(req));
            sqlSession.commit();
        } catch (Exception e) {
            // The exception is swallowed; the caller sees only the returned total and cannot tell
            // a failure from an empty input.
            log.error("updateClct: Exception, {}, {}", req, e.getMessage());
        } finally {
            if (sqlSession != null) sqlSession.close();
        }
        log.info("{}.updateStts: ..END. {} EA. {} ms.", this.serviceName, total, elapsed.milliSeconds());
        return total;
    }

    /**
     * Its log lines use the label insertStts. It returns the list size after insertBatch flushes
     * every 1000 inserts, or 0 if the call throws.
     */
    public int insertClct(List<voVdsDtctClct> req) {
        log.info("{}.insertStts: START. {} EA.", this.serviceName, req.size());

        Elapsed elapsed = new Elapsed();
        int total = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);

            this.mapper = mapperName + "batchInsertVdsDtctClct";
            total += this.insertBatch(this.mapper, getClctList(req));
            sqlSession.commit();
        } catch (Exception e) {
            // Logs the full request list with the message; rows flushed before the failure have
            // already been committed by insertBatch's own finally block.
            log.error("insertClct: Exception, {}, {}", req, e.getMessage());
        } finally {
            if (sqlSession != null) sqlSession.close();
        }
        log.info("{}.insertStts: ..END. {} EA. {} ms.", this.serviceName, total, elapsed.milliSeconds());
        return total;
    }

}
