/*
 * Holds the outcome of an activity reservation: whether payment is needed and how much, the
 * participation code, whether a use is deducted, and how many remain. isNeedPay and isDikou turn
 * the coded int fields into booleans.
 */
package com.galnonex.galnonex.Rsp;

import com.galnonex.galnonex.http.Rsp;

/**
 * 活动免费与付费预约
 */
public class ActivitiesReservationResponse extends Rsp {


    /**
     * needPay 是否需要付款：1-不需要、2-需要
     */
    private int needPay;

    /**
     * payAmount 支付金额。
     */
    private float payAmount;

    /**
     * participationCode 参与码。
     */
    private String participationCode;

    /**
     * isDeduction  是否扣次数：1-不扣次数、2-扣次数
     */
    private int isDeduction;


    /**
     * 剩余次数
     */
    private int remainingTimes;

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public String getParticipationCode() {
        return participationCode;
    }

    public void setParticipationCode(String participationCode) {
        this.participationCode = participationCode;
    }

    /**
     * True only for the value 2. Both 1 and the default 0 of an unset field read as no payment
     * needed.
     */
    public boolean isNeedPay() {
        return needPay == 2;
    }

    public int getIsDeduction() {
        return isDeduction;
    }

    public void setIsDeduction(int isDeduction) {
        this.isDeduction = isDeduction;
    }

    public int getRemainingTimes() {
        return remainingTimes;
    }

    public void setRemainingTimes(int remainingTimes) {
        this.remainingTimes = remainingTimes;
    }

    /**
     * Follows the same pattern as isNeedPay: only 2 counts as deducting, so any other value,
     * including an unset 0, gives false.
     */
    public boolean isDikou() {
        return isDeduction == 2;
    }
}
