/*
 * Analytics adapter contract for Bundle-carrying events and a virtual-currency spend event with an
 * item name and count.
 */
package com.wm.common.analysis;

import android.os.Bundle;

public interface FirebaseAnalysisAdapter extends BaseAnalysisAdapter {

    void logFirebaseEvent(String eventKey, Bundle value);

    void logFirebaseEventForSpendVirtualCurrency(String itemName, String virtualCurrencyNumber, double count);
}
