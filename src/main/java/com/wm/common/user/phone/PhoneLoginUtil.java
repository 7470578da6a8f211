/*
 * Static helpers for the phone-login screens; observePhone ties a delete icon's visibility to
 * whether a field holds text.
 */
package com.wm.common.user.phone;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public final class PhoneLoginUtil {

    private PhoneLoginUtil() {
    }

    /**
     * 输入框有内容时显示删除图标，为空时隐藏。
     */
    public static void observePhone(EditText phone, final ImageView phoneDelete) {
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE keeps the icon's space in the layout, so the field does not shift; the
                // check runs after every change, including setText.
                phoneDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
}
