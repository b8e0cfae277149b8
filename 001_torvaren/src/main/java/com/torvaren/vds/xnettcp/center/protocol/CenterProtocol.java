/*
 * Big-endian order and a 10-byte header size shared by center frames.
 */
package com.torvaren.vds.xnettcp.center.protocol;

import java.nio.ByteOrder;

public class CenterProtocol {
	final public static ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;	
	final public static int HEADER_SIZE=10;
}
