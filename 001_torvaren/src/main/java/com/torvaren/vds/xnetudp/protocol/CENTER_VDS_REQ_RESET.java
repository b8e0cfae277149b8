/*
 * Reset request that reads only the common fields and keeps any trailing bytes as body.
 */
package com.torvaren.vds.xnetudp.protocol;

public class CENTER_VDS_REQ_RESET extends CENTER_VDS_REQ_COMMON {
    public CENTER_VDS_REQ_RESET(byte[] buffer) {
        super(buffer);
    }
}
