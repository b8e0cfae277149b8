/*
 * Spring component whose run() fetches ProcessConfig from the application context when called and
 * logs start and end with its field values; the PostConstruct hook does nothing.
 */
package com.torvaren.vds.xnettcp;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.config.ProcessConfig;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TcpServerVdsComm extends TcpServerAbstract {
    private static final Logger log = LoggerFactory.getLogger(TcpServerVdsComm.class);

    //region Fields
    private ProcessConfig processConfig;

    private String socketType;
    //endregion

    //region Initializer
    @PostConstruct
    private void init(){

    }

    public void run() {
        log.info("TcpCommServer.init: Start.");
        // Looked up through AppUtils at run time rather than injected, so toString shows null for
        // it until run() has been called.
        processConfig = AppUtils.getBean(ProcessConfig.class);

        log.info("TcpCommServer.init. ..End. {}", toString());
    }
    //endregion

    //region Override(toString)
    @Override
    public String toString() {
        return "TcpServerVdsComm(" +
                "processConfig=" + processConfig +
                ", socketType=" + socketType +
                ")";
    }
    //endregion
}
