/*
 * Takes decoded center requests and finds the VDS controller whose local number matches the
 * request. It then forwards an image or reset request to that controller, or answers the center
 * with a 10-byte result header. Result codes sent to the center are 0xff for an unknown
 * controller, 0xfe for a controller with no connection, 0xfd for a failed reset send and 0 for a
 * sent reset. Image requests get no reply from this handler. Replies are written asynchronously
 * and their outcome is only logged. The handler is shared across channels and keeps no state of
 * its own.
 */
package com.torvaren.vds.xnettcp.center.handler;

import com.torvaren.app.utils.NettyUtils;
import com.torvaren.vds.domain.NET;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.xnettcp.center.protocol.CenterReqFramePacket;
import com.torvaren.vds.xnettcp.center.protocol.CenterResProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqFrameHead;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqImage;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqReset;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.ByteBuffer;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * CenterTcpServerInboundHandler
 * 네티 수신부 핸들러
 */
@Slf4j
@Component
@ChannelHandler.Sharable
public class CenterTcpServerInboundHandler extends ChannelInboundHandlerAdapter {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

    	// Any other message type is dropped without a reply to the center.
    	if (!(msg instanceof CenterReqFramePacket) )
		{
    		log.error( "[{}] | Received Data is not CenterReqFramePacket Object", NettyUtils.getRemoteIpAddress( ctx.channel() ) );
			return;
		}

    	CenterReqFramePacket centerReqHead = (CenterReqFramePacket) msg;

		// get vds control obj
		VdsReqFrameHead vdsReqHead = new VdsReqFrameHead(centerReqHead.getBody());
		vdsReqHead.getGroupNo();
		// The controller number and op code come from the body read as a VDS frame head, not from
		// the center header.
		short ctlrNo  = vdsReqHead.getControllerNo();
		byte  opCode  = vdsReqHead.getOpCode();
		
		TbVdsCtlr obj = null;
        // Linear scan; if two controllers share a local number, the first in map iteration order
        // is used.
        for( Map.Entry<String, TbVdsCtlr> e :AppRepository.getInstance().getCtlrMap().entrySet() )
        {
        	TbVdsCtlr tmp = e.getValue();
        	if( tmp.getVDS_CTLR_LOCAL_NO() == ctlrNo )
        	{
        		obj = tmp;
        		break;
        	}
        }		
		
        if( obj == null ) 
        {	// 현재 시스템에 없는 VDS 장비인 경우 send error
        	log.error("CenterTcpServerInboundHandler: Center Request Unknown VDS: [{}]", ctlrNo);
        	// 0xff marks a controller number the system does not know.
        	ByteBuffer sendBuffer = CenterResProtocol.getResponse(opCode, (byte)0xff);
        	ChannelFuture f = ctx.channel().writeAndFlush(sendBuffer);
            // The result is logged when the write completes; waiting here would block the event loop.
            f.addListener(done -> {
            if( !done.isSuccess())
            {
            	log.error("CenterTcpServerInboundHandler: Response Failed. Center Request Unknown VDS: [{}]", ctlrNo);
            }
            else
            {
            	log.info("CenterTcpServerInboundHandler: Response OK. Center Request Unknown VDS: [{}]", ctlrNo);
            }
            });
            
            return;
        }
        else if( obj.getChannel() == null || obj.getNetState() == NET.CLOSED )
        {	// VDS 네트워크 비연결 상태 send error
        	log.error("CenterTcpServerInboundHandler: Center Request VDS Not Connect: [{}]", obj);
        	// 0xfe marks a known controller with no usable network channel.
        	ByteBuffer sendBuffer = CenterResProtocol.getResponse(opCode, (byte)0xfe);
        	ChannelFuture f = ctx.channel().writeAndFlush(sendBuffer);
            f.addListener(done -> {
            if( !done.isSuccess())
            {
            	log.error("CenterTcpServerInboundHandler: Response Failed. Center Not Connect VDS: [{}]", ctlrNo);
            }
            else
            {
            	log.info("CenterTcpServerInboundHandler: Response OK. Center Not Connect VDS: [{}]", ctlrNo);
            }
            });
            return;        	
        }
        
		ByteBuffer sendBuffer;
		ByteBuffer resultBuffer;
		int frameNo;
		byte cameraNo;
		
		switch(opCode) 
		{
        // Image request: frame 0 is always asked for, and the camera number comes from the request
        // body.
        case 22:	// image request
            frameNo   = 0;   
            byte[] reqBody = centerReqHead.getBody();
            // The camera number sits at body index 9, so a body of 9 bytes or fewer (for example,
            // length 9 with indexes 0–8) is dropped with no reply.
            if( reqBody == null || reqBody.length <= 9 )
            {
            	log.error("CenterTcpServerInboundHandler: Center Request VDS Image Invalid Body Length: [{}]", ctlrNo);
            	break;
            }
            // Camera 0 is treated as camera 1, so a body byte of 0 requests camera 1.
            cameraNo = (reqBody[9] == 0) ? (byte)1 : reqBody[9];
            
            // Hands the center channel, camera and frame number to the controller before the VDS
            // request is sent.
            obj.setStopImageRequest(ctx.channel(), cameraNo, frameNo);

            VdsReqImage reqImage = new VdsReqImage( (short)obj.getGROUP_NO(), (short)obj.getVDS_CTLR_LOCAL_NO() );
            reqImage.setCameraNo(cameraNo);
            reqImage.setFrameNo(frameNo);
            // The CRC must be computed after the camera and frame are set, or it would not cover
            // them.
            reqImage.makeCRC();
            
            sendBuffer = reqImage.getByteBuffer();
            if( !obj.sendData(sendBuffer, 0, "vds_Image") )
            {
            	// When the send fails, setStopImageResponse is called and the center gets no
            	// reply.
            	obj.setStopImageResponse();
            	log.error("CenterTcpServerInboundHandler: Center Request VDS Image Data Send Failed: [{}]", obj);
			}
            
        	break;
            
        // Reset always produces a reply to the center, whether or not the send to the VDS
        // succeeded.
        case 12:	// reset
        	VdsReqReset reqReset = new VdsReqReset( (short)obj.getGROUP_NO(), (short)obj.getVDS_CTLR_LOCAL_NO() );
        	reqReset.makeCRC();

        	sendBuffer = reqReset.getByteBuffer();
			if( !obj.sendData(sendBuffer, 0, "vds_Reset") )
			{
				log.error("CenterTcpServerInboundHandler: Center Request VDS Reset Data Send Failed: [{}]", obj);
				// 0xfd reports that the reset could not be sent to the VDS.
				resultBuffer = CenterResProtocol.getResponse(opCode, (byte)0xfd);
            } else
            {
				resultBuffer = CenterResProtocol.getResponse(opCode, (byte)0);
            }
            
			ChannelFuture f = ctx.channel().writeAndFlush(resultBuffer);
	        f.addListener(done -> {
	        if( !done.isSuccess())
	        {
	        	log.error("CenterTcpServerInboundHandler: Response Failed. VDS Reset: [{}]", ctlrNo);
	        }
	        else
	        {
	        	log.info("CenterTcpServerInboundHandler: Response OK. VDS Reset: [{}]", ctlrNo);
	        }
	        });
			
        	break;
        	
        default:
        	// Unsupported op codes are logged only; the center receives no reply.
        	log.error("CenterTcpServerInboundHandler: Center Request Not Support: [{}]", opCode);
        	break;
		}
		
    }		
}
