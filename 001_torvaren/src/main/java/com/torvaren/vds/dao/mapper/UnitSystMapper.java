/*
 * MyBatis mapper that reads all TbUnitSyst rows and writes a TbUnitSystStts both as a status
 * update and as a history insert, binding it as "obj".
 */
package com.torvaren.vds.dao.mapper;

import com.torvaren.vds.entity.TbUnitSyst;
import com.torvaren.vds.entity.TbUnitSystStts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UnitSystMapper {

    List<TbUnitSyst> selectAll();
    int updateUnitSystStts(@Param("obj") TbUnitSystStts req);
    int insertUnitSystSttsHs(@Param("obj") TbUnitSystStts req);
}
