/*
 * Integer codes that tag each DbmsJobData; runJob writes code 0 itself, and every other code goes
 * to DbmsJobProcess.process.
 */
package com.torvaren.vds.process;

public class DbmsJobType {
    //Actual Data
    public static final int DATA_TYPE_UNIT_SYST_STTS = 0;
    public static final int DATA_TYPE_CTLR_STTS = 1;
    public static final int DATA_TYPE_DTCT_CLCT = 2;
    public static final int DATA_TYPE_DTCT_STTS = 3;
    public static final int DATA_TYPE_VEH_CLCT = 4;
}
