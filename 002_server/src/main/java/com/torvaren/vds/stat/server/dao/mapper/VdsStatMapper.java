package com.torvaren.vds.stat.server.dao.mapper;

import com.torvaren.vds.stat.server.dto.VdsStatTimeDto;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * All statements bind the time window as "obj", so the SQL must read obj.STAT_DT, obj.FROM_DT and
 * obj.TO_DT.
 */
@Mapper
public interface VdsStatMapper {
    /**
     * 검지이력 데이터 삭제
     */
    int delVdsDtctHs(@Param("obj") VdsStatTimeDto obj);

    /**
     * 15분 단위 검지 차량대수 통계 생성 데이터 삭제
     */
    int delVdsDtct15MinStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 시간 단위  검지 차량대수 통계 생성 데이터 삭제
     */
    int delVdsDtctHhStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 일 단위  검지 차량대수 통계 생성 데이터 삭제
     */
    int delVdsDtctDdStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 검지이력 생성
     */
    int crtVdsDtctHs(@Param("obj") VdsStatTimeDto obj);

    /**
     * 15분단위 검지 차량대수 통계 생성
     */
    int crtVdsDtct15MinStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 시간 단위 검지 차량대수 통계 생성
     */
    int crtVdsDtctHhStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 일 단위 검지 차량대수 통계 생성
     */
    int crtVdsDtctDdStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 월 단위 검지 차량대수 통계 생성
     */
    int crtVdsDtctMnStat(@Param("obj") VdsStatTimeDto obj);

    /**
     * 연 단위 검지 차량대수 통계 생성
     */
    int crtVdsDtctYyStat(@Param("obj") VdsStatTimeDto obj);
}
