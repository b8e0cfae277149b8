/*
 * Keeps a response frame packet passed in by the caller. Its parse method returns 0 on every call
 * without reading the packet or logging anything.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job_Initialize implements JobProtocol {
	private static final Logger log = LoggerFactory.getLogger(Job_Initialize.class);

	private final VdsResFramePacket packet;

	public Job_Initialize(final VdsResFramePacket packet) {
		this.packet = packet;
	}

	@Override
	public int parse() {
		return 0;
	}

}
