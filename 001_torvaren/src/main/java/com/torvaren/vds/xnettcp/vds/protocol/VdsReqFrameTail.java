/*
 * Request frame trailer with the fixed DLE 16 and ETX 3, plus a CRC that stays zero until setCrc
 * is called.
 */
package com.torvaren.vds.xnettcp.vds.protocol;

public class VdsReqFrameTail {

    public static int SIZE = 4;

    private final byte dle = 16;
    private final byte etx = 3;
    private short crc = 0;

    public VdsReqFrameTail() {

    }

    public void setCrc(short crc) {
        this.crc = crc;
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
