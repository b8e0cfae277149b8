/*
 * Tracks this process's own system-status row and a map of the registered "UOT" systems. init
 * reads the process id from ProcessConfig and derives a padded source-address prefix from the
 * local host. loadMaster then reloads the system table, and the row matching the process id
 * replaces that prefix with the configured IP. updateUnitSystStts writes the status each time it
 * is called. While running, it queues the write through DbmsJobProcess and reloads the master on
 * 5-minute ticks. On shutdown (destroyService) it writes directly to the database with the stopped
 * code.
 */
package com.torvaren.vds.service;

import com.torvaren.app.AppUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.config.ProcessConfig;
import com.torvaren.vds.dao.mapper.UnitSystMapper;
import com.torvaren.vds.entity.TbUnitSyst;
import com.torvaren.vds.entity.TbUnitSystStts;
import com.torvaren.vds.process.DbmsJobData;
import com.torvaren.vds.process.DbmsJobProcess;
import com.torvaren.vds.process.DbmsJobType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
@Transactional(rollbackFor = Exception.class)
public class UnitSystService {
	private final DbmsJobProcess dbmsJobProcess;
	private final UnitSystMapper unitSystMapper;
	
	/**
	 * Keyed by SYST_ID. Entries missing from the latest load are kept but carry DEL_YN "Y", so
	 * readers must check that flag.
	 */
	private final ConcurrentHashMap<String, TbUnitSyst> unitSystMap = new ConcurrentHashMap<>();
	/**
	 * A single status object is reused and changed in place on every status update, rather than
	 * built anew.
	 */
	private final TbUnitSystStts unitSystStts = TbUnitSystStts.builder().build();
	private String processId;
	private int sttsMin;
	/**
	 * Static and public, so other classes read the current address prefix. It is written by both
	 * init and loadMaster.
	 */
	public static String _srcIpAddr;
	
	@PostConstruct
	private void init() {
		log.info("[INIT...] UnitSystService.init: start.");
		ProcessConfig processConfig = AppUtils.getBean(ProcessConfig.class);
		processId = processConfig.getId();

		try {
			InetAddress local = InetAddress.getLocalHost();
			String localIp = local.getHostAddress();
			long ipAddr = SysUtils.ipToLong(localIp);
			_srcIpAddr = String.format("%03d.%03d.%03d.%03d-"
					, (ipAddr >> 24) & 0xff
					, (ipAddr >> 16) & 0xff
					, (ipAddr >>  8) & 0xff
					, (ipAddr      ) & 0xff);
		} catch (UnknownHostException e) {
			// The fallback keeps the same fixed-width padded form as the computed prefix, so code
			// that uses the prefix still gets a 16-character value.
			_srcIpAddr = "127.000.000.001-";
			log.error("init: UnknownHostException");
		}
		log.info("[INIT...] UnitSystService.init. _srcIpAddr: {}", _srcIpAddr);
		log.info("[INIT...] UnitSystService.init. processId: {}", processId);
		log.info("[INIT...] UnitSystService.init: ..end.");
	}

	@PreDestroy
	public void destroyService() {
		log.error("UnitSystService.destroy. system terminated.......");
		// Passing false makes the stopped-status write go straight through the mapper, not through
		// the job queue.
		updateUnitSystStts(false);
	}

	public void loadMaster() {
		try {
			for (Map.Entry<String, TbUnitSyst> e : unitSystMap.entrySet()) {
				// Every entry is first marked deleted; only systems that the reload puts back are
				// replaced by fresh rows, so the stale ones stay flagged.
				e.getValue().setDEL_YN("Y");
			}

			List<TbUnitSyst> systList = unitSystMapper.selectAll();
			log.info("[LOADING...] UnitSystService.selectAll(), {} EA", systList.size());
			for (TbUnitSyst unit : systList) {
				// The row whose id equals this process's id overrides the host-derived prefix with
				// the configured IP, trimmed, in the same padded format.
				if (unit.getSYST_ID().equals(processId)) {
					unitSystStts.setSYST_ID(processId);
					
					String localIp = unit.getSYST_IP_1().trim(); 
					long ipAddr = SysUtils.ipToLong(localIp);
					_srcIpAddr = String.format("%03d.%03d.%03d.%03d-"
							, (ipAddr >> 24) & 0xff
							, (ipAddr >> 16) & 0xff
							, (ipAddr >>  8) & 0xff
							, (ipAddr >>  0) & 0xff);
					log.info("[LOADING...] UnitSystService.loadMaster: _srcIpAddr: {}", _srcIpAddr);
				}
				// Only systems of type "UOT" enter the map. This process's own row is stored only
				// if it also has that type.
				if (unit.getSYST_TYPE().contentEquals("UOT")) {
					unit.setSYST_IP_1(unit.getSYST_IP_1().trim());
					unitSystMap.put(unit.getSYST_ID(), unit);
				}
			}
		} catch (Exception e) {
			// On any failure the map can be half refreshed, with some entries still flagged
			// deleted.
			log.error("[LOADING...] UnitSystService.selectAll: Exception: {}", e.toString());
		}
	}

	public void updateUnitSystStts(boolean isRun) {
		String SYST_STTS_CD;
		String keyData = "unit";
		MDC.put("id", keyData);
		
		boolean insHs = false;
		Calendar cal = Calendar.getInstance();
		int min = cal.get(Calendar.MINUTE);
		// A history row is only due on 5-minute marks: minute 10 sets insHs and records 10 in
		// sttsMin, while minute 11 does neither.
		if (min % 5 == 0) { 
			insHs = true;
			sttsMin = min; 
		}
		SYST_STTS_CD = isRun ? "SPS1" : "SPS3"; 
		unitSystStts.setSYST_ID(processId);
		unitSystStts.setUPDT_DT(SysUtils.getSysTime());
		unitSystStts.setSYST_STTS_CD(SYST_STTS_CD);
		// On shutdown (false) both writes run synchronously, so they finish before the bean is
		// torn down. While running, the status is queued along with the history flag, and the
		// master list is also reloaded on each 5-minute mark.
		if (isRun == false) {
			unitSystMapper.updateUnitSystStts(unitSystStts);
			if (insHs) {
				unitSystMapper.insertUnitSystSttsHs(unitSystStts); 
			}
		}
		else {
			dbmsJobProcess.add(new DbmsJobData(DbmsJobType.DATA_TYPE_UNIT_SYST_STTS, insHs, unitSystStts));
			if (insHs) { loadMaster(); }
		}
		
		MDC.remove(keyData);
		MDC.clear();
	}

	public DbmsJobProcess getDbmsJobProcess() { return dbmsJobProcess; }
	public UnitSystMapper getUnitSystMapper() { return unitSystMapper; }
	public ConcurrentHashMap<String, TbUnitSyst> getUnitSystMap() { return unitSystMap; }
	public TbUnitSystStts getUnitSystStts() { return unitSystStts; }
	public String getProcessId() { return processId; }
	public int getSttsMin() { return sttsMin; }

	public UnitSystService(final DbmsJobProcess dbmsJobProcess, final UnitSystMapper unitSystMapper) {
		this.dbmsJobProcess = dbmsJobProcess;
		this.unitSystMapper = unitSystMapper;
	}
}
