/*
 * Reuses the parent storage browser for picking: onCreate switches on compress mode only for
 * choice_mode 2, and compressClick gathers the checked entries from the list's adapter and returns
 * their paths.
 */
package com.tallavel.unzip.ui.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.model.FileBean;
import com.tallavel.unzip.ui.unarchive.LocalUnarchiveFileListActivity;
import com.tallavel.unzip.view.EditTool;

import java.util.ArrayList;

/**
 * The storage browser of LocalUnarchiveFileListActivity, used to pick files to compress: with
 * "choice_mode" 2 its edit button shows, and the edit bar's "压缩" answers RESULT_OK with the
 * checked files and folders under "select_documents".
 */
public class LocalArchiveFileListActivity extends LocalUnarchiveFileListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the mode is 1, and the browser stays as the parent sets it up.
        if (getIntent().getIntExtra("choice_mode", 1) == 2) {
            findViewById(R.id.navi_rightBtn).setVisibility(View.VISIBLE);
            ((EditTool) findViewById(R.id.main_edittool)).setVisibilityCompress(true);
        }
    }

    @Override
    public void compressClick() {
        RecyclerView list = findViewById(R.id.loc_recycler);
        ArrayList<String> paths = new ArrayList<>();
        // Assumes loc_recycler holds a LocContentAdapter; the paths keep the adapter's order.
        for (FileBean fileBean : ((LocContentAdapter) list.getAdapter()).getFileBeanList()) {
            if (fileBean.getSelect()) {
                paths.add(fileBean.getFilePath());
            }
        }
        // With nothing checked, a toast is shown and the screen stays open with no result set.
        if (paths.isEmpty()) {
            ToastManage.s(this, getString(R.string.toast_selfile));
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_documents", paths);
        setResult(RESULT_OK, intent);
        finish();
    }
}
