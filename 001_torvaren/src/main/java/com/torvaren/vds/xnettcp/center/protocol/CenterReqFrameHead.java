package com.torvaren.vds.xnettcp.center.protocol;

import java.nio.ByteBuffer;

import lombok.extern.slf4j.Slf4j;

/**
 * 센터 요청 프레임의 바이트 헤더 객체를 맹근다.
 */
@Slf4j
public class CenterReqFrameHead {

	/**
	 * Header layout: sender, receiver, total, current, reserved, op code (offset 6 after five
	 * single bytes), then 4-byte data length.
	 */
	public static int SIZE        = 10; // 전체헤더 사이즈
	public static int OPCODE_POS  = 6;	// OP code pos
    
    private byte sender;		 // Sender Signature 1 Byte
    private byte receiver;		 // Receiver Signature 1 Byte
    private byte total;			 // 총 전송 패킷 수 1 Byte (Binary)
    private byte current;	 	 // 현재 전송 패킷 1 Byte (Binary)
    private byte reserved;		 // 예약 영역 1 Byte (예약)
    private byte opCode;		 // Op. Code 1 Byte (OpCodes)
    private int  length;		 // Data 필드의 Byte 수 4 Byte (Binary)
    
    public CenterReqFrameHead(byte[] headBytes)
    {
    	// On a null or short array all fields stay 0, so the op code reads as 0 and the length as
    	// 0.
    	if( headBytes == null || headBytes.length < SIZE )
    	{
            log.error("CenterReqFrameHead: create failed, headBytes error");			
    		return;
    	}
    	
    	ByteBuffer byteBuffer = ByteBuffer.wrap(headBytes);
		byteBuffer.order(CenterProtocol.byteOrder);		

		this.sender   = byteBuffer.get();
		this.receiver = byteBuffer.get();
		this.total    = byteBuffer.get();
		this.current  = byteBuffer.get();
		this.reserved = byteBuffer.get();
		this.opCode   = byteBuffer.get();
		this.length   = byteBuffer.getInt();
    }
  
    public byte getSender() 
    {
		return sender;
	}
    
    public byte getReceiver() 
    {
		return receiver;
	}
    
    public byte getTotal() 
    {
		return total;
	}
    
    public byte getCurrent() 
    {
		return current;
	}
    
    public byte getReserved() 
    {
		return reserved;
	}
    
    public byte getOpCode() 
    {
		return opCode;
	}

    public int getLength() 
    {
		return length;
	}

}
