/*
 * Holds one video detector controller's configuration, its TCP link state and its image-request
 * state, and sends protocol packets to the device over a Netty channel. The channel handlers are
 * expected to drive the link through channelOpen or channelLogin and then channelClosed; sendData
 * needs a live channel set by one of them. The command methods reset, initialize and stopImage
 * each check the link, build a packet stamped with GROUP_NO and VDS_CTLR_LOCAL_NO, compute its CRC
 * and send it. A stop-image request records the camera, frame and requesting channel before
 * sending, and image chunks are then appended into one buffer until setStopImageResponse clears
 * it.
 */
package com.torvaren.vds.entity;

import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.domain.NET;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientIdleHandler;
import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqData;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqImage;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqInitialize;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqReset;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqSynchronize;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqTemperature;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqTraffic;
import com.torvaren.vds.xnetudp.protocol.voVdsState;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 차량영상검지기 정보
 */

public class TbVdsCtlr {
    private static final Logger log = LoggerFactory.getLogger(TbVdsCtlr.class);
    private int index;					//순차인덱스
    private String VDS_CTLR_NMBR;		//장비번호
    private String VDS_CTLR_ID;			//장비ID, 통신 로그 Key 값으로 활용함
    private String VDS_NM;				//장비명
    private String VDS_TYPE_CD;			//장비유형
    private String VDS_CTLR_IP;			//VDS 제어기 IP
    private int VDS_CTLR_PORT;			//VDS 제어기 포트번호
    private int GROUP_NO;				//Packet 그룹번호 
    private int VDS_CTLR_LOCAL_NO;		//Packet 디바이스 번호
    private int FAN_MODE;				//팬 작동 모드
    private int FAN_RUN_TMPR;			//팬 작동 온도
    private int HETR_MODE;				//히터 작동 모드
    private int HETR_RUN_TMPR;			//히터 작동 온도 
    private int DETECT_LANES;			//검지차선수
    private int TRAF_CLCT_CYCL;			//교통정보 수집 주기
    private int STTS_CLCT_CYCL;			//상태정보 수집 주기
    private String VALD_YN;				//장비검지기 유효여부 N:유효하지 않음, Y:유효한 장비
    private String DEL_YN;				//삭제여부 N:삭제안함, Y:삭제함

    /**
     * Keyed by detector identifier; the constructor wraps it in Collections.synchronizedMap so
     * single get and put calls from network threads are serialized.
     */
    private Map<String, TbVdsDtct> vdsDtctMap;		//장비에 설치된 검지기 정보
	
	/*
	 * 연결 관련 Fields
	 */
    private int netState;				//Tcp/Ip 네트워크 상태, 0:Disconnected, 1:Connected, 2:Login
    private boolean isDupCon;
    private boolean isDupLogin;
    private String dstIpAddr;
    private TbVdsCtlrStts stts;			//VDS 제어기 상태 정보
    private Channel channel;            //연결된 Channel
    private Channel dupChannel;         //중복된 Channel
    private long syncTime;
    private InetSocketAddress cliReq;   //접속 요청 socket address
    private int connectCount;			//연결 회수
    private String connectTm;			//연결 시간
    private String disConnectTm;		//연결해제 시간

    /**
     * Only stored and read through isDump/setDump here; nothing in this class branches on it.
     */
    private boolean dump = false;
    /*
     * Client's Request Packets.
     * VDS 제어기로 전송하는 Request 패킷.
     */
    private VdsReqSynchronize reqSynchronize = null;
    private VdsReqData reqData = null;
    private VdsReqTemperature reqTemperature = null;
    private VdsReqTraffic reqTraffic = null;

    /*
     * Image Fields
     */
    private boolean requestStopImage = false;
    /**
     * Channels waiting on the current image transfer; setStopImageRequest and setStopImageResponse
     * swap in new list objects, so a reference taken earlier from getRequestImageList can go
     * stale.
     */
    private List<Channel> requestImageList = new ArrayList<Channel>();

    private int frameNo;
    private int cameraNo;
    /**
     * Counted separately from the buffer length: addImageSize accumulates sizes the caller
     * reports, while addImageData grows imageBuffer.
     */
    private int imageSize;
    private ByteBuffer imageBuffer;

