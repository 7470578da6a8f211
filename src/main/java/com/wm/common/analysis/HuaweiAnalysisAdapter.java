/*
 * Analytics adapter contract with one event method that takes a key and a Bundle.
 */
package com.wm.common.analysis;

import android.os.Bundle;

public interface HuaweiAnalysisAdapter extends BaseAnalysisAdapter {

    void onHuaweiEvent(String eventKey, Bundle bundle);
}
