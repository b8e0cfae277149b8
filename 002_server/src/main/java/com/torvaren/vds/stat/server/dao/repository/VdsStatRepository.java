package com.torvaren.vds.stat.server.dao.repository;

import com.torvaren.vds.stat.server.annotation.SqlOperation;
import com.torvaren.vds.stat.server.dao.mapper.VdsStatMapper;
import com.torvaren.vds.stat.server.dto.VdsStatTimeDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class VdsStatRepository {
    /**
     * Each method delegates once to the mapper and returns its row count unchanged.
     */
    private final VdsStatMapper mapper;
    /**
     * 검지이력 데이터 삭제
     */
    @SqlOperation(type = SqlOperation.SqlType.DELETE, table = "TB_VDS_DTCT_HS")
    public int delVdsDtctHs(VdsStatTimeDto obj) {
        // Deletes for a time window come before the matching create, so re-running a window does
        // not duplicate rows.
        return mapper.delVdsDtctHs(obj);
    }

    /**
     * 15분 단위 검지 차량대수 통계 생성 데이터 삭제
     */
    @SqlOperation(type = SqlOperation.SqlType.DELETE, table = "TB_VDS_DTCT_15M_STAT")
    public int delVdsDtct15MinStat(VdsStatTimeDto obj) {
        // Clears the 15-minute window so that crtVdsDtct15MinStat can insert it again.
        return mapper.delVdsDtct15MinStat(obj);
    }

    /**
     * 시간 단위  검지 차량대수 통계 생성 데이터 삭제
     */
    @SqlOperation(type = SqlOperation.SqlType.DELETE, table = "TB_VDS_DTCT_HH_STAT")
    public int delVdsDtctHhStat(VdsStatTimeDto obj) {
        // Pairs with crtVdsDtctHhStat; the hourly rows for the window are removed first.
        return mapper.delVdsDtctHhStat(obj);
    }

    /**
     * 일 단위  검지 차량대수 통계 생성 데이터 삭제
     */
    @SqlOperation(type = SqlOperation.SqlType.DELETE, table = "TB_VDS_DTCT_DD_STAT")
    public int delVdsDtctDdStat(VdsStatTimeDto obj) {
        // Pairs with crtVdsDtctDdStat; the daily rows for the window are removed first.
        return mapper.delVdsDtctDdStat(obj);
    }
    /**
     * 검지이력 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.INSERT, table = "TB_VDS_DTCT_HS")
    public int crtVdsDtctHs(VdsStatTimeDto obj) {
        return mapper.crtVdsDtctHs(obj);
    }

    /**
     * 15분단위 검지 차량대수 통계 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.INSERT, table = "TB_VDS_DTCT_15M_STAT")
    public int crtVdsDtct15MinStat(VdsStatTimeDto obj) {
        return mapper.crtVdsDtct15MinStat(obj);
    }

    /**
     * 시간 단위 검지 차량대수 통계 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.INSERT, table = "TB_VDS_DTCT_HH_STAT")
    public int crtVdsDtctHhStat(VdsStatTimeDto obj) {
        return mapper.crtVdsDtctHhStat(obj);
    }
    /**
     * 일 단위 검지 차량대수 통계 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.INSERT, table = "TB_VDS_DTCT_DD_STAT")
    public int crtVdsDtctDdStat(VdsStatTimeDto obj) {
        return mapper.crtVdsDtctDdStat(obj);
    }
    /**
     * 월 단위 검지 차량대수 통계 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.MERGE, table = "TB_VDS_DTCT_MN_STAT")
    public int crtVdsDtctMnStat(VdsStatTimeDto obj) {
        // Tagged MERGE rather than INSERT, and there is no delete for this table, so re-running
        // must upsert.
        return mapper.crtVdsDtctMnStat(obj);
    }
    /**
     * 연 단위 검지 차량대수 통계 생성
     */
    @SqlOperation(type = SqlOperation.SqlType.MERGE, table = "TB_VDS_DTCT_YY_STAT")
    public int crtVdsDtctYyStat(VdsStatTimeDto obj) {
        // Also tagged MERGE with no paired delete; a rerun updates the yearly rows in place.
        return mapper.crtVdsDtctYyStat(obj);
    }
}
