/*
 * Keeps the shared in-memory registry of VDS controllers and their detectors, and drives periodic
 * requests to them. loadDb fills AppRepository's controller maps (by number and by IP) from the
 * database, then attaches detectors to their controllers by lane. The controllers must be loaded
 * first, because the detector load looks them up. updateCtlrStts rebuilds each controller's
 * communication status and saves it, either through the job queue or directly. The request methods
 * walk the same controller map and send prebuilt or freshly built packets to every controller that
 * has a channel, logging the ones that are not connected.
 */
package com.torvaren.vds.service;

import com.torvaren.app.AppUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.dao.mapper.VdsCtlrMapper;
import com.torvaren.vds.dao.mapper.VdsDtctMapper;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsCtlrStts;
import com.torvaren.vds.entity.TbVdsDtct;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.process.DbmsJobData;
import com.torvaren.vds.process.DbmsJobProcess;
import com.torvaren.vds.process.DbmsJobType;
import com.torvaren.vds.xnettcp.vds.protocol.VdsReqRTC;
import com.torvaren.vds.xnetudp.protocol.CENTER_VDS_RES_STATE;
import com.torvaren.vds.xnetudp.protocol.voVdsState;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional(rollbackFor = Exception.class)
public class VdsCtlrService {
	private VdsCtlrMapper vdsCtlrMapper;
	private VdsDtctMapper vdsDtctMapper;
	/**
	 * Holds the last minute value that fell on a 5-minute mark in updateCtlrStts.
	 */
	private int sttsMin;

	@PostConstruct
	private void init() {
		log.info("VdsCtlrService.init: Start.");
		this.vdsCtlrMapper = AppUtils.getBean(VdsCtlrMapper.class);
		this.vdsDtctMapper = AppUtils.getBean(VdsDtctMapper.class);
		log.info("VdsCtlrService.init: ..End.");
	}
	
	/**
	 * The order matters, because loadVdsDtct finds each detector's controller in the controller
	 * map that loadVdsCtlr has just refreshed.
	 */
	public void loadDb() {
		loadVdsCtlr();
		loadVdsDtct();
	}
	
