/*
 * Turns controller status objects into parameter maps keyed by column name and hands them to the
 * inherited updateBatch or insertBatch. Those methods use the statement ids batchUpdateVdsCtlrStts
 * and batchInsertVdsCtlrSttsHs unchanged, because mapperName is empty. updateStts and insertStts
 * open their own BATCH session and commit and close it around that call, but the statements run in
 * the session the base method opens and commits itself. Exceptions are logged and not rethrown.
 */
package com.torvaren.vds.dao.mapper.batch;

import com.torvaren.app.utils.Elapsed;
import com.torvaren.vds.dao.mapper.BatchDaoService;
import com.torvaren.vds.entity.TbVdsCtlrStts;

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
public class VdsCtlrDao extends BatchDaoService {
    private static final Logger log = LoggerFactory.getLogger(VdsCtlrDao.class);

    public VdsCtlrDao(SqlSessionFactory sqlSessionFactory) {
        super(sqlSessionFactory);
        this.serviceName = "VdsCtlrDao" ;
        // An empty prefix means each statement id is exactly the name passed to the base methods.
        this.mapperName = "";
    }

    /**
     * Builds one map per status, in list order, with the eleven keys that the batch statements
     * read. A null list throws, and an empty list gives an empty result, which the base methods
     * answer with 0.
     */
    public List<HashMap<String, Object>> getSttsList(List<TbVdsCtlrStts> req) {

        final List<HashMap<String, Object>> lists = new ArrayList<>();
        req.forEach(obj -> {
            HashMap<String, Object> param = new HashMap<>();
            param.put("VDS_CTLR_NMBR", obj.getVDS_CTLR_NMBR());
            param.put("UPDT_DT", obj.getUPDT_DT());
            param.put("CMNC_STTS_CD", obj.getCMNC_STTS_CD());
            param.put("PRNT_PWER_STTS_CD", obj.getPRNT_PWER_STTS_CD());
            param.put("CBOX_DOOR_STTS_CD", obj.getCBOX_DOOR_STTS_CD());
            param.put("FAN_STTS_CD", obj.getFAN_STTS_CD());
            param.put("HETR_STTS_CD", obj.getHETR_STTS_CD());
            param.put("SUB_CTLR_VAL", obj.getSUB_CTLR_VAL());
            param.put("CBOX_TMPR", obj.getCBOX_TMPR());
            param.put("INPT_VOLT", obj.getINPT_VOLT());
            param.put("PRNT_VOLT", obj.getPRNT_VOLT());
            lists.add(param);
        });

        return lists;
    }

    public int updateStts(List<TbVdsCtlrStts> req, boolean isHistory) {
        log.info("{}.updateStts: START. {} EA. History {}", this.serviceName, req.size(), isHistory);

        Elapsed elapsed = new Elapsed();

        // Remains 0 if updateBatch throws, because the += is never reached; the caller then gets 0
        // even if some rows were already committed by the base method.
        int total = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);

            this.mapper = mapperName + "batchUpdateVdsCtlrStts";
            total += this.updateBatch(this.mapper, getSttsList(req));
            sqlSession.commit();
        } catch (Exception e) {
            // Logs the whole request list and the exception message, then falls through to return
            // total.
            log.error("updateStts: Exception, {}, {}", req, e.getMessage());
        } finally {
            if (sqlSession != null) sqlSession.close();
        }
        log.info("{}.updateStts: ..END. {} EA. {} ms.", this.serviceName, total, elapsed.milliSeconds());
        return total;
    }

    /**
     * Same flow as updateStts, sending the history insert statement through insertBatch. It
     * returns the list size on success and 0 if the batch call throws.
     */
    public int insertStts(List<TbVdsCtlrStts> req) {
        log.info("{}.insertStts: START. {} EA.", this.serviceName, req.size());

        Elapsed elapsed = new Elapsed();
        int total = 0;
        SqlSession sqlSession = null;
        try {
            sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);

            this.mapper = mapperName + "batchInsertVdsCtlrSttsHs";
            total += this.insertBatch(this.mapper, getSttsList(req));
            sqlSession.commit();
        } catch (Exception e) {
            log.error("insertStts: Exception, {}, {}", req, e.getMessage());
        } finally {
            if (sqlSession != null) sqlSession.close();
        }
        log.info("{}.insertStts: ..END. {} EA. {} ms.", this.serviceName, total, elapsed.milliSeconds());
        return total;
    }
}
