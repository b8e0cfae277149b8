/*
 * Handles an acknowledgement frame by logging the controller ID. parse returns 0 when the packet
 * or its controller object is null, and 1 otherwise.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job_ACK implements JobProtocol {
	private static final Logger log = LoggerFactory.getLogger(Job_ACK.class);

	private final VdsResFramePacket packet;

	public Job_ACK(final VdsResFramePacket packet) {
		this.packet = packet;
	}

	@Override
	public int parse() {
		// Both checks must pass before the controller object is dereferenced below.
		if(this.packet == null || this.packet.getVdsObj() == null) {
			log.error("Job_ACK, packet or object data null");
			return 0;
		}

		TbVdsCtlr obj = this.packet.getVdsObj();
				
		log.error("[{}]. Job_ACK: Received.", obj.getVDS_CTLR_ID());
		return 1;
	}

}
