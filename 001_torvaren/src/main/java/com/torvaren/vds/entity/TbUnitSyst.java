package com.torvaren.vds.entity;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Builder gives no public no-argument constructor, so code creating instances must use the
 * builder. Fields keep upper-case column-style names, producing getters such as getSYST_ID.
 */
@Getter
@Setter
@Builder
public class TbUnitSyst implements Serializable {

    private static final long serialVersionUID = 1L;

    private String SYST_ID;          // 시스템 아이디

    private String SYST_TYPE;        // 시스템 유형

    private String SYST_NM;          // 시스템 이름

    private String SYST_IP_1;        // 시스템 아이피 주소 1

    private String SYST_IP_2;        // 시스템 아이피 주소 2

    private int PRGM_PORT;           // 프로그램 포트
    
    private String DEL_YN;           // 삭제 여부
}
