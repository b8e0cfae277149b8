package com.torvaren.vds.xnetudp.service;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.entity.TbVdsCtlrStts;
import com.torvaren.vds.process.DbmsJobData;
import com.torvaren.vds.process.DbmsJobProcess;
import com.torvaren.vds.process.DbmsJobType;
import com.torvaren.vds.xnetudp.protocol.CENTER_VDS_RES_STATE;
import com.torvaren.vds.xnetudp.protocol.voVdsState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * CENTER 통신 응답 서비스 클래스
 * 
 */
@Service
public class CenterCommResponseService {
	private static final Logger log = LoggerFactory.getLogger(CenterCommResponseService.class);

	public CenterCommResponseService() {
		// Do nothing
	}

	/**
	 * 제어기 상태 갱신
	 * 
	 * @param vds 제어기 정보
	 * @param isConnect 연결 성공 여부
	 */
	public void notifyStatus(TbVdsCtlr vds, boolean isConnect) {
		// Builds a one-controller state message: total is 1, and exactly one of error or normal is
		// 1 depending on isConnect.
		CENTER_VDS_RES_STATE stts = new CENTER_VDS_RES_STATE((byte)0);
		stts.setTotal((short)1);
		stts.setError((short)(isConnect?0:1));
		stts.setNormal((short)(isConnect?1:0));
		stts.setModule((short)0);

		// Holds only this controller's status row, so the size check below always passes and one
		// DbmsJobData is queued per call.
		List<TbVdsCtlrStts> ctlrSttsList = Collections.synchronizedList(new ArrayList<TbVdsCtlrStts>());

		{
			// The state object and the status row both come from the same controller, so the
			// message and the DBMS update describe the same unit.
			voVdsState ss = vds.getVdsStts();
			stts.getObjList().add(ss);
			ctlrSttsList.add(vds.getStts());
		}

		// DBMS 쓰레드에 데이터 전달하기
		DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
		if(ctlrSttsList.size() > 0) {
			dbmsJobProcess.add(new DbmsJobData(DbmsJobType.DATA_TYPE_CTLR_STTS, false, ctlrSttsList));
		}

	}


}
