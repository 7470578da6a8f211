// Stand-in for com.dou361.dialogui.listener.DialogUIListener (jjdxm-dialogui): the callbacks of a
// DialogUIUtils dialog.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {
    public abstract void onPositive();

    public abstract void onNegative();

    /** Called after onPositive with the trimmed texts of the two inputs. */
    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
