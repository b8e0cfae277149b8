package com.torvaren.vds.xnetudp.thread;

import com.torvaren.vds.xnetudp.protocol.CENTER_COMM_MESSAGE;

import org.springframework.scheduling.annotation.Async;

/**
 * 서버 데이터 수신 추상 클래스
 * 
 */
public abstract class AbstractCenterCommServerReceiver {
	// CENTER UDP 데이터 처리 쓰레드

	@Async("centerCommExecutor")
	public abstract void run(CENTER_COMM_MESSAGE data);

}
