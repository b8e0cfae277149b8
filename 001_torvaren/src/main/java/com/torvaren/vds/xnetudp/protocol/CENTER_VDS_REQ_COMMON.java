/*
 * Parses an incoming request in little-endian order: a 14-byte command time, a 20-byte operator id
 * and a four-byte controller number. Any bytes left over are kept as the body for subclasses to
 * read.
 */
package com.torvaren.vds.xnetudp.protocol;

import com.torvaren.app.utils.SysUtils;
import lombok.Getter;
import lombok.Setter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Getter
@Setter
public class CENTER_VDS_REQ_COMMON {
    private String cmdTime;
    private String operId;
    private String vdsCtlrNmbr;
    private byte[] body;

    public CENTER_VDS_REQ_COMMON(byte[] buffer) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

        byte[] cmdTime = new byte[14];
        byte[] operId  = new byte[20];

        byteBuffer.get(cmdTime);
        byteBuffer.get(operId);

        // Read as a signed little-endian int and kept as decimal text, so bytes 01 00 00 00 give
        // "1".
        int nmbr = byteBuffer.getInt();

        this.cmdTime      = new  String(cmdTime).trim();
        this.operId       = SysUtils.byteArrayToString(operId);
        this.vdsCtlrNmbr  = Integer.toString(nmbr);

        // The body is null, not an empty array, when the buffer holds exactly the 38 fixed bytes.
        if (byteBuffer.remaining() > 0) {
            this.body     = new byte[byteBuffer.remaining()];
            byteBuffer.get(this.body);
        } else {
            this.body     = null;
        }
    }
}
