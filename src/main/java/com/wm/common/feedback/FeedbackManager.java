/*
 * A lazily created singleton whose only job is to start the feedback screen from the activity it
 * is given. The holder class delays construction until getInstance is first called.
 */
package com.wm.common.feedback;

import android.app.Activity;
import android.content.Intent;

public final class FeedbackManager {

    private static final class FeedbackManagerHolder {
        private static final FeedbackManager INSTANCE = new FeedbackManager();
    }

    private FeedbackManager() {
    }

    public static FeedbackManager getInstance() {
        return FeedbackManagerHolder.INSTANCE;
    }

    public final void toFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }
}
