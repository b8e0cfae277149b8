package com.torvaren.vds.domain;

public class NET {

    // TCP client session status
    public static final int CLOSED = 0;
    /**
     * Session states step in order from CLOSED to LOGIN_REQ to LOGINED, so code may test progress
     * by comparing values.
     */
    public static final int LOGIN_REQ = 1;
    public static final int LOGINED = 2;
}