	public void initVdsCtlr() {
		try {
			for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
				TbVdsCtlr obj = e.getValue();
				// Soft-deletes every known controller before a reload; controllers the reload puts
				// back are replaced, while the rest stay in both maps flagged "Y".
				obj.setDEL_YN("Y");
			}
		}
		catch(Exception e) {
			log.error("VdsCtlrService.initVdsCtlr: Exception: {}", e.toString());			
		}
	}

	public void loadVdsCtlr() {
		initVdsCtlr();
		try {
			List<TbVdsCtlr> infoList = vdsCtlrMapper.selectAll();
			for (TbVdsCtlr obj : infoList) {
				if (obj.getVDS_CTLR_IP() != null) obj.setVDS_CTLR_IP(obj.getVDS_CTLR_IP().trim());
				// Rows with a null or blank IP (after trimming) are skipped entirely, so they
				// never enter either map.
				if (obj.getVDS_CTLR_IP() != null
					&& obj.getVDS_CTLR_IP().length() > 0) {
					// The collection cycle is clamped to the range 14 to 120: 10 becomes 14, 300
					// becomes 120, and 60 is left as it is.
					if (obj.getTRAF_CLCT_CYCL() < 14) obj.setTRAF_CLCT_CYCL(14);
					if (obj.getTRAF_CLCT_CYCL() > 120) obj.setTRAF_CLCT_CYCL(120);
					
					long ipAddr = SysUtils.ipToLong(obj.getVDS_CTLR_IP());
					String dstIpAddr = String.format("%03d.%03d.%03d.%03d-"
							, (ipAddr >> 24) & 0xff
							, (ipAddr >> 16) & 0xff
							, (ipAddr >>  8) & 0xff
							, (ipAddr >>  0) & 0xff);
					obj.setDstIpAddr(dstIpAddr);
					
					obj.getStts().setVDS_CTLR_NMBR(obj.getVDS_CTLR_NMBR());
					obj.getStts().initStts(false);
					obj.initReqPacket();
					// The same object is stored under its number and under its IP. If two rows
					// share an IP, the later one takes the IP entry, while both stay in the number
					// map.
					AppRepository.getInstance().getCtlrMap().put(obj.getVDS_CTLR_NMBR(), obj);
					AppRepository.getInstance().getCtlrIpMap().put(obj.getVDS_CTLR_IP(), obj);
				}
			}
		} catch (Exception e) {
			log.error("VdsCtlrService.loadVdsCtlr: Exception: {}", e.toString());			
		}

		log.debug("VdsCtlrService.VDS Controller List............... {} EA.", AppRepository.getInstance().getCtlrMap().size());
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			log.debug("  {}", e.toString());
		}
		log.debug("VdsCtlrService.VDS Controller IP List............ {} EA.", AppRepository.getInstance().getCtlrIpMap().size());
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrIpMap().entrySet()) {
			log.debug("  {}", e.toString());
		}
	}

	
	public void initVdsDtct() {
		try {
			for (Map.Entry<String, TbVdsCtlr> obj : AppRepository.getInstance().getCtlrMap().entrySet()) {
				TbVdsCtlr ctlr = obj.getValue();
				for (Map.Entry<String, TbVdsDtct> dtct : ctlr.getVdsDtctMap().entrySet()) {
					dtct.getValue().setDEL_YN("Y");
				}
			}
		}
		catch(Exception e) {
			log.error("VdsCtlrService.initVdsDtct: Exception: {}", e.toString());
		}
	}
	
	public void loadVdsDtct() {
		initVdsDtct();
		try {
			List<TbVdsDtct> infoList = vdsDtctMapper.selectAll();
			for (TbVdsDtct obj : infoList) {
				// A detector whose controller number is not in the map is logged and dropped.
				TbVdsCtlr ctlr = AppRepository.getInstance().getCtlrMap().get(obj.getVDS_CTLR_NMBR());
				if (ctlr == null) {
					log.error("VdsCtlrService.loadVdsDtct.UNKNOWN VDS Detector: {}", obj.toString());
				} else {
					obj.getClct().setVDS_DTCT_NMBR(obj.getVDS_DTCT_NMBR());
					// Detectors are keyed by lane number as text, so a second detector on the same
					// lane of one controller replaces the first.
					String DETECT_LANE = Integer.toString(obj.getDETECT_LANE());
					ctlr.getVdsDtctMap().put(DETECT_LANE, obj);
				}
			}
		} catch (Exception e) {
			log.error("VdsCtlrService.loadVdsDtct: Exception: {}", e.toString());			
		}

		log.debug("VdsCtlrService.VDS Detector List.................");
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			log.debug("VdsCtlrService.VDS Controller: {}", e.getValue().getVDS_CTLR_NMBR());
			for(Map.Entry<String, TbVdsDtct> l : e.getValue().getVdsDtctMap().entrySet()) {
				log.debug("  {}", l.toString());
			}
		}
	}
	
	/**
	 * Walks every controller and decides whether it is normal or in error. It then saves the
	 * statuses: while running they go to one queued job, and otherwise each is written directly,
	 * with a history row added on 5-minute marks. The totals go into a CENTER_VDS_RES_STATE along
	 * with each controller's voVdsState.
	 */
	public void updateCtlrStts(boolean isRun) {
		String keyData = "unit";
		
		boolean insHs = false;
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
		if (min % 5 == 0) {
			insHs = true;
			sttsMin = min; 
		}

		List<TbVdsCtlrStts> ctlrSttsList = Collections.synchronizedList(new ArrayList<TbVdsCtlrStts>()); 
		String UPDT_DT = SysUtils.getSysTime();
		int normal = 0;
		int error = 0;
		CENTER_VDS_RES_STATE stts = new CENTER_VDS_RES_STATE((byte)0);
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr vds = e.getValue();
			vds.getStts().setUPDT_DT(UPDT_DT);
			// A controller counts as normal only if isRun is true, its net state is at least 1 and
			// it has a channel; anything else resets its status. For example, 5 controllers with 3
			// connected give total 5, normal 3, error 2.
			if (isRun && vds.getNetState() >= 1 && vds.getChannel() != null) {
				normal++;
				vds.getStts().setCMNC_STTS_CD("CMS0");
			}
			else {
				error++;
				vds.getStts().initStts(false);
			}
			
			voVdsState ss = vds.getVdsStts();
			stts.getObjList().add(ss);

			// The list fills only when isRun is true, so the queued job below is skipped on the
			// stopped path and when the map is empty.
			if (isRun) { ctlrSttsList.add(vds.getStts()); }
			else { 
				vdsCtlrMapper.updateVdsCtlrStts(vds.getStts());  //TbVdsCtlrStts
				if (insHs) { vdsCtlrMapper.insertVdsCtlrSttsHs(vds.getStts()); }
			}
		}

		if (ctlrSttsList.size() > 0) {
			DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
			dbmsJobProcess.add(new DbmsJobData(DbmsJobType.DATA_TYPE_CTLR_STTS, insHs, ctlrSttsList));
		}

		// The counts are narrowed to short, so totals above 32767 would wrap.
		stts.setTotal((short) (normal + error));
		stts.setError((short) error);
		stts.setNormal((short) normal);
		stts.setModule((short)0);
		log.info("VdsCtlrService.updateCtlrStts: total {}, normal {}, error {}", normal + error, normal, error);
	}

	/**
	 * Runs two passes over the controllers: a temperature request to each connected one, then a
	 * synchronization request. Both passes stamp the same curTime as the sync time.
	 */
	public void requestSynchronization() {
		long curTime = System.currentTimeMillis();
		int min = (int)(curTime/60000);
		int sec = (int)(curTime/1000);
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			MDC.put("id", obj.getLogKey());

			if (obj.getChannel() != null) {
				obj.setSyncTime(curTime);
				ByteBuffer sendBuffer = obj.getReqTemperature().getByteBuffer();
				obj.sendData(sendBuffer, 0, "vds_Temperature");
			} else {
				log.info("[{}]. vds_Temperature: Request Failed. Not Connected. {}", obj.getVDS_CTLR_ID(), obj.getVDS_CTLR_IP());
			}
			MDC.remove(obj.getLogKey());
			MDC.clear();
		}

		// The 500 ms pause separates the two passes. If it is interrupted, the error is logged and
		// the second pass still runs.
		try { Thread.sleep(500); } catch (InterruptedException e1) { log.error("requestSynchronization: InterruptedException"); }
		
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			MDC.put("id", obj.getLogKey());

			if (obj.getChannel() != null) {
				obj.setSyncTime(curTime);
				ByteBuffer sendBuffer = obj.getReqSynchronize().getByteBuffer();
				obj.sendData(sendBuffer, 0, "vds_Synchronization");
			} else {
				log.info("[{}]. vds_Synchronization: Request Failed. Not Connected. {}", obj.getVDS_CTLR_ID(), obj.getVDS_CTLR_IP());
			}
			MDC.remove(obj.getLogKey());
			MDC.clear();
		}
	}

	/**
	 * Sends each connected controller's prebuilt data-request packet. Controllers without a
	 * channel are only logged, not retried.
	 */
	public void requestData() {
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			MDC.put("id", obj.getLogKey());
			
			if(obj.getChannel() != null) {
				ByteBuffer sendBuffer = obj.getReqData().getByteBuffer();
				obj.sendData(sendBuffer, 0, "vds_Data");
			} else {
				log.info("[{}]. vds_Data: Request Failed. Not Connected. {}", obj.getVDS_CTLR_ID(), obj.getVDS_CTLR_IP());
			}
			MDC.remove(obj.getLogKey());
			MDC.clear();
		}
	}
	
	public void requestRTC() {
		for (Map.Entry<String, TbVdsCtlr> e : AppRepository.getInstance().getCtlrMap().entrySet()) {
			TbVdsCtlr obj = e.getValue();
			MDC.put("id", obj.getLogKey());
			
			if(obj.getChannel() != null) {
				// Unlike the other requests, the clock request is built fresh for each controller
				// from its group and local numbers, and its checksum is computed before the buffer
				// is taken.
				VdsReqRTC reqRTC = new VdsReqRTC((short) obj.getGROUP_NO(), (short) obj.getVDS_CTLR_LOCAL_NO());
				reqRTC.makeCRC();
				ByteBuffer sendBuffer = reqRTC.getByteBuffer();
				obj.sendData(sendBuffer, 0, "vds_RTC");
			} else {
				log.info("[{}]. vds_RTC: Request Failed. Not Connected. {}", obj.getVDS_CTLR_ID(), obj.getVDS_CTLR_IP());
			}
			MDC.remove(obj.getLogKey());
			MDC.clear();
		}
	}
}
