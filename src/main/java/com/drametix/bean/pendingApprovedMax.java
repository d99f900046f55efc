package com.drametix.bean;

/**
 * Approved and pending counts of one proof type against its maximum (documents screen).
 */
public class pendingApprovedMax {
    private int max;
    private boolean value;
    /**
     * sucess counts approved proofs and pending those still waiting; both are held against max.
     */
    private int sucess;
    private int pending;

    public void setMax(int max) {
        this.max = max;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setSucess(int sucess) {
        this.sucess = sucess;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }
}
