/*
 * Mutable carrier for one queued database job. The type code from DbmsJobType selects the handler,
 * isHistory asks for an extra history write, and data holds the untyped payload that the handler
 * casts to the entity or list it expects.
 */
package com.torvaren.vds.process;

public class DbmsJobData {
    public static final int DATA_TYPE_UNIT_SYST_STTS = 0;

    private int type;
    private boolean isHistory;
    private Object data; //Basic Unit Info: Entity, Stts Info: List<Entity>, Collect Info: List<VO> ...

    public DbmsJobData(int type, boolean isHistory, Object data) {
        this.type = type;
        this.isHistory = isHistory;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public Object getData() {
        return data;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setHistory(final boolean history) {
        isHistory = history;
    }

    public void setData(final Object data) {
        this.data = data;
    }
}
