package com.torvaren.vds.xnettcp.vds.protocol;

import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VDS 제어기 통신 프로토콜 공통 정의
 */
public class VdsProtocol {
    private static final Logger log = LoggerFactory.getLogger(VdsProtocol.class);

    /**
     * Multi-byte fields (group, controller, frame numbers) are sent high byte first.
     */
    public static final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    /**
     * A DLE inside a frame is sent twice; the decoder takes DLE DLE as one DLE.
     */
    public static final boolean isDleStuffing = true;

    private VdsProtocol() {
    }

    /**
     * Restores the interrupt flag instead of throwing, so the sleep may end early and a looping
     * caller must check the flag.
     */
    public static void sleep(int milliSeconds) {
        try {
            Thread.sleep(milliSeconds);
        } catch (InterruptedException e) {
            log.error("VdsProtocol.sleep: InterruptedException");
            Thread.currentThread().interrupt();
        }
    }

    public static String getOpCodeName(byte opCode) {
        switch (opCode) {
            case 1:   return "vds_Synchronize";
            case 4:   return "vds_Data";
            case 6:   return "vds_Speed";
            case 7:   return "vds_Traffic";
            case 11:  return "vds_Validation";
            case 12:  return "vds_Reset";
            case 13:  return "vds_Initialize";
            case 17:  return "vds_Online";
            case 22:  return "vds_Image";
            case 23:  return "vds_Vehicle";
            case 24:  return "vds_RTC";
            case 30:  return "vds_Temperature";
            case 114: return "vds_Abort";
            // opCode & 0xFF shows a negative byte as 0-255: (byte) 0x81 gives "vds_Unknown(129)".
            default:  return "vds_Unknown(" + (opCode & 0xFF) + ")";
        }
    }

    /**
     * CRC-16/ARC (polynomial 0x8005 reflected as 0xA001, initial value 0, no final xor) over
     * length bytes from offset; "123456789" gives 0xBB3D.
     */
    public static short getCRC16ARC(byte[] data, int offset, int length) {
        int crc = 0;
        for (int ii = offset; ii < offset + length; ii++) {
            // The byte is masked to 0-255 so sign extension does not set the high bits.
            crc ^= (data[ii] & 0xFF);
            for (int bit = 0; bit < 8; bit++) {
                crc = ((crc & 1) != 0) ? ((crc >>> 1) ^ 0xA001) : (crc >>> 1);
            }
        }
        // The value fits 16 bits; as a short, 0xBB3D comes back negative.
        return (short) crc;
    }
}
