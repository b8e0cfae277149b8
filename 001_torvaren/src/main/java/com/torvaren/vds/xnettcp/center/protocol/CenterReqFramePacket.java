/*
 * Holds one decoded center request: its parsed header and raw body bytes, both stored by reference
 * as passed. The inbound handler reads the body to find the controller and op code.
 */
package com.torvaren.vds.xnettcp.center.protocol;

import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;

import java.nio.ByteOrder;

import lombok.extern.slf4j.Slf4j;

/**
 * 센터 요청 Frame의 패킷 객체를 맹근다.
 */
@Slf4j
public class CenterReqFramePacket {
	/**
	 * The byte order is taken from VdsProtocol, not CenterProtocol.
	 */
	private ByteOrder byteOrder = VdsProtocol.byteOrder;
	protected CenterReqFrameHead head;
	protected byte body[];
  
    public CenterReqFramePacket(CenterReqFrameHead head, byte[] body) 
    {
        this.head = head;
        this.body = body;
    }
    
    public ByteOrder getByteOrder(){
		return byteOrder;
	}
    
    public CenterReqFrameHead getHead() 
    {
		return head;
	}

    public byte[] getBody() 
    {
		return body;
	}
}
