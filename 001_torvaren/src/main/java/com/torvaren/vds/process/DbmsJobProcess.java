/*
 * Subclass that does the database writes for every job type except unit-system status, which the
 * base runJob handles before process is reached. Each job's type code picks a batch DAO call on
 * the list carried in its data. Exceptions are logged rather than thrown, so a failed job never
 * reaches the asynchronous caller.
 */
package com.torvaren.vds.process;

import com.torvaren.vds.dao.mapper.UnitSystMapper;
import com.torvaren.vds.dao.mapper.VdsCtlrMapper;
import com.torvaren.vds.dao.mapper.VdsDtctMapper;
import com.torvaren.vds.dao.mapper.VdsStatMapper;
import com.torvaren.vds.dao.mapper.batch.VdsCtlrDao;
import com.torvaren.vds.dao.mapper.batch.VdsDtctDao;
import com.torvaren.vds.entity.TbVdsCtlrStts;
import com.torvaren.vds.entity.voVdsDtctClct;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DbmsJobProcess extends AbstractDbmsJobProcess {
    private static final Logger log = LoggerFactory.getLogger(DbmsJobProcess.class);

    private final VdsCtlrDao vdsCtlrDao;
    private final VdsDtctDao vdsDtctDao;
    private final UnitSystMapper unitSystMapper;
    private final VdsCtlrMapper vdsCtlrMapper;
    private final VdsDtctMapper vdsDtctMapper;
    private final VdsStatMapper vdsStatMapper;

    @Override
    protected void postConstruct() {
    }

    @Override
    public void process(DbmsJobData dbmsJobData) {
        try {
            int type = dbmsJobData.getType();
            switch (type){
                case DbmsJobType.DATA_TYPE_CTLR_STTS:
                    List<TbVdsCtlrStts> ctlrSttsList = (List<TbVdsCtlrStts>) dbmsJobData.getData();
                    // updateStts also receives the history flag; when the flag is set, the same
                    // list is then inserted as history rows.
                    vdsCtlrDao.updateStts(ctlrSttsList, dbmsJobData.isHistory());
                    if (dbmsJobData.isHistory()) {
                        vdsCtlrDao.insertStts(ctlrSttsList);
                    }
                    // The caller's list is emptied in place once it has been written; if a DAO
                    // call above throws, the clear is skipped.
                    ctlrSttsList.clear();
                    break;
                case DbmsJobType.DATA_TYPE_DTCT_CLCT:
                    List<voVdsDtctClct> dtctClctList = (List<voVdsDtctClct>) dbmsJobData.getData();
                    vdsDtctDao.insertClct(dtctClctList);
                    dtctClctList.clear();
                    break;
                // Detector status and any unlisted code, such as DATA_TYPE_VEH_CLCT, are accepted
                // but write nothing.
                case DbmsJobType.DATA_TYPE_DTCT_STTS:
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Only toString is logged, with no stack trace, and the job is neither retried nor
            // re-queued.
            log.error("DbmsJobProcess.process: Exception: {}", e.toString());
        }
    }

    public DbmsJobProcess(final VdsCtlrDao vdsCtlrDao,
                          final VdsDtctDao vdsDtctDao,
                          final UnitSystMapper unitSystMapper,
                          final VdsCtlrMapper vdsCtlrMapper,
                          final VdsDtctMapper vdsDtctMapper,
                          final VdsStatMapper vdsStatMapper) {
        this.vdsCtlrDao = vdsCtlrDao;
        this.vdsDtctDao = vdsDtctDao;
        this.unitSystMapper = unitSystMapper;
        this.vdsCtlrMapper = vdsCtlrMapper;
        this.vdsDtctMapper = vdsDtctMapper;
        this.vdsStatMapper = vdsStatMapper;
    }
}
