package com.torvaren.vds.global;

import com.torvaren.vds.entity.TbVdsCtlr;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 제어기 정보 저장소: one instance for the process, the same controller object stored under its
 * number and under its IP address.
 */
public class AppRepository {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final AppRepository instance = new AppRepository();

    private final ConcurrentHashMap<String, TbVdsCtlr> ctlrMap = new ConcurrentHashMap<>();     // key: VDS_CTLR_NMBR
    private final ConcurrentHashMap<String, TbVdsCtlr> ctlrIpMap = new ConcurrentHashMap<>();   // key: VDS_CTLR_IP

    private AppRepository() {
    }

    public static AppRepository getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy; a change is seen by every caller.
     */
    public ConcurrentHashMap<String, TbVdsCtlr> getCtlrMap() {
        return ctlrMap;
    }

    public ConcurrentHashMap<String, TbVdsCtlr> getCtlrIpMap() {
        return ctlrIpMap;
    }
}
