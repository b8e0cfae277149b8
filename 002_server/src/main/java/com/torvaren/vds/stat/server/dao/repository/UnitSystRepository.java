/*
 * Spring repository that hands system status DTOs straight to UnitSystMapper. Each method carries
 * @SqlOperation naming the SQL kind and table: an update on TB_UNIT_SYST and an insert on
 * TB_UNIT_SYST_HS.
 */
package com.torvaren.vds.stat.server.dao.repository;

import com.torvaren.vds.stat.server.annotation.SqlOperation;
import com.torvaren.vds.stat.server.dao.mapper.UnitSystMapper;
import com.torvaren.vds.stat.server.dto.UnitSystSttsDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
public class UnitSystRepository {
    /**
     * Set through the Lombok-generated constructor, so the repository cannot be built without a
     * mapper.
     */
    private final UnitSystMapper mapper;
    /**
     * 시스템 상태 update
     */
    @SqlOperation(type = SqlOperation.SqlType.UPDATE, table = "TB_UNIT_SYST")
    public int updateUnitSystStts(UnitSystSttsDto obj) {
        return mapper.updateUnitSystStts(obj);
    }
    /**
     * 시스템 상태 이력 insert
     */
    @SqlOperation(type = SqlOperation.SqlType.INSERT, table = "TB_UNIT_SYST_HS")
    public int insertUnitSystSttsHs(UnitSystSttsDto obj) {
        return mapper.insertUnitSystSttsHs(obj);
    }

}
