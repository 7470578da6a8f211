/*
 * Stand-in for the pay result callback of the maker's older pay SDK (com.cysano.paycommon, never
 * published).
 */
package com.cysano.paycommon.aliPay;

public interface PayCallBack {

    void paySuccess();

    void payFailure(String errorCode);
}
