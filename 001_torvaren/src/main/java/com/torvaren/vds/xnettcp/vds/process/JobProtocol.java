/*
 * Single-method contract that every Job_ handler implements to process one received frame.
 */
package com.torvaren.vds.xnettcp.vds.process;

public interface JobProtocol {
	int parse();
}
