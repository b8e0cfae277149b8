/*
 * Boots a Spring Boot VDS communication server, starts its worker processes and network services
 * in a fixed order, and opens a Swing window that shows the log. main registers a pid file writer
 * and launches the context. Spring then calls run, which fetches each bean through
 * AppUtils.getBean, loads master and controller data, marks both statuses as running, starts the
 * two TCP services and only then raises the schedule flag in ProcessConfig. When the context
 * closes, onApplicationEvent marks the same statuses as stopped and shuts the TCP services down.
 */
package com.torvaren.vds;

import com.torvaren.app.AppUtils;
import com.torvaren.app.utils.SysUtils;
import com.torvaren.vds.config.ProcessConfig;
import com.torvaren.vds.process.DbmsJobProcess;
import com.torvaren.vds.service.UnitSystService;
import com.torvaren.vds.service.VdsCtlrService;
import com.torvaren.vds.ui.JTextAreaOutputStream;
import com.torvaren.vds.ui.MainUI;
import com.torvaren.vds.xnettcp.center.CenterTcpServerService;
import com.torvaren.vds.xnettcp.vds.VdsTcpClientCommService;
import com.torvaren.vds.xnettcp.vds.process.VdsDataProcess;

import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.catalina.connector.Connector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.Banner;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.ApplicationPidFileWriter;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.core.io.ClassPathResource;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 *   VdsCommServerApplication - VDS 통신서버 메인 클래스
 */
@EnableAsync
@Configuration
@SpringBootApplication
@ComponentScan(basePackages = {"com.torvaren.vds.config", "com.torvaren.vds.dao.mapper", "com.torvaren"})
public class VdsCommServerApplication implements CommandLineRunner, ApplicationListener<ContextClosedEvent>, InitializingBean, DisposableBean {
	private static final Logger log = LoggerFactory.getLogger(VdsCommServerApplication.class);

	private Connector connector;

	/**
	 * 초기 시작 메소드
	 * @param args main arguments
	 */		
	public static void main(String[] args) {		
		// An existing pid file is only reported to the console and the log; startup still goes on
		// below.
		File file = new File("./conf/vds-comm-server.pid");
		if (file.exists()) {
			System.out.println("Program Already Running.....");
			log.error("Program Already Running.....");
		}
		
		// headless(false) is required because Spring Boot runs headless by default, and creating
		// the JFrame in run would then throw a HeadlessException.
		new SpringApplicationBuilder(VdsCommServerApplication.class) 
			.listeners(new ApplicationPidFileWriter("./conf/vds-comm-server.pid"))
			.headless(false)
			.bannerMode(Banner.Mode.OFF)
			.run(args);
				
	}
	
