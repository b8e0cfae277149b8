package com.torvaren.vds.xnettcp.vds.process;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.xnettcp.vds.protocol.VdsProtocol;
import com.torvaren.vds.xnettcp.vds.protocol.VdsResFramePacket;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Service;

/**
 * 제어기 수신 데이터 처리: frames are queued by the inbound handler, taken by one consumer thread
 * and handed to VdsDataTask, which runs process() on the work pool.
 */
@Service
public class VdsDataProcess {
    private static final Logger log = LoggerFactory.getLogger(VdsDataProcess.class);

    /**
     * Bounded like the DBMS queue: offer gives false instead of blocking the network thread when
     * the consumer falls behind.
     */
    private final LinkedBlockingQueue<VdsData> VDS_DATA_QUEUE = new LinkedBlockingQueue<>(1000);
    /**
     * One thread, so frames are taken from the queue in arrival order; the loop keeps that thread
     * for the life of the process.
     */
    private final ThreadPoolExecutor taskExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

    public void run() {
        log.info("VdsDataProcess.run: Start.");
        // Call once: a second call queues another loop behind the first on the single thread.
        taskExecutor.execute(() -> {
            while (true) {
                try {
                    //take() : Queue가 비어 있을 때 데이터가 들어 올때까지 대기한다.
                    VdsData vdsData = VDS_DATA_QUEUE.take();
                    // Taken from the context so the call passes the Spring proxy and @Async applies.
                    VdsDataTask handler = AppUtils.getBean(VdsDataTask.class);
                    // An exception from one frame is logged and the loop goes on to the next.
                    handler.run(this, vdsData);
                } catch (InterruptedException e) {
                    log.error("VdsDataProcess.Task: InterruptedException");
                    Thread.currentThread().interrupt();
                    return;
                } catch (Exception e) {
                    log.error("VdsDataProcess.Task: Exception: {}", e.getMessage(), e);
                }
            }
        });
        log.info("VdsDataProcess.run: ..End.");
    }

    public boolean add(VdsData vdsData) {
        // False when the queue is full or offer throws; the frame is then not queued.
        boolean offer = false;
        try {
            //offer() : 최대 사이즈가 넘어 버리면 false를 리턴한다.
            offer = VDS_DATA_QUEUE.offer(vdsData);
            if (!offer) {
                log.error("VdsDataProcess.add: Queue Full Error, Size: {} EA", VDS_DATA_QUEUE.size());
            }
        } catch (Exception e) {
            log.error("VdsDataProcess.add: Exception: {}", e.getMessage(), e);
        }
        return offer;
    }

    /**
     * Runs the job that belongs to the frame's opcode; other opcodes are only logged by name.
     */
    public void process(VdsData vdsData) {
        VdsResFramePacket packet = vdsData.getPacket();
        byte opCode = packet.getOpCode();
        // Log lines written while handling this frame carry the controller info under "id";
        // cleared in finally so the thread does not carry it into the next frame.
        MDC.put("id", packet.getObjectInfo());
        try {
            JobProtocol job;
            // Opcodes with no job here, such as 1 and 7, are only logged by name.
            switch (opCode) {
                case 4:   job = new Job_Data(packet);       break;
                case 22:  job = new Job_Image(packet);      break;
                case 12:  job = new Job_Reset(packet);      break;
                case 13:  job = new Job_Initialize(packet); break;
                case 17:  job = new Job_Online(packet);     break;
                case 24:  job = new Job_RTC(packet);        break;
                case 6:   job = new Job_Speed(packet);      break;
                case 114: job = new Job_Abort(packet);      break;
                default:  job = null;                       break;
            }

            if (job == null) {
                log.info("[{}]. RECV: {}, {}", packet.getObjectInfo(), VdsProtocol.getOpCodeName(opCode), vdsData.getIpAddress());
            } else {
                job.parse();
            }
        } catch (Exception e) {
            log.error("[{}]. VdsDataProcess.process: {}, Exception: {}", packet.getObjectInfo(), VdsProtocol.getOpCodeName(opCode), e.getMessage(), e);
        } finally {
            MDC.clear();
        }
    }
}
