/*
 * MyBatis mapper whose six methods each run one statement named after the method, passing a
 * voStatisticsTime bound as "prcs". Each returns the int that MyBatis reports for the statement,
 * in the same way execute in BatchDaoService does.
 */
package com.torvaren.vds.dao.mapper;

import com.torvaren.vds.vo.voStatisticsTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VdsStatMapper {

    int CRT_TB_VDS_DTCT_HS(@Param("prcs") voStatisticsTime req);
    int CRT_TB_VDS_DTCT_15M_STAT(@Param("prcs") voStatisticsTime req);
    int CRT_TB_VDS_DTCT_HH_STAT(@Param("prcs") voStatisticsTime req);
    int CRT_TB_VDS_DTCT_DD_STAT(@Param("prcs") voStatisticsTime req);
    int CRT_TB_VDS_DTCT_MN_STAT(@Param("prcs") voStatisticsTime req);
    int CRT_TB_VDS_DTCT_YY_STAT(@Param("prcs") voStatisticsTime req);
}