	/**
	 * Spring CommandLineRunner 실행 메소드
	 * @param args main arguments
	 * @throws Exception 구동관련 exception
	 */
	@Override
	public void run(String... args) throws Exception {
		// Fetched first because its id and booting time go into the banner and its schedule flag
		// is set at the end of startup.
		ProcessConfig processConfig = AppUtils.getBean(ProcessConfig.class);
		
		// display seriver start-up message
		log.info("");
		log.info("");
		log.info("************************************************************************************");
		log.info("**                                                                                **");
		log.info("**                         Intelligent Traffic System                             **");
		log.info("**                      VDS Communication Server Program.                         **");
		log.info("**                                                                                **");
		log.info("**                                                                   [ver.1.0]    **");
		log.info("**          {}", processConfig.getId());
		log.info("** startup: {}", processConfig.getBootingDateTime());
		log.info("************************************************************************************");		
		
		// 데이터 처리 스레드 시작
		DbmsJobProcess dbmsJobProcess = AppUtils.getBean(DbmsJobProcess.class);
		// Both processing beans are started before any master data is loaded or any connection is
		// opened.
		dbmsJobProcess.run();
		
		// 데이터 처리 스레드 시작
		VdsDataProcess vdsDataProcess = AppUtils.getBean(VdsDataProcess.class);
		vdsDataProcess.run();
		
		// 마스터 데이터 로딩
		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		// Loading comes before the status update marks the system as running; terminateApplication
		// later writes false to the same status.
		unitSystService.loadMaster();		
		unitSystService.updateUnitSystStts(true);
				
		VdsCtlrService ctlrService = AppUtils.getBean(VdsCtlrService.class);
		ctlrService.loadDb();		
		ctlrService.updateCtlrStts(true);
				
		// VDS monitoring Server 시작
		VdsTcpClientCommService vdsCommClientService = AppUtils.getBean(VdsTcpClientCommService.class);
		vdsCommClientService.run();
		
		// VDS center 시작
		CenterTcpServerService centerService = AppUtils.getBean(CenterTcpServerService.class);
		centerService.run();
		
		// 스케쥴러 동작 기동 레디
		processConfig.setStartSchedule(true);
		
		// The window is built on the Swing event dispatch thread, so run returns without waiting
		// for it.
		SwingUtilities.invokeLater(() -> {
			String sysTime = SysUtils.getSysTimeStr();
			JFrame frame = new JFrame("VDS 통신 서버 - [" + sysTime + "]");
 			
			// Create the panel.
			MainUI UI = new MainUI(frame);
			   
			// add application icon
		    try {
		    	// A missing icon is only logged and the window still opens without it.
		    	ClassPathResource file = new ClassPathResource("static/image/application.png"); 
		        URL imgURL = file.getURL();
		        frame.setIconImage(new ImageIcon(imgURL).getImage());
		    } catch (IOException e) {
		    	log.error("Not found application icon image");
		    } 
 			
 			// set frame
 			frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
 			frame.setContentPane(UI.getRootPanel());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		    
			
			// add window event handler
		    frame.addWindowListener(new WindowAdapter() {
		      @Override
		      public void windowClosing(WindowEvent e) {
		    	// windowClosing runs before the default close operation. Yes exits through
		    	// System.exit, which also closes the Spring context and so reaches
		    	// onApplicationEvent.
		    	if (JOptionPane.showConfirmDialog(UI.getRootPanel(), "시스템을 종료 하시겠습니까?", "시스템 종료", JOptionPane.YES_NO_OPTION) 
		    			== JOptionPane.YES_OPTION ){
		    	    System.exit(0);
		    	}
		    	else {
		    		// Switching to DO_NOTHING stops the default operation from exiting after No.
		    		// Later closes still show the dialog, and Yes still exits.
		    		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		    	}
		      }
		    });
		    
			// set frame size
			frame.pack();
			// These bounds replace the size computed by pack, giving 1000 by 800.
			// setLocationRelativeTo(null) then centers the frame, so the 100,100 origin does not
			// last.
			frame.setBounds(100, 100, 1000, 800);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
			
			// setup log message area component
			JTextArea logArea = UI.getTaLog();
			// The area is cleared before System.out is redirected into it. After that, System.out
			// output shows in the window, while anything printed earlier, such as main's message,
			// went to the original stream.
			logArea.setText(null);			
			
			// redirect system out stream
			JTextAreaOutputStream out = new JTextAreaOutputStream(logArea);
			System.setOut(new PrintStream(out));
			
			// 등록된 제어기 정보 로딩
			UI.LoadControllerInfo();
		});
	}
	
	/**
	 * 프로그램 종료 처리
	 */	
    public void terminateApplication() {
		// 시스템/제어기 상태 종료로 갱신
		UnitSystService unitSystService = AppUtils.getBean(UnitSystService.class);
		// Both statuses are marked stopped before either TCP service is stopped.
		unitSystService.updateUnitSystStts(false);		
		
		VdsCtlrService ctlrService = AppUtils.getBean(VdsCtlrService.class);
		ctlrService.updateCtlrStts(false);		
		
		// VDS center 종료
		CenterTcpServerService centerService = AppUtils.getBean(CenterTcpServerService.class);
		centerService.stop();		
    	
		// VDS monitoring Server 종료
		VdsTcpClientCommService vdsCommClientService = AppUtils.getBean(VdsTcpClientCommService.class);
		vdsCommClientService.shutdown();
    }

	/**
	 * Spring Application 컨텍스트 종료시 종료 처리
	 * @param event 이벤트
	 */	    
    @Override
    public void onApplicationEvent(ContextClosedEvent event) {
        // The event timestamp is in epoch milliseconds.
        log.error("Application Terminated: {}", event.getTimestamp());
        
        terminateApplication();
    }

    // Both lifecycle hooks do nothing; all shutdown work runs from onApplicationEvent.
    @Override
    public void afterPropertiesSet() throws Exception {
        // do nothing
    }
    
    @Override
    public void destroy() throws Exception {
        // do nothing
    }
}
