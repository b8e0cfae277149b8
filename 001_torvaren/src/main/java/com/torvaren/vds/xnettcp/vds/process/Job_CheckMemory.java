/*
 * Stores a response frame packet for the JobProtocol interface. Its parse method returns the
 * constant 0 and touches neither the packet nor the logger.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job_CheckMemory implements JobProtocol {
	private static final Logger log = LoggerFactory.getLogger(Job_CheckMemory.class);

	private final VdsResFramePacket packet;

	public Job_CheckMemory(final VdsResFramePacket packet) {
		this.packet = packet;
	}

	@Override
	public int parse() {
		return 0;
	}

}
