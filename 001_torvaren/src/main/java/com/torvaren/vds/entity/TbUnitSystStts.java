package com.torvaren.vds.entity;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

@Getter
@Setter
@Builder
public class TbUnitSystStts implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Builder-only construction; unset string fields stay null, so a status row built without
     * UPDT_DT carries null.
     */
    private String SYST_ID;			// 시스템 아이디
    
    private String UPDT_DT;         // 상태 변경 일자
    
    private String SYST_STTS_CD;    // 시스템 상태 코드
}
