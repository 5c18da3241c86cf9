/*
 * One accounting item of an account table as it is synced to account books. Items are equal by
 * comAssistId, so a table's set holds each item once.
 */
package kd.fi.bd.vo;

public class CommonAssistVO {

    private final long comAssistId;
    private final int seq;
    private final boolean isBalance;
    private final boolean isRequire;
    private final boolean accheck;

    public CommonAssistVO(long comAssistId, int seq, boolean isBalance, boolean isRequire, boolean accheck) {
        this.comAssistId = comAssistId;
        this.seq = seq;
        this.isBalance = isBalance;
        this.isRequire = isRequire;
        this.accheck = accheck;
    }

    public long getComAssistId() {
        return comAssistId;
    }

    public int getSeq() {
        return seq;
    }

    public boolean isBalance() {
        return isBalance;
    }

    public boolean isRequire() {
        return isRequire;
    }

    public boolean isAccheck() {
        return accheck;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommonAssistVO && comAssistId == ((CommonAssistVO) o).comAssistId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(comAssistId);
    }
}