    public Integer getId() {
        // Parses the device number as decimal, so "0012" gives 12; a null or non-numeric number
        // throws NumberFormatException.
        return Integer.parseInt(this.VDS_CTLR_NMBR);
    }

    public void initDtctClct() {
		/*
		 * TbVdsDtct 정보를 초기화한다.
		 */
        for (Map.Entry<String, TbVdsDtct> e : this.vdsDtctMap.entrySet()) {
            TbVdsDtct tmp = e.getValue();
            // Resets each detector's collected values in place; the map's entries themselves are
            // not removed.
            tmp.getClct().initVal();
        }
    }

    //	==========================================================================
    //
    //	Image Added Methods
    //
    //	==========================================================================
    public void addImageData(byte[] imageData) {
        if (imageData == null) {
            return;
        }

        // The first chunk is wrapped, so the buffer shares the caller's array instead of copying
        // it, and its byte order is set to the protocol order.
        if (this.imageBuffer == null) {
            this.imageBuffer = ByteBuffer.wrap(imageData);
            this.imageBuffer.order(VdsProtocol.byteOrder);
        } else {
            // array() returns the whole backing array, so all previously stored bytes are carried
            // over, not just the unread part.
            byte[] prevImage = this.imageBuffer.array();

            // Each later chunk allocates a new buffer sized to old plus new bytes; e.g. 1000
            // stored bytes plus a 500-byte chunk gives a 1500-byte buffer with the old bytes
            // first. After the two puts its position sits at the end of the data.
            this.imageBuffer = ByteBuffer.allocate(prevImage.length + imageData.length);
            this.imageBuffer.put(prevImage);
            this.imageBuffer.put(imageData);
        }
    }

    public ByteBuffer getImageData() {
        return this.imageBuffer;
    }

