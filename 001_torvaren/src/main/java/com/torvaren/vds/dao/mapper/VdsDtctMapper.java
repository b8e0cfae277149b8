/*
 * MyBatis mapper for detectors that reads all rows and inserts or updates a voVdsDtctClct
 * collection record, which the statements see as "clct".
 */
package com.torvaren.vds.dao.mapper;

import com.torvaren.vds.entity.TbVdsDtct;
import com.torvaren.vds.entity.voVdsDtctClct;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VdsDtctMapper {

    List<TbVdsDtct> selectAll();
    int insertVdsDtctClct(@Param("clct") voVdsDtctClct req);
    int updateVdsDtctClctPnst(@Param("clct") voVdsDtctClct req);
}
