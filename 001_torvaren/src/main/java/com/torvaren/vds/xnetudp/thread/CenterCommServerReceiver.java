/*
 * Handles one decoded center UDP message per call on the centerCommExecutor pool. Messages whose
 * receiver id is not 4 are dropped. A reply port is looked up by matching the sender IP against
 * the unit system map, with 4603 as the default. The opcode then selects parsing of a reset
 * request (0x59) or a stop-image request (0x50). For both requests the controller number is looked
 * up in AppRepository's controller map, and the call returns with an error log if that controller
 * is unknown or not connected. Any other opcode is only logged.
 */
package com.torvaren.vds.xnetudp.thread;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.domain.NET;
import com.torvaren.vds.entity.TbUnitSyst;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.service.UnitSystService;
import com.torvaren.vds.xnetudp.protocol.CENTER_COMM_MESSAGE;
import com.torvaren.vds.xnetudp.protocol.CENTER_VDS_REQ_RESET;
import com.torvaren.vds.xnetudp.protocol.CENTER_VDS_REQ_STOPIMAGE;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * CENTER UDP 데이터 수신 처리 클래스
 * 
 */
@Service
public class CenterCommServerReceiver extends AbstractCenterCommServerReceiver {
	private static final Logger log = LoggerFactory.getLogger(CenterCommServerReceiver.class);

	public CenterCommServerReceiver() {
		// Do nothing
	}

	@Async("centerCommExecutor")
	@Override
	public void run(CENTER_COMM_MESSAGE data) {
		if(data == null) {
			log.error("CenterCommServerReceiver: RECV Data Packet NULL");
			return;
		}

		// data.RecvId를 확인해서 쓰레드 실행 여부를 판단해야함
		if(data.getRecvId() != 4) {
			log.error("CenterCommServerReceiver: UDP RECV UNKNOWN SERVER ID: {}", data.getRecvId());
			return;
		}

		String reqIpAddr = data.getSenderIp();
		// This default stays when no unit system's SYST_IP_1 equals the sender IP.
		int reqPort = 4603;

		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		ConcurrentHashMap<String, TbUnitSyst> unitSystMap = unitSystService.getUnitSystMap();

		// The break takes the first match, but ConcurrentHashMap iteration order is unspecified.
		// If two entries share an IP, which port is chosen is not fixed.
		for(Map.Entry<String, TbUnitSyst> e: unitSystMap.entrySet()) {
			if(reqIpAddr.equals( e.getValue().getSYST_IP_1() )) {
				// IP 비교해서 같다면..
				reqPort = e.getValue().getPRGM_PORT();
				break;
			}
		}

		byte opCode = data.getOpCode();

		// Both opcodes are below 0x80, so the byte cast keeps their values and the signed
		// comparison matches the raw header byte.
		if(opCode == (byte)0x59) {
			// 제어기 리셋 명령
			CENTER_VDS_REQ_RESET req = new CENTER_VDS_REQ_RESET(data.getBody());
			log.info("CenterCommServerReceiver: VDS REQ RESET: [{}] [{}] [{}]"
					,req.getCmdTime()
					,req.getOperId()
					,req.getVdsCtlrNmbr()
					);

			// The controller map is keyed by the controller number parsed from the request body.
			TbVdsCtlr vds = AppRepository.getInstance().getCtlrMap().get(req.getVdsCtlrNmbr());
			// A miss means the controller is not one managed by this process. The next check
			// rejects a controller that has no channel or whose state is CLOSED.
			if(vds == null) {
				// . 로컬 제어기 장비가 아닌경우,
				log.error("CenterCommServerReceiver: VDS REQ RESET Unknown VDS: [{}]", req.getVdsCtlrNmbr());
				return;
			}

			// . 연결이 안된 제어기인 경우
			if(vds.getChannel() == null || vds.getNetState() == NET.CLOSED) {
				log.error("CenterCommServerReceiver: VDS REQ RESET Not Connect: [{}]", vds);
				return;
			}

		}
		else if(opCode == (byte)0x50) {
			// 제어기 이미지 중지 명령
			CENTER_VDS_REQ_STOPIMAGE req = new CENTER_VDS_REQ_STOPIMAGE(data.getBody());
			log.info("CenterCommServerReceiver: VDS REQ STOP IMAGE: [{}] [{}] [{}] [{}]"
					,req.getCmdTime()
					,req.getOperId()
					,req.getVdsCtlrNmbr()
					,req.getCameraNo()
					);

			// This is the same lookup and connection check as for reset; the camera number is only
			// logged.
			TbVdsCtlr vds = AppRepository.getInstance().getCtlrMap().get(req.getVdsCtlrNmbr());
			if(vds == null) {
				// . 로컬 제어기 장비가 아닌경우,
				log.error("CenterCommServerReceiver: VDS REQ STOP IMAGE Unknown VDS: [{}]", req.getVdsCtlrNmbr());
				return;
			}

			// . 연결이 안된 제어기인 경우
			if(vds.getChannel() == null || vds.getNetState() == NET.CLOSED) {
				log.error("CenterCommServerReceiver: VDS REQ STOP IMAGE Not Connect: [{}]", vds);
				return;
			}

		}
		else {
			// 수신 데이터 처리 에러
			log.error("CenterCommServerReceiver: UDP RECV UNKNOWN MESSAGE: {}", opCode);
		}
	}
}
