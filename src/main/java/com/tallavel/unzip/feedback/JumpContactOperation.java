/*
 * Opens contact channels from any Context: a deep link into the app named by QQ_PACKAGE, or an
 * email chooser. Both add FLAG_ACTIVITY_NEW_TASK because the Context need not be an activity.
 * SettingFragment calls installQQ before jumpQQ, since startActivity throws when no app handles
 * the link.
 */
package com.tallavel.unzip.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tallavel.unzip.R;

/**
 * 联系客服：QQ 会话或邮件（号码与邮箱是设置 contact_qq、contact_email）。
 */
public class JumpContactOperation {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final Context context;

    public JumpContactOperation(Context context) {
        this.context = context;
    }

    public static boolean installQQ(Context context) {
        try {
            // A NameNotFoundException means the package is not installed; flag 0 asks for no extra
            // package details.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void jumpQQ() {
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + context.getString(R.string.contact_qq));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void jumpEmail() {
        // ACTION_SENDTO with a mailto: URI limits the choices to email apps, and the subject is
        // set to the app's name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.contact_email_chooser)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
