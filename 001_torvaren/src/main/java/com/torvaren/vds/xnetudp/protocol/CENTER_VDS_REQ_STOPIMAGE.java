/*
 * Stop-image request that takes the camera number from the first body byte, or uses 0 when the
 * request carries no body.
 */
package com.torvaren.vds.xnetudp.protocol;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CENTER_VDS_REQ_STOPIMAGE extends CENTER_VDS_REQ_COMMON {
    private byte cameraNo;

    public CENTER_VDS_REQ_STOPIMAGE(byte[] buffer) {
        super(buffer);

        if (this.getBody() != null) {
            this.cameraNo = (byte)(this.getBody()[0] & 0xFF);
        } else {
            this.cameraNo = 0x00;
        }
    }
}
