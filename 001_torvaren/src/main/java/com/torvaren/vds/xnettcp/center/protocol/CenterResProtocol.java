/*
 * Builds big-endian buffers for replies to the center: 10-byte headers, a 172-byte image header
 * carrying a length, and a wrapper for image bytes. The header builders return buffers without
 * flipping, so position equals capacity and a reader must flip or use absolute access.
 */
package com.torvaren.vds.xnettcp.center.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * CenterResProtocol
 * 센터 응답 프로토콜 버퍼 생성
 */
public class CenterResProtocol {

	/**
	 * 이미지 응답 프로토콜 HEAD1 객체 생성
	 * @return 10 바이트 헤더 버퍼
	 */
	public static ByteBuffer getImageHeader1()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocate(CenterProtocol.HEADER_SIZE);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		
		byteBuffer.put((byte) 0x00);
		byteBuffer.put((byte) 0x00);
		byteBuffer.put((byte) 0x00);
		byteBuffer.put((byte) 0x00);
		byteBuffer.put((byte) 0x00);
		byteBuffer.put((byte) 0x16);
		byteBuffer.putInt(0);

		return byteBuffer;
	}	
	
	public static ByteBuffer getResponse(byte opCode, byte result)
	{
		ByteBuffer byteBuffer = ByteBuffer.allocate(CenterProtocol.HEADER_SIZE);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		
		byteBuffer.put((byte) 0x24);
		byteBuffer.put((byte) 0x04);		
		byteBuffer.put((byte) 0x01);
		byteBuffer.put((byte) 0x01);
		// The result code goes in the fifth byte, the slot the request head reads as reserved.
		byteBuffer.put(result);
		
		byteBuffer.put(opCode);
		// The length field is 0, so the reply has no data field.
		byteBuffer.putInt(0);
		
		return byteBuffer;		
	}
	
	public static ByteBuffer getImageHeader2(int length)
	{
		// 159 + 4 + 9
		ByteBuffer byteBuffer = ByteBuffer.allocate(159 + 4 + 9);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		for (int ii = 0; ii < 159; ii++) {
			byteBuffer.put((byte) 0x00);
		}
		
		byteBuffer.putInt(length);
		
		for (int ii = 163; ii < 172; ii++) {
			byteBuffer.put((byte) 0x00);
		}

		return byteBuffer;
	}
	
	public static ByteBuffer getImageData(byte []data)
	{
		// wrap shares the caller's array and leaves position at 0, unlike the header builders.
		ByteBuffer byteBuffer = ByteBuffer.wrap(data);
		
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		
		return byteBuffer;
	}	
	
}
