/*
 * MyBatis mapper for controllers: it reads controllers and their statuses, and writes a status as
 * an update and as a history insert. Statements see the status argument as "stts".
 */
package com.torvaren.vds.dao.mapper;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsCtlrStts;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface VdsCtlrMapper {

    List<TbVdsCtlr> selectAll();
    List<TbVdsCtlrStts> selectVdsCtlrStts();
    int updateVdsCtlrStts(@Param("stts") TbVdsCtlrStts req);
    int insertVdsCtlrSttsHs(@Param("stts") TbVdsCtlrStts req);
}
