/*
 * MyBatis mapper for system status: each method binds its UnitSystSttsDto under the name "obj" for
 * its SQL and returns an int.
 */
package com.torvaren.vds.stat.server.dao.mapper;

import com.torvaren.vds.stat.server.dto.UnitSystSttsDto;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UnitSystMapper {
    /**
     * 시스템 상태 update
     */
    int updateUnitSystStts(@Param("obj") UnitSystSttsDto obj);

    /**
     * 시스템 상태 이력 insert
     */
    int insertUnitSystSttsHs(@Param("obj") UnitSystSttsDto obj);
}
