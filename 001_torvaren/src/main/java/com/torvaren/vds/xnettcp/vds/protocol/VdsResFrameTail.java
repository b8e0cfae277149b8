/*
 * Reads the four tail bytes at tailPos: DLE, ETX, then a CRC taken high byte first regardless of
 * the global byte order. Example: bytes 0xAB 0xCD give 0xABCD. tailPos + 3 must lie inside packet.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VdsResFrameTail {
    private static final Logger log = LoggerFactory.getLogger(VdsResFrameTail.class);

    public static int SIZE = 4;

    protected byte dle;
    protected byte etx;

    protected short crc;

    public VdsResFrameTail(byte[] packet, int tailPos) {
        dle = packet[tailPos+0];
        etx = packet[tailPos+1];
        crc = (short)(((packet[tailPos+2] & 0xFF)<<8 | (packet[tailPos+3] & 0xFF)) & 0xFFFF);
    }

    public byte getDle() {
        return dle;
    }
    public byte getEtx() {
        return etx;
    }

    public short getCrc() {
        return crc;
    }
}
