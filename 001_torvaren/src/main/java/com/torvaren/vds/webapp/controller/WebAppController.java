/*
 * Serves an operator page and small text or body endpoints over the controller registry held in
 * AppRepository, all keyed by string id. The page and getControllerInfo both pick out entries that
 * are not deleted and are valid, keyed by their numeric controller number. The disconnect
 * endpoints close the channel of each connected entry through VdsTcpClientIdleHandler and pause
 * one second before replying. The count-reset endpoints call resetConnectCount on registry
 * entries. Every endpoint reads or changes that shared registry directly, so its effects are
 * visible to the rest of the process at once.
 */
package com.torvaren.vds.webapp.controller;

import com.torvaren.vds.config.ProcessConfig;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;
import com.torvaren.vds.webapp.service.FileService;
import com.torvaren.vds.xnettcp.vds.handler.VdsTcpClientIdleHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class WebAppController {
    private static final Logger log = LoggerFactory.getLogger(WebAppController.class);

    
    private final ResourceLoader resourceLoader;
    private final ProcessConfig processConfig;
    private final FileService fileService;
    

    @RequestMapping("/controller")
    public String controller(Model model ,HttpServletRequest request) {
        String result = "controller" ;
        
        // Integer keys in a TreeMap make the view list controllers in numeric order, e.g. 2 before
        // 10, where string keys would put "10" first; Integer.valueOf throws NumberFormatException
        // on a non-numeric number, and a repeated number keeps the last entry seen.
        SortedMap<Integer,TbVdsCtlr> ctlrMap = new TreeMap<Integer,TbVdsCtlr>();
        for(Map.Entry<String,TbVdsCtlr> e:AppRepository.getInstance().getCtlrMap().entrySet() ) {
        	TbVdsCtlr obj = e.getValue();
        	// StringUtils.equals is null-safe, so an entry with a null or other flag value is just
        	// left out rather than failing.
        	if(StringUtils.equals("N", obj.getDEL_YN())
        			&& StringUtils.equals("Y", obj.getVALD_YN()) ) {
        		ctlrMap.put(Integer.valueOf(obj.getVDS_CTLR_NMBR()), obj);
        	}
        }
        
        model.addAttribute("ServerConfig", this.processConfig);
        model.addAttribute("list", ctlrMap);
        // Formatted per request in the server's default time zone as a 19-character local
        // timestamp.
        model.addAttribute("ServerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        return result;
    }
    
    @RequestMapping("/getControllerInfo")
    @ResponseBody
    public ConcurrentHashMap<Integer,TbVdsCtlr> getControllerInfo() {
    	// Same filter as the page, but a hash map has no key order, so any sorting is left to the
    	// caller.
    	ConcurrentHashMap<Integer,TbVdsCtlr> ctlrMap = new ConcurrentHashMap<Integer,TbVdsCtlr>();
        for(Map.Entry<String,TbVdsCtlr> e:AppRepository.getInstance().getCtlrMap().entrySet() ) {
        	TbVdsCtlr obj = e.getValue();
        	if(StringUtils.equals("N", obj.getDEL_YN())
        			&& StringUtils.equals("Y", obj.getVALD_YN()) ) {
        		ctlrMap.put(Integer.valueOf(obj.getVDS_CTLR_NMBR()), obj);
        	}
        }

        return ctlrMap;
    }
    
    @RequestMapping("/disconnectController")
    @ResponseBody
    public String disconnectController(@RequestParam(value = "id") String id ) {
        String result = "제어기와의 통신 연결을 종료 하였습니다." ;
        
        // The id is used as given as the registry key, not converted to the numeric controller
        // number.
        TbVdsCtlr ctlr = AppRepository.getInstance().getCtlrMap().get(id);
        // Connected means a positive net state and a non-null channel; anything else gets the
        // not-connected reply.
        if( ctlr!=null && ctlr.getNetState()>0 && ctlr.getChannel()!=null ) {
        	VdsTcpClientIdleHandler.disconnectChannel(ctlr.getChannel());
        	try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			};
        } else {
        	result = "제어기는 현재 연결되어 있지 않습니다." ;
        }
        
        return result;
    }
    
    @RequestMapping("/allDisconnectController")
    @ResponseBody
    public String allDisconnectController() {
        String result = "통신 연결 중인 제어기와의 통신 연결을 종료 하였습니다." ;
        
        // The reply text is the same whether zero or many channels were closed.
        for(Map.Entry<String,TbVdsCtlr> e:AppRepository.getInstance().getCtlrMap().entrySet() ) {
        	TbVdsCtlr ctlr = e.getValue();
            if( ctlr!=null && ctlr.getNetState()>0 && ctlr.getChannel()!=null) {
            	VdsTcpClientIdleHandler.disconnectChannel(ctlr.getChannel());
            }
        }
        
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        };
        
        return result;
    }
    
    @RequestMapping("/resetConnCount")
    @ResponseBody
    public String resetConnCount(@RequestParam(value = "id") String id ) {
        String result = "통신 접속횟수를 초기화 하였습니다." ;
        
        TbVdsCtlr ctlr = AppRepository.getInstance().getCtlrMap().get(id);
        // An unknown id is ignored and the success message is still returned.
        if( ctlr!=null ) {
        	ctlr.resetConnectCount();
        	
        }
        
        return result;
    }
    
    @RequestMapping("/allResetConnCount")
    @ResponseBody
    public String allResetConnCount() {
        String result = "모든 제어기의 통신 접속횟수를 초기화 하였습니다." ;
        
        // Every entry is reset, whatever its flags or connection state.
        for(Map.Entry<String,TbVdsCtlr> e:AppRepository.getInstance().getCtlrMap().entrySet() ) {
        	TbVdsCtlr ctlr = e.getValue();
            ctlr.resetConnectCount();
        }
        
        return result;
    }
    
    @RequestMapping("/resetController")
    @ResponseBody
    public String resetController(@RequestParam(value = "id") String id ) {
        String result = "제어기를 리셋 하였습니다." ;
        
        TbVdsCtlr ctlr = AppRepository.getInstance().getCtlrMap().get(id);
        // The connection check only chooses which message is returned.
        if( ctlr!=null && ctlr.getNetState()>0 && ctlr.getChannel()!=null ) {
        	// connected: no command is sent, only the result message is returned
        } else {
        	result = "제어기는 현재 연결되어 있지 않습니다." ;
        }
        
        return result;
    }
    
    @RequestMapping("/allResetController")
    @ResponseBody
    public String allResetController(@RequestParam(value = "id") String id) {
        String result = "통신 연결 중인 제어기를 리셋 하였습니다." ;
        
        // Closes every connected channel, just as allDisconnectController does; the required id
        // parameter only makes Spring reject requests without it.
        for(Map.Entry<String,TbVdsCtlr> e:AppRepository.getInstance().getCtlrMap().entrySet() ) {
        	TbVdsCtlr ctlr = e.getValue();
            if( ctlr!=null && ctlr.getNetState()>0 && ctlr.getChannel()!=null ) {
            	VdsTcpClientIdleHandler.disconnectChannel(ctlr.getChannel());
            }
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        };
        return result;
    }

    /**
     * Spring fills all three collaborators through this constructor.
     */
    public WebAppController(final ResourceLoader resourceLoader, final ProcessConfig processConfig, final FileService fileService) {
        this.resourceLoader = resourceLoader;
        this.processConfig = processConfig;
        this.fileService = fileService;
    }
}