    public void addImageSize(int imageSize) {
        this.imageSize += imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getImageSize() {
        return this.imageSize;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public List<Channel> getRequestImageList() {
        return this.requestImageList;
    }

    /**
     * Starts a fresh list only when no request is pending; while one is pending, further channels
     * are appended, so several requesters can wait on one transfer. Any partial image is discarded
     * either way.
     */
    public void setStopImageRequest(Channel channel, int cameraNo, int frameNo) {
        if (!this.requestStopImage) {
            this.requestImageList.clear();
            this.requestImageList = new ArrayList<>();
        }

        this.imageBuffer = null;
        this.imageSize = 0;
        this.cameraNo = cameraNo;
        this.frameNo = frameNo;
        this.requestImageList.add(channel);
        this.requestStopImage = true;
    }

    /**
     * Returns every image field to its idle state; stopImage also calls it to roll back a request
     * whose send failed.
     */
    public void setStopImageResponse() {
        this.imageBuffer = null;
        this.imageSize = 0;
        this.requestStopImage = false;
        this.cameraNo = 0;
        this.frameNo = 0;
        this.requestImageList.clear();
        this.requestImageList = new ArrayList<>();
    }

    //	==========================================================================
    //
    //	Connection Related Manipulation Methods
    //
    //	==========================================================================
    public TbVdsCtlr() {
        // Starts every controller with an empty detector map, a fresh status object, no
        // connections and cleared timestamps, and initNet puts the link fields into the closed
        // state.
        this.vdsDtctMap = Collections.synchronizedMap(new HashMap<String, TbVdsDtct>());
        this.stts = new TbVdsCtlrStts();

        this.connectCount = 0;
        this.connectTm = "";
        this.disConnectTm = "";

        this.initNet();
    }

    public String getLogKey() {
        return this.VDS_CTLR_ID;
    }

    /**
     * Keeps the count consistent with the link: 0 when closed, otherwise 1 for the connection now
     * open.
     */
    public void resetConnectCount() {
        if (this.netState == NET.CLOSED) {
            this.connectCount = 0;
        } else {
            this.connectCount = 1;
        }
    }

    /**
     * Stamps the current time and counts the connection; the overload taking a String only stores
     * the text and does not count.
     */
    public void setConnectTm() {
        this.connectTm = SysUtils.getSysTimeStrMMDD();
        this.connectCount++;
    }

    public void setDisConnectTm() {
        this.disConnectTm = SysUtils.getSysTimeStrMMDD();
    }

    /**
     * Package-private; besides the constructor it can be used to drop all link and
     * duplicate-connection data at once.
     */
    void initNet() {
        this.netState = NET.CLOSED;
        this.isDupCon = false;
        this.isDupLogin = false;
        this.dstIpAddr = "";
        this.channel = null;
        this.dupChannel = null;
        this.cliReq = null;
        this.syncTime = 0;
    }

    /**
     * Synchronized with channelLogin and channelClosed so state, channel and status change
     * together; state 1 means connected but not yet logged in.
     */
    public synchronized void channelOpen(Channel channel) {
        this.netState = 1;
        this.channel = channel;
        this.getStts().initStts(true);

        this.setConnectTm();
    }

    /**
     * Same as channelOpen but records state 2, the logged-in state; both count as a new connection
     * in connectCount.
     */
    public synchronized void channelLogin(Channel channel) {
        this.netState = 2;
        this.channel = channel;
        this.getStts().initStts(true);

        this.setConnectTm();
    }

    public synchronized void channelClosed() {
        // The disconnect time is stamped only when leaving an open state, so a repeated close
        // keeps the first disconnect time.
        if (this.netState != NET.CLOSED)
            this.setDisConnectTm();

        this.netState = NET.CLOSED;
        this.channel = null;
        // Passing false tells the status object the link is down; channelOpen and channelLogin
        // pass true.
        this.getStts().initStts(false);
    }

    /**
     * Builds each of the four polling packets once and caches it with its CRC, so later changes to
     * GROUP_NO or VDS_CTLR_LOCAL_NO do not reach them unless the packet is cleared through its
     * setter. The short casts keep only the low 16 bits, e.g. 40000 becomes -25536.
     */
    public void initReqPacket() {
        if (this.reqSynchronize == null) {
            this.reqSynchronize = new VdsReqSynchronize((short) this.GROUP_NO, (short) this.VDS_CTLR_LOCAL_NO);
            this.reqSynchronize.makeCRC();
        }

        if (this.reqData == null) {
            this.reqData = new VdsReqData((short) this.GROUP_NO, (short) this.VDS_CTLR_LOCAL_NO);
            this.reqData.makeCRC();
        }

        if (this.reqTemperature == null) {
            this.reqTemperature = new VdsReqTemperature((short) this.GROUP_NO, (short) this.VDS_CTLR_LOCAL_NO);
            this.reqTemperature.makeCRC();
        }

        if (this.reqTraffic == null) {
            this.reqTraffic = new VdsReqTraffic((short) this.GROUP_NO, (short) this.VDS_CTLR_LOCAL_NO);
            this.reqTraffic.makeCRC();
        }
    }

    public boolean sendData(ByteBuffer sendBuffer, int delayMilliSeconds, String packetDesc) {
        boolean result = false;

        if (this.channel != null) {
            // Uses whatever channel is current at call time; a null channel is reported as not
            // connected and the method returns false without writing.
            ChannelFuture f = this.channel.writeAndFlush(sendBuffer);

            // Blocks the calling thread until the write finishes, so the result reflects the
            // actual outcome and the optional delay starts after the bytes have gone out.
            f.awaitUninterruptibly();

            if (f.isSuccess()) {
                result = true;

                if (delayMilliSeconds > 0) {
                    // The pause runs only after a successful write, spacing consecutive packets to
                    // the device; a failure returns at once.
                    VdsProtocol.sleep(delayMilliSeconds);
                }
            } else {
                // The logged size is the length of the whole backing array, which can differ from
                // the bytes between position and limit.
                log.error("[{}]. sendData: Failed. {}, {} Bytes.", this.VDS_CTLR_ID, packetDesc, sendBuffer.array().length);
            }
        } else {
            log.error("[{}]. sendData: Failed. Not Connected. {}, {} Bytes.", this.VDS_CTLR_ID, packetDesc, sendBuffer.array().length);
        }

        return result;
    }

    /**
     * Returns a new snapshot object each call; the fan and heater mode and run temperature come
     * from the live status, not from the configured FAN_MODE and HETR_MODE fields.
     */
    public voVdsState getVdsStts() {
        voVdsState ss = new voVdsState();
        ss.setCTLR_NMBR(getVDS_CTLR_NMBR());
        ss.setComm(this.getStts().getSttsComm());
        ss.setVideoInput(this.getStts().getSttsVideoInput());
        ss.setHeater(this.getStts().getSttsHeater());
        ss.setFan(this.getStts().getSttsFan());
        ss.setBackDoorOpen(this.getStts().getSttsBackDoor());
        ss.setFrontDoorOpen(this.getStts().getSttsFrontDoor());
        ss.setTemperature(this.getStts().getSttsTemp());

        ss.setFanMode(this.getStts().getSttsFanMode());
        ss.setFanRunTemp(this.getStts().getSttsFanRunTemp());
        ss.setHetrMode(this.getStts().getSttsHetrMode());
        ss.setHetrRunTemp(this.getStts().getSttsHetrRunTemp());

        return ss;
    }

    public boolean channelClose() {
        // Refuses when there is no channel or the state is closed, since either means nothing to
        // disconnect.
        if(this.getChannel() == null || this.getNetState() == NET.CLOSED) {
			log.error("Close Request: channel not connected: [{}]", this);
			return false;
		}

        // Returns true once the disconnect is handed off; the actual close and the state change to
        // closed happen through channelClosed afterwards.
        VdsTcpClientIdleHandler.disconnectChannel(this.getChannel());

		return true;
	}

	/**
	 * Builds a new reset packet on every call instead of caching it, and sends it with no delay;
	 * true means the write succeeded, not that the device has reset.
	 */
	public boolean reset() {
        if (this.getChannel() == null || this.getNetState() == NET.CLOSED) {
            log.error("Reset Request: channel not connected: [{}]", this);
            return false;
        }

        VdsReqReset vdsReq = new VdsReqReset((short) this.getGROUP_NO(), (short) this.getVDS_CTLR_LOCAL_NO());
        vdsReq.makeCRC();

        ByteBuffer sendBuffer = vdsReq.getByteBuffer();

        boolean ret = this.sendData(sendBuffer, 0, "vds_Reset");

        if(!ret) {
            log.error("Reset Data Send Failed: [{}]", this);
            return false;
        }

        log.error("Reset Data Send Failed: [{}]", this);
        return true;
    }

    /**
     * Follows the same steps as reset with an initialize packet: link check, fresh packet with
     * CRC, immediate send, and true only when the write succeeded.
     */
    public boolean initialize() {
        if (this.getChannel() == null || this.getNetState() == NET.CLOSED) {
            log.error("Initialize Request: channel not connected: [{}]", this);
            return false;
        }

        VdsReqInitialize vdsReq = new VdsReqInitialize((short) this.getGROUP_NO(), (short) this.getVDS_CTLR_LOCAL_NO());
        vdsReq.makeCRC();

        ByteBuffer sendBuffer = vdsReq.getByteBuffer();

        boolean ret = this.sendData(sendBuffer, 0, "vds_Initialize");

        if(!ret) {
            log.error("Initialize Data Send Failed: [{}]", this);
            return false;
        }

        log.error("Initialize Data Send Failed: [{}]", this);
        return true;
    }

    public boolean stopImage(byte cameraNo) {
        if (this.getChannel() == null || this.getNetState() == NET.CLOSED) {
            log.error("StopImage Request: channel not connected: [{}]", this);
            return false;
        }

        // Frame 0 is always sent with this request, and the same value is recorded in the
        // pending-image state.
        int frameNo = 0;

        // The pending state is recorded before sending so that a reply arriving quickly already
        // finds the camera, frame and requesting channel. The byte camera number widens with its
        // sign, e.g. (byte) 200 is stored as -56.
        this.setStopImageRequest(this.getChannel(), cameraNo, frameNo);

        VdsReqImage reqImage = new VdsReqImage((short) this.getGROUP_NO(), (short) this.getVDS_CTLR_LOCAL_NO());
        reqImage.setCameraNo(cameraNo);
        reqImage.setFrameNo(frameNo);
        reqImage.makeCRC();

        ByteBuffer sendBuffer = reqImage.getByteBuffer();

        boolean ret = this.sendData(sendBuffer, 0, "vds_Image");

        if(!ret) {
            // A failed send would leave no reply to clear the pending state, so it is cleared here
            // and a later request starts with a fresh list.
            this.setStopImageResponse();
            log.error("StopImage Data Send Failed: [{}]", this);
            return false;
        }

        log.error("StopImage Data Send Failed: [{}]", this);
        return true;
    }

    //	==========================================================================
    //
    //	Getters
    //
    //	==========================================================================
    public int getIndex() {
        return this.index;
    }

    public String getVDS_CTLR_NMBR() {
        return this.VDS_CTLR_NMBR;
    }

    public String getVDS_CTLR_ID() {
        return this.VDS_CTLR_ID;
    }

    public String getVDS_NM() {
        return this.VDS_NM;
    }

    public String getVDS_TYPE_CD() {
        return this.VDS_TYPE_CD;
    }

    public String getVDS_CTLR_IP() {
        return this.VDS_CTLR_IP;
    }

    public int getVDS_CTLR_PORT() {
        return this.VDS_CTLR_PORT;
    }

    public int getGROUP_NO() {
        return this.GROUP_NO;
    }

    public int getVDS_CTLR_LOCAL_NO() {
        return this.VDS_CTLR_LOCAL_NO;
    }

    public int getFAN_MODE() {
        return this.FAN_MODE;
    }

    public int getFAN_RUN_TMPR() {
        return this.FAN_RUN_TMPR;
    }

    public int getHETR_MODE() {
        return this.HETR_MODE;
    }

    public int getHETR_RUN_TMPR() {
        return this.HETR_RUN_TMPR;
    }

    public int getDETECT_LANES() {
        return this.DETECT_LANES;
    }

    public int getTRAF_CLCT_CYCL() {
        return this.TRAF_CLCT_CYCL;
    }

    public int getSTTS_CLCT_CYCL() {
        return this.STTS_CLCT_CYCL;
    }

    public String getVALD_YN() {
        return this.VALD_YN;
    }

    public String getDEL_YN() {
        return this.DEL_YN;
    }

    /**
     * Returns the live map, not a copy; changes made through it affect this controller.
     */
    public Map<String, TbVdsDtct> getVdsDtctMap() {
        return this.vdsDtctMap;
    }

    public int getNetState() {
        return this.netState;
    }

    public boolean isDupCon() {
        return this.isDupCon;
    }

    public boolean isDupLogin() {
        return this.isDupLogin;
    }

    public String getDstIpAddr() {
        return this.dstIpAddr;
    }

    public TbVdsCtlrStts getStts() {
        return stts;
    }

    public Channel getChannel() {
        return this.channel;
    }

    public Channel getDupChannel() {
        return this.dupChannel;
    }

    public long getSyncTime() {
        return this.syncTime;
    }

    public InetSocketAddress getCliReq() {
        return this.cliReq;
    }

    public int getConnectCount() {
        return this.connectCount;
    }

    public String getConnectTm() {
        return this.connectTm;
    }

    public String getDisConnectTm() {
        return this.disConnectTm;
    }

    public boolean isDump() {
        return this.dump;
    }

    public VdsReqSynchronize getReqSynchronize() {
        return this.reqSynchronize;
    }

    public VdsReqData getReqData() {
        return this.reqData;
    }

    public VdsReqTemperature getReqTemperature() {
        return this.reqTemperature;
    }

    public VdsReqTraffic getReqTraffic() {
        return this.reqTraffic;
    }

    public boolean isRequestStopImage() {
        return this.requestStopImage;
    }

    public ByteBuffer getImageBuffer() {
        return this.imageBuffer;
    }

    //	==========================================================================
    //
    //	Setters
    //
    //	==========================================================================

    public void setIndex(final int index) {
        this.index = index;
    }

    public void setVDS_CTLR_NMBR(final String VDS_CTLR_NMBR) {
        this.VDS_CTLR_NMBR = VDS_CTLR_NMBR;
    }

    public void setVDS_CTLR_ID(final String VDS_CTLR_ID) {
        this.VDS_CTLR_ID = VDS_CTLR_ID;
    }

    public void setVDS_NM(final String VDS_NM) {
        this.VDS_NM = VDS_NM;
    }

    public void setVDS_TYPE_CD(final String VDS_TYPE_CD) {
        this.VDS_TYPE_CD = VDS_TYPE_CD;
    }

    public void setVDS_CTLR_IP(final String VDS_CTLR_IP) {
        this.VDS_CTLR_IP = VDS_CTLR_IP;
    }

    public void setVDS_CTLR_PORT(final int VDS_CTLR_PORT) {
        this.VDS_CTLR_PORT = VDS_CTLR_PORT;
    }

    public void setGROUP_NO(final int GROUP_NO) {
        this.GROUP_NO = GROUP_NO;
    }

    public void setVDS_CTLR_LOCAL_NO(final int VDS_CTLR_LOCAL_NO) {
        this.VDS_CTLR_LOCAL_NO = VDS_CTLR_LOCAL_NO;
    }

    public void setFAN_MODE(final int FAN_MODE) {
        this.FAN_MODE = FAN_MODE;
    }

    public void setFAN_RUN_TMPR(final int FAN_RUN_TMPR) {
        this.FAN_RUN_TMPR = FAN_RUN_TMPR;
    }

    public void setHETR_MODE(final int HETR_MODE) {
        this.HETR_MODE = HETR_MODE;
    }

    public void setHETR_RUN_TMPR(final int HETR_RUN_TMPR) {
        this.HETR_RUN_TMPR = HETR_RUN_TMPR;
    }

    public void setDETECT_LANES(final int DETECT_LANES) {
        this.DETECT_LANES = DETECT_LANES;
    }

    public void setTRAF_CLCT_CYCL(final int TRAF_CLCT_CYCL) {
        this.TRAF_CLCT_CYCL = TRAF_CLCT_CYCL;
    }

    public void setSTTS_CLCT_CYCL(final int STTS_CLCT_CYCL) {
        this.STTS_CLCT_CYCL = STTS_CLCT_CYCL;
    }

    public void setVALD_YN(final String VALD_YN) {
        this.VALD_YN = VALD_YN;
    }

    public void setDEL_YN(final String DEL_YN) {
        this.DEL_YN = DEL_YN;
    }

    /**
     * Replaces the constructor's synchronized map with whatever map is given, so the caller
     * decides whether access is synchronized.
     */
    public void setVdsDtctMap(final Map<String, TbVdsDtct> vdsDtctMap) {
        this.vdsDtctMap = vdsDtctMap;
    }

    /**
     * Sets the state directly, without the timestamps, connection count or status reset that
     * channelOpen, channelLogin and channelClosed perform.
     */
    public void setNetState(final int netState) {
        this.netState = netState;
    }

    public void setDupCon(final boolean isDupCon) {
        this.isDupCon = isDupCon;
    }

    public void setDupLogin(final boolean isDupLogin) {
        this.isDupLogin = isDupLogin;
    }

    public void setDstIpAddr(final String dstIpAddr) {
        this.dstIpAddr = dstIpAddr;
    }

    public void setStts(final TbVdsCtlrStts stts) {
        this.stts = stts;
    }

    /**
     * Changes only the channel reference; the state and timestamps stay as they are, so sendData
     * will write to whatever is set here.
     */
    public void setChannel(final Channel channel) {
        this.channel = channel;
    }

    public void setDupChannel(final Channel dupChannel) {
        this.dupChannel = dupChannel;
    }

    public void setSyncTime(final long syncTime) {
        this.syncTime = syncTime;
    }

    public void setCliReq(final InetSocketAddress cliReq) {
        this.cliReq = cliReq;
    }

    public void setConnectCount(final int connectCount) {
        this.connectCount = connectCount;
    }

    public void setConnectTm(final String connectTm) {
        this.connectTm = connectTm;
    }

    public void setDisConnectTm(final String disConnectTm) {
        this.disConnectTm = disConnectTm;
    }

    public void setDump(final boolean dump) {
        this.dump = dump;
    }

    public void setReqSynchronize(final VdsReqSynchronize reqSynchronize) {
        this.reqSynchronize = reqSynchronize;
    }

    public void setReqData(final VdsReqData reqData) {
        this.reqData = reqData;
    }

    public void setReqTemperature(final VdsReqTemperature reqTemperature) {
        this.reqTemperature = reqTemperature;
    }

    public void setReqTraffic(final VdsReqTraffic reqTraffic) {
        this.reqTraffic = reqTraffic;
    }

    public void setRequestStopImage(final boolean requestStopImage) {
        this.requestStopImage = requestStopImage;
    }

    /**
     * The list given here is used by setStopImageRequest only while a request is pending;
     * otherwise the next request replaces it.
     */
    public void setRequestImageList(final List<Channel> requestImageList) {
        this.requestImageList = requestImageList;
    }

    public void setFrameNo(final int frameNo) {
        this.frameNo = frameNo;
    }

    public void setCameraNo(final int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setImageBuffer(final ByteBuffer imageBuffer) {
        this.imageBuffer = imageBuffer;
    }

    @Override
    public String toString() {
        // Used by this class's error logs; it includes the whole detector map, the status, both
        // channels and the image buffer, so the text can be long.
        return "TbVdsCtlr(index=" + this.getIndex() + ", VDS_CTLR_NMBR=" + this.getVDS_CTLR_NMBR() + ", VDS_CTLR_ID=" + this.getVDS_CTLR_ID() + ", VDS_NM=" + this.getVDS_NM() + ", VDS_TYPE_CD=" + this.getVDS_TYPE_CD() + ", VDS_CTLR_IP=" + this.getVDS_CTLR_IP() + ", VDS_CTLR_PORT=" + this.getVDS_CTLR_PORT() + ", GROUP_NO=" + this.getGROUP_NO() + ", VDS_CTLR_LOCAL_NO=" + this.getVDS_CTLR_LOCAL_NO() + ", FAN_MODE=" + this.getFAN_MODE() + ", FAN_RUN_TMPR=" + this.getFAN_RUN_TMPR() + ", HETR_MODE=" + this.getHETR_MODE() + ", HETR_RUN_TMPR=" + this.getHETR_RUN_TMPR() + ", DETECT_LANES=" + this.getDETECT_LANES() + ", TRAF_CLCT_CYCL=" + this.getTRAF_CLCT_CYCL() + ", STTS_CLCT_CYCL=" + this.getSTTS_CLCT_CYCL() + ", VALD_YN=" + this.getVALD_YN() + ", DEL_YN=" + this.getDEL_YN() + ", vdsDtctMap=" + this.getVdsDtctMap() + ", netState=" + this.getNetState() + ", isDupCon=" + this.isDupCon() + ", isDupLogin=" + this.isDupLogin() + ", dstIpAddr=" + this.getDstIpAddr() + ", stts=" + this.getStts() + ", channel=" + this.getChannel() + ", dupChannel=" + this.getDupChannel() + ", syncTime=" + this.getSyncTime() + ", cliReq=" + this.getCliReq() + ", connectCount=" + this.getConnectCount() + ", connectTm=" + this.getConnectTm() + ", disConnectTm=" + this.getDisConnectTm() + ", dump=" + this.isDump() + ", reqSynchronize=" + this.getReqSynchronize() + ", reqData=" + this.getReqData() + ", reqTemperature=" + this.getReqTemperature() + ", reqTraffic=" + this.getReqTraffic() + ", requestStopImage=" + this.isRequestStopImage() + ", requestImageList=" + this.getRequestImageList() + ", frameNo=" + this.getFrameNo() + ", cameraNo=" + this.getCameraNo() + ", imageSize=" + this.getImageSize() + ", imageBuffer=" + this.getImageBuffer() + ")";
    }
}
