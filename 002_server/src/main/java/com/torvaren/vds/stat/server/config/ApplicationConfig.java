/*
 * Binds properties under the application prefix onto this bean and adds two runtime values: init
 * stamps bootingTime with the current system time from SysUtils and sets startSchedule to false.
 * The status pages read processId, processName and bootingTime when they build their headers.
 */
package com.torvaren.vds.stat.server.config;

import com.torvaren.app.utils.SysUtils;

import javax.annotation.PostConstruct;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "application")
public class ApplicationConfig {

    @Getter
    private String bootingTime;

    @Getter
    private boolean startSchedule;

    @Getter
    @Setter
    private String processId = "VDSSTAT";

    @Getter
    @Setter
    private String processName = "VDS STAT Server";

    @PostConstruct
    private void init() {
        // A value set before init runs is replaced here, so startSchedule begins false until a
        // later call to setStartSchedule.
        this.startSchedule = false;
        this.bootingTime = SysUtils.getSysTimeStr();
    }

    public void setBootingTime(String bootingTime) {
        this.bootingTime = bootingTime;
    }

    public void setStartSchedule(boolean startSchedule) {
        this.startSchedule = startSchedule;
    }

    @Override
    public String toString() {
        return "ApplicationConfig(bootingTime=" + this.getBootingTime()
            + ", startSchedule=" + this.isStartSchedule()
            + ", processId=" + this.getProcessId()
            + ", processName=" + this.getProcessName() + ")";
    }

}
