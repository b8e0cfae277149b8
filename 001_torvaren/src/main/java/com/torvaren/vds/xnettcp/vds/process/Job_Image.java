/*
 * Reassembles an image that a controller sends in numbered frames and delivers it to the channels
 * that requested it. Each frame body starts with three shorts, total, current and data length,
 * read in VdsProtocol.byteOrder; the bytes after them are appended to the controller object's
 * image buffer. When current equals total, two headers from CenterResProtocol and then the image
 * go to every requesting channel except the controller's own, the transfer ends and the image is
 * saved as a .jpg file. Otherwise another frame is requested from the controller, and any size or
 * send error ends the transfer through setStopImageResponse.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.app.utils.ItsUtils;
import com.torvaren.app.utils.NettyUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.xnettcp.center.protocol.CenterResProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqImage;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.nio.ByteBuffer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job_Image implements JobProtocol {
	private static final Logger log = LoggerFactory.getLogger(Job_Image.class);

	private final VdsResFramePacket packet;

	public Job_Image(final VdsResFramePacket packet) {
		this.packet = packet;
	}

	@Override
	public int parse() {
		// A null packet or controller ends parsing here before any image state changes.
		if(this.packet == null || this.packet.getVdsObj() == null) {
			log.error("Job_Image, packet or object data null");
			return 0;
		}
		
		TbVdsCtlr obj = this.packet.getVdsObj();
		byte[] body = this.packet.getBody();
		
		// A body under 6 bytes cannot hold the three 2-byte header fields.
		if(body == null || body.length < 6) {
			log.error("[{}]. Job_Image: Data Body Length Error, {}", this.packet.getObjectInfo(), (body == null) ? 0 : body.length);
			return 0;
		}

		ByteBuffer byteBuffer = ByteBuffer.wrap(body);
		byteBuffer.order(VdsProtocol.byteOrder);
		
		// The wrapped array is the body itself, so pktSize equals body.length.
		final int pktSize = byteBuffer.array().length;
		
		// getShort is signed, so a field above 32767 reads as a negative int.
		int total = byteBuffer.getShort();		// Frame Total.
		int current = byteBuffer.getShort();	// Current Frame.
		int dataLen = byteBuffer.getShort();	// Data Length.
		
		log.info("[{}]. Job_Image: image data receive: total {}, current {}, dataLen {}, pktSize {}", obj.getVDS_CTLR_ID(), total, current, dataLen, pktSize);
		
		// dataLen includes the 6 header bytes. A dataLen of 1030 means 1024 image bytes, which
		// must all remain after the header. A dataLen of 6 or less goes to the error branch.
		if(dataLen >6 && (dataLen - 6) <= byteBuffer.remaining()) {
			int imageSize = dataLen - 6;	// 6:(total,current,datalength).
			byte[] imageData = new byte[imageSize];
			
			// This reads exactly imageSize bytes starting at position 6, and any further bytes in
			// the body are ignored.
			byteBuffer.get(imageData);
			
			// Size and data are added once per accepted frame. The log then reports the length of
			// getImageData's array as the running total.
			obj.addImageSize(imageSize);
			obj.addImageData(imageData);
			
			log.info("[{}]. Job_Image: image data save: currentSize {}, totalSize {}", obj.getVDS_CTLR_ID(), imageSize, obj.getImageData().array().length);

			int nextFrame = current;
			// The transfer is complete when current equals total; for example, total 5 with
			// current 5 completes.
			if(total == nextFrame) {
				log.info("[{}]. Job_Image: completed image data receive: {}", obj.getVDS_CTLR_ID(), obj.getImageSize());

				List<Channel> channels = obj.getRequestImageList();

				// The three buffers are built once and reused for every channel.
				ByteBuffer buffer1 = CenterResProtocol.getImageHeader1();
				ByteBuffer buffer2 = CenterResProtocol.getImageHeader2(obj.getImageSize());
				ByteBuffer buffer3 = obj.getImageData();
				
				// Separate loops mean every channel gets HEAD1 before any channel gets HEAD2, and
				// HEAD2 before the image data. Each send blocks until its write finishes.
				channels.forEach(channel ->{
					if(channel != obj.getChannel()) {	// 본인 Channel이면 다음으로...
						if(sendCenterResponse(channel, buffer1, obj) == true) {
							log.info("[{}]. Job_Image: send image data to center[HEAD1]: {} Bytes. {}", obj.getVDS_CTLR_ID(), buffer1.array().length, NettyUtils.getRemoteAddress(channel));
						}
					}
				});

				channels.forEach(channel ->{
					if(channel != obj.getChannel()) {	// 본인 Channel이면 다음으로...
						if(sendCenterResponse(channel, buffer2, obj) == true) {
							log.info("[{}]. Job_Image: send image data to center[HEAD2]: {} Bytes. {}", obj.getVDS_CTLR_ID(), buffer2.array().length, NettyUtils.getRemoteAddress(channel));
						}
					}
				});

				channels.forEach(channel ->{
					// The controller's own channel receives no image and only produces a log
					// entry.
					if(channel == obj.getChannel()) {	// 본인 Channel이면 다음으로...
						log.info("Local Stop Image Request OK...");
					} else {
						if(sendCenterResponse(channel, buffer3, obj) == true) {
							log.info("[{}]. Job_Image: send image data to center[DATA]: {} Bytes. {}", obj.getVDS_CTLR_ID(), buffer3.array().length, NettyUtils.getRemoteAddress(channel));
						}
					}
				});

				// The transfer ends only after the image has been written to all channels.
				obj.setStopImageResponse();
							
				String saveDir = ItsUtils.createUserDir("/images/");
				// The file name is the controller ID, an underscore, the system time and .jpg,
				// placed under the directory returned for "/images/". The full backing array of
				// the image buffer is written.
				ItsUtils.saveByteArrayToFile(saveDir + obj.getVDS_CTLR_ID() + "_" + SysUtils.getSysTime() + ".jpg", buffer3.array());
			} else {
				// Image Frame Request Packet...
				VdsReqImage reqImage = new VdsReqImage((short)obj.getGROUP_NO(), (short)obj.getVDS_CTLR_LOCAL_NO());
				// Group and local numbers are cast to short. Camera and frame numbers are set
				// before makeCRC, so the checksum covers these final values.
				reqImage.setCameraNo(obj.getCameraNo());
				// nextFrame holds the current value received in this frame.
				reqImage.setFrameNo(nextFrame);
				reqImage.makeCRC();
	
				ByteBuffer sendBuffer = reqImage.getByteBuffer();
				
				// If the request cannot be sent, the transfer ends through setStopImageResponse.
				if(obj.sendData(sendBuffer, 0, "vds_Image") == false) {
					log.error("[{}]. Job_Image: request data failed: total {}, frameNo {}", obj.getVDS_CTLR_ID(), total, nextFrame);
					obj.setStopImageResponse();
				} else {
					log.info("[{}]. Job_Image: next image request, total {}, current {}, next {}", obj.getVDS_CTLR_ID(), total, current, nextFrame);
				}
			}
		} else {
			// image data current too small... error...
			log.error("[{}]. Job_Image: image data receive size error: total {}, current {}, dataLen {}", obj.getVDS_CTLR_ID(), total, current, dataLen);
			// A size error ends the transfer, and the data received so far is neither sent nor
			// saved.
			obj.setStopImageResponse();
		}

		// parse returns 0 on every path, including a completed image.
		return 0;
	}
	
	/**
	 * Writes the buffer and waits for the write to finish. It returns true only when the write
	 * succeeded, and a null channel returns false without writing.
	 */
	public boolean sendCenterResponse(Channel channel, ByteBuffer sendBuff, TbVdsCtlr obj) {
		boolean result = false;
		
		log.error("[{}]. Job_Image: sendCenterResponse {} Bytes", obj.getVDS_CTLR_ID(), sendBuff.array().length);
		if(channel != null) {
			ChannelFuture f = channel.writeAndFlush(sendBuff);
			// The wait blocks the calling thread, so each send in the loops above completes before
			// the next one starts.
			f.awaitUninterruptibly();

			if(!f.isDone() || !f.isSuccess()) {
				log.error("[{}]. Job_Image: sendResponse: {} sendBytes, Failed. {}", obj.getVDS_CTLR_ID(), sendBuff.array().length, NettyUtils.getRemoteAddress(channel));
			} else {
				result = true;
			}
		}
		
		return result;
	}

}
