/*
 * Builder-style sender: putContact and putFeedbackContent chain and fill two fields that default
 * to empty strings. send passes them to FeedBackUtils.commit and forwards its success or error to
 * the listener. The listener is optional, and results are dropped when none is set. An error
 * reaches the listener as a new Exception with a fixed message, not the underlying cause.
 */
package com.tallavel.unzip.feedback;

import com.tallavel.unzip.util.FeedBackUtils;

/**
 * 把意见和联系方式交给 FeedBackUtils 提交到反馈地址（CommonConfig 的设置）；结果在主线程回调。
 */
public class FeedbackOperation {

    public interface OnStatusListener {
        void onSendFailed(Exception e);

        void onSendSuccessful();
    }

    private OnStatusListener listener;
    private String contact = "";
    private String content = "";

    public void setListener(OnStatusListener listener) {
        this.listener = listener;
    }

    public FeedbackOperation putContact(String contact) {
        this.contact = contact;
        return this;
    }

    public FeedbackOperation putFeedbackContent(String content) {
        this.content = content;
        return this;
    }

    public void send() {
        FeedBackUtils.commit(contact, content, new FeedBackUtils.FeedBackListener() {
            @Override
            public void success() {
                if (listener != null) {
                    listener.onSendSuccessful();
                }
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.onSendFailed(new Exception("反馈提交失败"));
                }
            }
        });
    }
}
