/*
 * No-op ActionMode.Callback base. Creation returns true, so the mode starts. Prepare and item
 * clicks return false, meaning no menu update and no click handled, until a subclass overrides
 * them.
 */
package com.tallavel.unzip.event;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 多选模式的 ActionMode 回调，子类按需覆写。
 */
public abstract class MultiSelectActionModeCallBack implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
