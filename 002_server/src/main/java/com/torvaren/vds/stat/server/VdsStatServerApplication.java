/*
 * Boots a Spring Boot application that writes a pid file and either runs a one-off batch over a
 * start/end argument pair and exits, or starts the unit service and turns scheduling on. In
 * service mode two shutdown paths, a JVM hook and the context-closed event, both call
 * terminateApplication. A static flag there makes sure the unit service is stopped only once.
 */
package com.torvaren.vds.stat.server;

import com.torvaren.app.AppUtils;
import com.torvaren.vds.stat.server.config.ApplicationConfig;
import com.torvaren.vds.stat.server.controller.VdsStatBatchServerController;
import com.torvaren.vds.stat.server.service.UnitSystService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.scheduling.annotation.EnableAsync;

@SpringBootApplication
@EnableAsync
@ComponentScan(basePackages = {"com.torvaren.app", "com.torvaren.vds.stat.server"})
public class VdsStatServerApplication implements CommandLineRunner, ApplicationListener<ContextClosedEvent>, InitializingBean, DisposableBean {
	private final static Logger log = LoggerFactory.getLogger(VdsStatServerApplication.class);
	private static boolean isTerminated = false;
	public static final String APPLICATION_NAME = "vds-stat-server";
	
	@Autowired private ApplicationContext context;
	
	public static void main(String[] args) {
		// The pid file path is relative to the working directory. The registered shutdown hook
		// closes the context on JVM exit, which fires the ContextClosedEvent handled below.
		SpringApplication application = new SpringApplicationBuilder()
                .sources(VdsStatServerApplication.class)
                .listeners(new ApplicationPidFileWriter("./conf/" + APPLICATION_NAME + ".pid"))
                .registerShutdownHook(true)
                .build();
		application.setBannerMode(Banner.Mode.OFF);
		application.run(args);
	}
	
	@Override
	public void run(String... args) throws Exception {
		ApplicationConfig applicationConfig = AppUtils.getBean(ApplicationConfig.class);
		log.info("");
		log.info("");
		log.info("************************************************************************************");
		log.info("**                                                                                **");
		log.info("**                         Intelligent Traffic System                             **");
		log.info("**                           VDS STAT Server Program.                             **");
		log.info("**                                                                                **");
		log.info("**                                                                   [ver.1.0]    **");
		log.info("**          {}", applicationConfig.getProcessId());
		log.info("** startup: {}", applicationConfig.getBootingTime());
		log.info("************************************************************************************");
		// Exactly two arguments select batch mode, and both are handed on as raw strings without
		// parsing here. Any other count (0, 1, 3 and so on) starts the long-running service
		// instead.
		if ( args.length == 2 ) {
			final String startStr = args[0];
			final String endStr = args[1];
			applicationConfig.setStartSchedule(false);
			VdsStatBatchServerController batchServerController = AppUtils.getBean(VdsStatBatchServerController.class);
			batchServerController.run(startStr, endStr);
			// Exit code is fixed at 0 once the batch returns. Because System.exit ends the JVM
			// here, batch mode never reaches the shutdown-hook registration below.
			int exitCode = SpringApplication.exit(context, new ExitCodeGenerator() {
                @Override
                public int getExitCode() {
                    return 0;
                }
            });
            System.exit(exitCode);
		} else {
			UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
			unitSystService.processStart();
			// The schedule flag goes true only after processStart returns; if processStart throws,
			// it is never set.
			applicationConfig.setStartSchedule(true);
        }
		
		// This hook exists only in service mode. It clears the schedule flag before stopping the
		// unit service.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			log.error("on shutdown hook.");
        	applicationConfig.setStartSchedule(false);
			terminateApplication();
        }));
	}
	
	// Any exception from processStop is logged and swallowed so shutdown continues. Synchronized, so
	// the shutdown hook and the context-closed event cannot both pass the isTerminated check.
	public synchronized void terminateApplication() {
		// A new formatter is made per call because SimpleDateFormat instances are not thread-safe.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		log.info("**    Application Terminated: {}, {}", sdfDate.format(new Date()), isTerminated);
        // isTerminated is static, so the guard is shared by every instance. A second caller only
        // logs the timestamp and the flag.
        if ( !isTerminated ) {
        	isTerminated = true;
			log.info("************************************************************************************");
			try {
				UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
				unitSystService.processStop();
			} catch (Exception e) {
				log.error("**    unitSystService.processStop: {}", e.getMessage());
			} 
			
			log.info("************************************************************************************");
        }
	}
	
	@Override
	public void onApplicationEvent(ContextClosedEvent contextClosedEvent) {
		// Context close can come from the builder's shutdown hook or from SpringApplication.exit;
		// repeated calls are absorbed by the guard in terminateApplication.
		log.error("onApplicationEvent: {}", contextClosedEvent);
		terminateApplication();
	}

	@Override
	public void destroy() throws Exception {
		log.error("Application destroy: isTerminated({})", isTerminated);
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		log.info("Application afterPropertiesSet");
	}
	
}
