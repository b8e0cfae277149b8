/*
 * Decodes a controller's traffic data frame into per-lane detector records, queues them for the
 * database and refreshes the UI. parse checks the packet and resets every configured detector's
 * collection record. It then walks 9-byte lane records that follow a 5-byte header, checking
 * volume, speed and occupancy against each detector's limits. The records of all configured
 * detectors, changed or not, go into one list handed to DbmsJobProcess. After that, MainUI, if an
 * instance exists, shows the controller's status.
 */
package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.app.AppUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsDtct;
import com.torvaren.vds.entity.voVdsDtctClct;
import com.torvaren.vds.process.DbmsJobData;
import com.torvaren.vds.process.DbmsJobProcess;
import com.torvaren.vds.process.DbmsJobType;
import com.torvaren.vds.ui.MainUI;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Job_Data implements JobProtocol {
	private static final Logger log = LoggerFactory.getLogger(Job_Data.class);

	private final VdsResFramePacket packet;

	public Job_Data(final VdsResFramePacket packet) {
		this.packet = packet;
	}

	@Override
	public int parse() {
		// A missing packet or controller object ends parsing with 0 before any detector record is
		// touched.
		if(this.packet == null || this.packet.getVdsObj() == null) {
			log.error("Job_Data, packet or object data null");
			return 0;
		}

		TbVdsCtlr obj = this.packet.getVdsObj();
		byte[] body = this.packet.getBody();

///////////////////////////////////////////////////////////////////////////////////////
// Data process
///////////////////////////////////////////////////////////////////////////////////////

		if(body == null || body.length < 5) {
			// Reached when the body is null or shorter than the 5-byte header. The log shows the
			// actual length, or 0 for null, and no detector record is reset.
			log.error("[{}]. Job_Data: Data Length Error, {}", obj.getVDS_CTLR_ID(), (body == null) ? 0 : body.length);
			return 0;
		}		
		
		// One timestamp is taken per frame, so every lane record of this frame carries the same
		// CLCT_DT.
		String CLCT_DT = SysUtils.getSysTime();
		// 설정된 차선수 Data를 초기화한다.
		for(Map.Entry<String, TbVdsDtct>e :  obj.getVdsDtctMap().entrySet()) {
			// Each record is reset before decoding. A lane that is missing from the frame, unknown
			// or rejected below is still saved with its initial values plus its number, cycle and
			// time.
			TbVdsDtct dtct = e.getValue();
			dtct.getClct().initVal();
			dtct.getClct().setVDS_DTCT_NMBR(dtct.getVDS_DTCT_NMBR());
			dtct.getClct().setTRAF_CLCT_CYCL(obj.getTRAF_CLCT_CYCL());
			dtct.getClct().setCLCT_DT(CLCT_DT);
		}
		
		// Bytes 0 to 4 form the header: a frame number and four status bytes. Lane records begin
		// at offset 5.
		int FrameNo = body[0];
		byte stts1 = body[1];
		byte stts2 = body[2];
		byte stts3 = body[3];
		byte stts4 = body[4];

		int pktLen = body.length;
		// Integer division drops any trailing partial record. A 23-byte body gives (23-5)/9 = 2
		// lanes, and a 27-byte body also gives 2, leaving 4 bytes unread.
		int laneCnt = (body.length - 5) / 9;	// 9bytes Per Lane...(vds_entity_protocol)		
		log.info("[{}]. Job_Data: pktLen {}, laneCnt {}", obj.getVDS_CTLR_ID(), pktLen, laneCnt);
		
		for(int ii = 0; ii < laneCnt; ii++) {
			// Lane 0 occupies bytes 5 to 13 and lane 1 occupies bytes 14 to 22.
			int idx = ii * 9 + 5;
			// Each field is read as unsigned, so all nine values fall in 0 to 255.
			int tfvl = Byte.toUnsignedInt(body[idx]);
			int spd = Byte.toUnsignedInt(body[idx + 1]);
			int occ1 = Byte.toUnsignedInt(body[idx + 2]);
			int occ2 = Byte.toUnsignedInt(body[idx + 3]);
			int lngt = Byte.toUnsignedInt(body[idx + 4]);
			int hdwy = Byte.toUnsignedInt(body[idx + 5]);
			int spc_occ1 = Byte.toUnsignedInt(body[idx + 6]);
			int spc_occ2 = Byte.toUnsignedInt(body[idx + 7]);
			int spc_spd = Byte.toUnsignedInt(body[idx + 8]);
			
			// The two bytes give the whole part and the hundredths. For example, occ1 = 12 and
			// occ2 = 34 yield 12.34.
			float occ = (float)(occ1 + (occ2 * 0.01));
			float spc_occ = (float)(spc_occ1 + (spc_occ2 * 0.01));
			
			// Lane keys are 1-based strings, so ii = 0 looks up detector "1" in the map.
			String DETECT_LANE = Integer.toString(ii + 1);

			log.info("[{}]. Job_Data: Lane:{}, TFVL:{}, SPED:{}, OCPY:{}, LNGT:{}, HDWY:{}, SPCE_OCPY:{}, SPCE_SPED:{}"
					, obj.getVDS_CTLR_ID(), DETECT_LANE, tfvl, spd, occ, lngt, hdwy, spc_occ, spc_spd);

			TbVdsDtct dtct = obj.getVdsDtctMap().get(DETECT_LANE);
			
			// An unknown lane is skipped, and no configured record changes for it.
			if(dtct == null) {
				log.error("[{}]. Job_Data: Unknown Lane No {}.", obj.getVDS_CTLR_ID(), DETECT_LANE);
				continue;
			}
			
			// The checks run in order: volume, then speed, then occupancy. A failure keeps values
			// already set; if speed is out of range, TFVL stays stored while speed and the later
			// fields keep their reset values.
			if(tfvl > dtct.getMAX_TFVL() || tfvl < dtct.getMIN_TFVL()) {
				log.error("[{}]. Job_Data: TFVL Error Lane No {}. {}/{}/{}", obj.getVDS_CTLR_ID(), DETECT_LANE, tfvl, dtct.getMAX_TFVL(), dtct.getMIN_TFVL());
				continue;			
			}
			
			dtct.getClct().setTFVL(tfvl);
			
			if(spd > dtct.getMAX_SPED() || spd < dtct.getMIN_SPED()) {
				log.error("[{}]. Job_Data: SPED Error Lane No {}. {}/{}/{}", obj.getVDS_CTLR_ID(), DETECT_LANE, spd, dtct.getMAX_SPED(), dtct.getMIN_SPED());
				continue;			
			}
			
			dtct.getClct().setSPED(spd);
			
			if(occ > dtct.getMAX_OCPY_RATE() || occ < dtct.getMIN_OCPY_RATE()) {
				log.error("[{}]. Job_Data: OCPY Error Lane No {}. {}/{}/{}", obj.getVDS_CTLR_ID(), DETECT_LANE, occ, dtct.getMAX_OCPY_RATE(), dtct.getMIN_OCPY_RATE());
				continue;			
			}

			// Headway, length, space occupancy and space speed have no range check. They are
			// stored only when all three checks above pass.
			dtct.getClct().setAVRG_OCPY_RATE(occ);
			dtct.getClct().setHDWY(hdwy);
			dtct.getClct().setAVRG_LNGT(lngt);
			dtct.getClct().setSPCE_OCPY_RATE(spc_occ);
			dtct.getClct().setSPCE_AVRG_SPED(spc_spd);
		}
///////////////////////////////////////////////////////////////////////////////////////
// Data save to dbms
///////////////////////////////////////////////////////////////////////////////////////
		List<voVdsDtctClct> dtctClctList = Collections.synchronizedList(new ArrayList<voVdsDtctClct>());

		// Every configured detector's record is collected, including lanes that were skipped or
		// rejected.
		for(Map.Entry<String, TbVdsDtct>e :  obj.getVdsDtctMap().entrySet()) {
			TbVdsDtct dtct = e.getValue();
			dtctClctList.add(dtct.getClct());
		}

		DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
		// The list is empty only when the controller has no configured detectors, and then no
		// database job is queued.
		if(dtctClctList.size() > 0) {
			dbmsJobProcess.add(new DbmsJobData(DbmsJobType.DATA_TYPE_DTCT_CLCT, false, dtctClctList));
		}

///////////////////////////////////////////////////////////////////////////////////////
// Update UI
///////////////////////////////////////////////////////////////////////////////////////
		MainUI mainUI = MainUI.getInstance();
		// getInstance can return null, and in that case the status update is skipped.
		if(mainUI != null) {
			mainUI.updateCtlrStts(obj);
		}
		
		// Once the header check passes, the result is 1, even if every lane was rejected.
		return 1;
	}

}
