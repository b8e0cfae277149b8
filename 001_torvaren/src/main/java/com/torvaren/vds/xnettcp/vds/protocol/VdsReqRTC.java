/*
 * Request frame with opcode 24 whose body is the current system time in BCD, set at construction.
 * Call setRealTimeClock again, then makeCRC, to refresh it before sending.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import com.torvaren.app.utils.BcdConverter;
import com.torvaren.app.utils.SysUtils;

public class VdsReqRTC extends VdsReqFramePacket {
    public VdsReqRTC(short groupNo, short controllerNo) {
        super(groupNo, controllerNo, (byte) 24);
        setRealTimeClock();
    }

    public void setRealTimeClock() {
        // 현재 시스템 시각을 BCD로 변환하여 Body로 설정
        body = BcdConverter.stringToBcd(SysUtils.getSysTime());
    }

}
