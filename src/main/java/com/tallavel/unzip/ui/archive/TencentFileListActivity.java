/*
 * Lists the files found under a set of directories passed in the launching intent, lets the user
 * search and multi-select them, and then compress, move, share or delete the selection. initData
 * checks the extra, starts requestData on an io thread and builds the adapter over mTargetFiles.
 * The scan fills mDocumentFiles, and the main thread copies it into mTargetFiles sorted by date,
 * then opens the selection action mode. Searching rebuilds mTargetFiles from mDocumentFiles. Every
 * Rx subscription is kept in mDisposables so onDestroy can dispose it.
 */
package com.tallavel.unzip.ui.archive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.bytedance.applog.tracker.Tracker;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.DocumentAdapter;
import com.tallavel.unzip.event.MultiSelectActionModeCallBack;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.ui.SelMoveFileActivity;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.view.SelfAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件浏览页面.
 */
public class TencentFileListActivity extends MyActivity implements View.OnClickListener,SearchView.OnCloseListener,SearchView.OnQueryTextListener {

    final static String TAG = "UnarchiveFile";
    /**
     * Intent extra holding an ArrayList of directory paths to scan; without it initData returns
     * before any list is built.
     */
    public static final String KEY_SEARCH_PATH = "key_search_path";
    /**
     * Child indices of the ViewAnimator status views: 0 loading, 1 empty, 2 the list.
     */
    final static int LOADING_VIEW_STATUS_ID = 0;
    final static int EMPTY_VIEW_STATUS_ID = 1;
    final static int REAL_VIEW_STATUS_ID = 2;

    /**
     * Progress codes emitted by the scan and filter observables and switched on in their onNext
     * handlers.
     */
    final static int MSG_START = 11;
    final static int MSG_COMPLETE = 12;
    final static int MSG_EMPTY = 13;
    /**
     * Request code for the folder picker started by handleMove; onActivityResult only acts on this
     * code with RESULT_OK.
     */
    final static int MOVE_DOCUMENT_REQUEST_CODE = 101;

    /**
     * vaSearchStatusView is moved to child 1 when search opens and back to child 0 when the search
     * view closes.
     */
    ViewAnimator vaStatusView;
    ViewAnimator vaSearchStatusView;
    RecyclerView mRecyclerView;
    DocumentAdapter mAdapter;

    SearchView searchView;
    ImageView ivClose,ivSearch;
    LinearLayout mEditTool;
    ActionMode mActionMode;

    /**
     * Collects the Disposable of each scan, filter, delete and move subscription; nothing is
     * removed, so the list grows by one per pass until cancel disposes them all.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * mDocumentFiles holds every scanned file, mFilterFiles the latest search result, and
     * mTargetFiles the rows on screen; the adapter is built over mTargetFiles, so that list is
     * changed in place and never reassigned.
     */
    List<DocumentModel> mDocumentFiles = new ArrayList<>();
    List<DocumentModel> mFilterFiles = new ArrayList<>();
    List<DocumentModel> mTargetFiles = new ArrayList<>();
    /**
     * isDestroy is set in onDestroy so a scan still running stops descending; isReady gates the
     * search button until the first scan completes.
     */
    boolean isDestroy = false;
    boolean isReady = false;

    /**
     * Action-mode callback shared by every startSupportActionMode call in this activity; it stores
     * the mode so the title and finish calls elsewhere can reach it.
     */
    MultiSelectActionModeCallBack mCallBack = new MultiSelectActionModeCallBack() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            // One menu entry with item id 0, which onActionItemClicked maps to handleCompress.
            menu.add(0,0,0,"压缩");
            TencentFileListActivity.this.mActionMode = actionMode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Resets the selection-count title to zero each time the mode is prepared;
            // onCheckedChangeTitle updates it as items are checked.
            mode.setTitle("已选择  0");
            return super.onPrepareActionMode(mode, menu);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            // Closing the action mode, whether by the user or by mActionMode.finish() elsewhere,
            // also finishes the whole activity.
            finish();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            //handle action view layout event click
            if (item.getItemId() == 0){
                 handleCompress();
            }
            // Returns false even after handling the compress item.
            return false;
        }
    };

    /**
     * Ending the action mode here also finishes the activity through onDestroyActionMode.
     */
    void unSelected() {
        if (null != mActionMode) {
            mActionMode.finish();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unarchive_file_list);
        // Views must be bound before initData, which attaches listeners and switches vaStatusView.
        initViews();
        initData();
    }

    void initViews() {
        vaStatusView = (ViewAnimator) findViewById(R.id.status_view);
        vaSearchStatusView = (ViewAnimator) findViewById(R.id.va_top_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchView = (SearchView) findViewById(R.id.search_view);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        mEditTool = (LinearLayout) findViewById(R.id.document_edit_tool);
    }

     /**
      * On each early return the adapter is never created and mAdapter stays null, which is why
      * later methods check it before use.
      */
     void initData() {
         ivClose.setOnClickListener(this);
         Intent intent = getIntent();
         if (intent == null){
             return;
         }
         ArrayList<String> searchPath = intent.getStringArrayListExtra(KEY_SEARCH_PATH);
         if (searchPath == null){
             return;
         }
         if (searchPath.size() ==0){
             vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
         }
         // Keeps only paths that exist. If none remain, the empty view is shown and setup stops,
         // so search and the list are never wired.
         List<String> scanDirs = new ArrayList<>();
         for (String value : searchPath){
             File file = new File(value);
             Log.e(TAG,value);
             if (!file.exists()){
                 continue;
             }
             scanDirs.add(value);
         }
         if (scanDirs.size() ==0){
             vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
             return;
         }
         // Runs before the adapter exists. Results reach onNext through the main thread after this
         // method returns, so the adapter is already set by the time MSG_START or MSG_COMPLETE
         // arrives.
         requestData(searchPath);
         ivSearch.setOnClickListener(this);
         searchView.setOnQueryTextListener(this);
         searchView.setOnCloseListener(this);
         mAdapter = new DocumentAdapter(TencentFileListActivity.this, mTargetFiles);
         mRecyclerView.setAdapter(mAdapter);
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
         DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
         dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.line));
         mRecyclerView.addItemDecoration(dividerItemDecoration);
         mRecyclerView.setLayoutManager(linearLayoutManager);
         // A plain tap only toasts the path. A long press or the more button opens the selection
         // action mode, and checking items updates the mode title with the selected count.
         mAdapter.setOnItemViewClickListener(new DocumentAdapter.OnItemViewClickListener() {
             @Override
             public void onItemViewClick(View v, String documentPath) {
                 if (documentPath != null) {
                     ToastManage.s(TencentFileListActivity.this,documentPath);
                 }
             }
             @Override
             public void onItemViewLongClick(View v, int pos) {
                 startSupportActionMode(mCallBack);
             }
             @Override
             public void onMoreClick(View v,String documentPath) {
                 startSupportActionMode(mCallBack);
                 if (mAdapter != null)
                    mAdapter.startEdit();
             }
             @Override
             public void onCheckedChangeTitle(int selectedSize) {
                 if (mActionMode != null)
                 mActionMode.setTitle("已选择  " + selectedSize);
             }
         });

    }
        /**
         * Scans each directory on an io thread, emitting MSG_START before and MSG_COMPLETE after.
         * Paths that don't exist list nothing, since the listFiles result is discarded. onError
         * and onComplete are empty, so a failure leaves the view as it was.
         */
        void requestData(final List<String> scanDirs) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(MSG_START);
                for (String filePath : scanDirs) {
                    scanDocument(filePath);
                }
                e.onNext(MSG_COMPLETE);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer value) {
                        if (value != null) {
                            switch (value) {
                                case MSG_START:
                                    vaStatusView.setDisplayedChild(LOADING_VIEW_STATUS_ID);
                                    break;
                                case MSG_COMPLETE:
                                    // With no files found, the empty view is shown; otherwise the
                                    // full result is copied into mTargetFiles, sorted by
                                    // FileUtils.comparatorWithDocumentDate, and the activity
                                    // enters selection mode at once.
                                    if (mDocumentFiles.size() < 1) {
                                        vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                                        refreshData();
                                    } else {
                                        vaStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                                        mTargetFiles.addAll(mDocumentFiles);
                                        Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
                                        startSupportActionMode(mCallBack);
                                        if (mAdapter != null) {
                                            mAdapter.startEdit();
                                        }
                                    }
                                    // Set in both branches, so search becomes available even when
                                    // the scan found nothing.
                                    TencentFileListActivity.this.isReady = true;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    void refreshData() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Recursive walk that appends a DocumentModel for each accepted file to mDocumentFiles. It
     * runs only on the io thread of requestData, and the main thread reads that list only after
     * MSG_COMPLETE.
     */
    void scanDocument(String filePath) {
        // Checked on entry to every directory. Once the activity is destroyed, the collected list
        // is cleared and deeper recursion stops.
        if (isDestroy) {
            mDocumentFiles.clear();
            return;
        }
        if (filePath == null) {
            return;
        }
        // The array that listFiles returns is never used, so accept's return value has no effect
        // on what is collected.
        File rootFile = new File(filePath);
        // the filter collects documents as a side effect and recurses into non-empty folders
        rootFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Names starting with a dot, hidden entries and entries whose length() is zero are
                // skipped before the directory test.
                if (pathname.getName().startsWith(".")) {
                    return false;
                }
                if (pathname.isHidden()) {
                    return false;
                }
                if (pathname.length() <= 0) {
                    return false;
                }
                if (pathname.isDirectory()) {
                    // A directory is descended only when list() returns at least one name; a null
                    // or empty listing is skipped.
                    String[] list = pathname.list();
                    if (list == null) {
                        return false;
                    }
                    if (list.length <= 0) {
                        return false;
                    }
                    scanDocument(pathname.getAbsolutePath());
                    return false;
                } else {
                    String extensionName = getFileExtensionName(pathname);
                    // Keeps files whose extension is non-empty and under 6 characters: "docx" (4)
                    // is added, "backup" (6) is not.
                    if (!TextUtils.isEmpty(extensionName) && extensionName.length()<6){
                        DocumentModel documentModel = new DocumentModel();
                        documentModel.setDocumentDateModify(pathname.lastModified());
                        documentModel.setDocumentSize(pathname.length());
                        documentModel.setDocumentName(pathname.getName());
                        documentModel.setDocumentPath(pathname.getAbsolutePath());
                        documentModel.setDocumentType(extensionName);
                        mDocumentFiles.add(documentModel);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns the text after the last dot of the absolute path, or null for a null or missing
     * file. With no dot, lastIndexOf gives -1, pos becomes 0 and the whole path is returned.
     */
    static String getFileExtensionName(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        String path = file.getAbsolutePath();
        // Example: "/sdcard/Download/report.docx" has its last dot at index 23, so pos is 24 and
        // the result is "docx".
        int pos = path.lastIndexOf(".") + 1;
        return path.substring(pos);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_search:
                // Search opens only after the first scan has reached MSG_COMPLETE; before that a
                // toast asks the user to wait.
                if (isReady){
                    // EMPTY_VIEW_STATUS_ID is used here as child index 1 of the top bar animator,
                    // the search layout, and setIconified(false) expands the search field.
                    vaSearchStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                    searchView.setOnQueryTextListener(this);
                    searchView.setIconified(false);
                }else{
                    ToastManage.s(this,"数据还未加载完成，请稍后...");
                }
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke starts a new filter pass, and each pass adds another Disposable to
        // mDisposables.
        filter(newText);
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning true consumes the close event after restoring the top bar to child 0.
        vaSearchStatusView.setDisplayedChild(LOADING_VIEW_STATUS_ID);
        return true;
    }

    /**
     * Rebuilds the visible list from mDocumentFiles for the given query on an io thread. A null
     * query is ignored, and an empty one restores the full list.
     */
    void filter(final String filter) {
        if (filter == null) {
            return;
        }
        // Each pass fills its own list on the io thread, which becomes mFilterFiles on the main
        // thread at MSG_COMPLETE, so overlapping passes neither share nor mix their results.
        // mTargetFiles is cleared separately on MSG_START.
        final List<DocumentModel> found = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                // An empty query copies the whole scan result. This branch emits MSG_START and
                // MSG_COMPLETE but no onComplete.
                if (TextUtils.isEmpty(filter)) {
                    e.onNext(MSG_START);
                    found.addAll(mDocumentFiles);
                    e.onNext(MSG_COMPLETE);
                } else {
                    e.onNext(MSG_START);
                    for (DocumentModel model : mDocumentFiles) {
                        String name = model.getDocumentName();
                        // A name matches if it equals the query ignoring case or contains it
                        // case-sensitively. For "Report.pdf", query "Report" matches by contains,
                        // "report.pdf" by equalsIgnoreCase, and "report" matches neither.
                        if (name != null && (name.equalsIgnoreCase(filter) || name.contains(filter))) {
                            Log.e(TAG,name);
                            found.add(model);
                        }
                    }
                    e.onNext(MSG_COMPLETE);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer value) {
                        if (value != null) {
                            switch (value) {
                                case MSG_START:
                                    // Clears the visible rows and shows the loading view while the
                                    // pass runs.
                                    mTargetFiles.clear();
                                    vaStatusView.setDisplayedChild(LOADING_VIEW_STATUS_ID);
                                    refreshData();
                                    break;
                                case MSG_COMPLETE:
                                    mFilterFiles = found;
                                    mTargetFiles.clear();
                                    mTargetFiles.addAll(mFilterFiles);
                                    if (mTargetFiles.size() < 1) {
                                        vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                                        if (mAdapter != null)
                                            mAdapter.notifyDataSetChanged();
                                    } else {
                                        vaStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                                        // Results are re-sorted by date, and the adapter is put
                                        // back into edit mode for the new rows.
                                        Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
                                        if (mAdapter != null)
                                            mAdapter.startEdit();
                                    }
                                    break;
                                case MSG_EMPTY:
                                    vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                                    refreshData();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Dispatches the toolbar and edit-tool buttons by view id to closing, entering selection mode,
     * or the compress, move, share and delete handlers.
     */
    public void onDocumentClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_edit:
                startSupportActionMode(mCallBack);
                if (mAdapter != null)
                    mAdapter.startEdit();
                break;
            case R.id.ll_compress:
                handleCompress();
                break;
            case R.id.ll_move:
                 handleMove();
                break;
            case R.id.ll_share:
                handleShare();
                break;
            case R.id.ll_delete:
                handleDelete();
                break;
        }
    }

    /**
     * Asks for confirmation before deleting the current selection, with a toast if nothing is
     * selected; only the positive button calls deleteDocument.
     */
    private void handleDelete() {
        if (mAdapter == null) return;
        // This is the adapter's own selectedModels list object, so deleteDocument walks whatever
        // the selection holds when the user confirms.
        final ArrayList<DocumentModel> models = mAdapter.selectedModels;
        int selectedModelSize = models.size();
        if (selectedModelSize < 1) {
            ToastManage.s(this,getString(R.string.toast_selfile));
            return;
        }
        // The dialog title switches between a single-item wording and one that includes the count,
        // for example 3 items.
        String title = (selectedModelSize == 1) ? "删除后不可恢复，是否删除该条目？" : "删除后不可恢复，是否删除这" + selectedModelSize + "个条目？";
        Log.e(TAG,"handleDelete size " + mDocumentFiles.size());
         SelfAlertDialog selfDialog = new SelfAlertDialog(this);
         selfDialog.setTitle(title);
         selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                  @Override
                   public void onYesClick() {
                                selfDialog.dismiss();
                                deleteDocument(models);
                 }
        });
         selfDialog.setNoOnclickListener(getString(R.string.cancel), new SelfAlertDialog.onNoOnclickListener() {
                 @Override
                 public void onNoClick() {
                               selfDialog.dismiss();
                }
        });
        selfDialog.show();
    }

    /**
     * Returns the selected file paths to the calling activity as RESULT_OK and finishes; with no
     * selection it only shows a toast.
     */
    private void handleCompress() {
        if (mAdapter == null) return;
            ArrayList<String> documentPaths = new ArrayList<>();
            int size = mAdapter.selectedModels.size();
            Log.e(TAG, "handleCompress size " + size);
            if (size < 1) {
                ToastManage.s(this,getString(R.string.toast_selfile));
            } else {
                for (DocumentModel model : mAdapter.selectedModels) {
                    documentPaths.add(model.getDocumentPath());
                }
                Intent intent = new Intent();
                // The paths travel under the "select_documents" key as an ArrayList of strings, in
                // selection order.
                intent.putStringArrayListExtra("select_documents", documentPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
    }

    /**
     * Collects the paths of the selected files and hands them to ShareUtils.shareFiles, or toasts
     * when nothing is selected.
     */
    private void handleShare() {
        if (mAdapter == null) return;
        int size = mAdapter.selectedModels.size();
        if (size < 1) {
            ToastManage.s(this,getString(R.string.toast_selfile));
        } else {
            ArrayList<String> paths = new ArrayList<>();
            for (DocumentModel model : mAdapter.selectedModels) {
                paths.add(model.getDocumentPath());
            }
            ShareUtils.shareFiles(this, paths);
        }
    }

    /**
     * Needs at least one selected item before opening SelMoveFileActivity to pick a destination;
     * the move itself runs in onActivityResult.
     */
    private void handleMove() {
        if (mAdapter == null) return;
        int size = mAdapter.selectedModels.size();
        if (size < 1) {
            ToastManage.s(this,getString(R.string.toast_selfile));
        } else {
            Intent intent = new Intent(this, SelMoveFileActivity.class);
            startActivityForResult(intent, MOVE_DOCUMENT_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reads the chosen folder from the "selpath" extra. A null or empty value shows the
        // move-failed toast.
        if (requestCode == MOVE_DOCUMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String targetPath = intent.getStringExtra("selpath");
            if (targetPath == null || targetPath.isEmpty() || targetPath.equals("")) {
                ToastManage.s(this,getString(R.string.filemove_fail));
                return;
            }
            if (mAdapter == null) return;
            final ArrayList<DocumentModel> models = mAdapter.selectedModels;
            // Uses the first selected file's parent as the source folder; handleMove only launched
            // the picker once the selection was non-empty.
            String documentPath = models.get(0).getDocumentPath();
            File file = new File(documentPath);
            String previousPath = file.getParent();
            // If the target is that same folder, nothing happens. For example, selecting
            // "/sdcard/Download/a.zip" and picking "/sdcard/Download" leaves everything in place.
            if (targetPath.equals(previousPath)) {
                return;
            }
            Log.e(TAG, "moveDocument " + models.size());
            moveDocument(models,targetPath);
        }
    }

   /**
    * Deletes each selected path through FileUtils.DeleteFolder on an io thread. It reports
    * failures by name through onError and, otherwise, finishes the action mode and shows a success
    * toast.
    */
   void deleteDocument(final ArrayList<DocumentModel> models) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                StringBuilder error = new StringBuilder();
                // Each file is handled on its own. A success removes it from both lists on the main
                // thread, and a failure adds its name to a space-separated list reported through
                // onError.
                for (DocumentModel model : models) {
                    if (FileUtils.DeleteFolder(model.getDocumentPath())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTargetFiles.remove(model);
                                mDocumentFiles.remove(model);
                                refreshData();
                            }
                        });
                        e.onNext(1);
                    } else {
                        error.append(model.getDocumentName());
                        error.append(" ");
                    }
                }
                if (error.length() > 0) {
                    // Once onError is signalled, the emitter drops the onComplete that follows, so
                    // the success path in the observer runs only when every deletion succeeded.
                    e.onError(new Throwable(error.toString()));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer value) {
                        Log.e(TAG, "onNext ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            String message = e.getMessage();
                            if (message != null) {
                                ToastManage.s(TencentFileListActivity.this,"文件 " + message + " 删除失败，可能是系统文件或其他应用文件");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Finishing the action mode here also finishes the activity through
                        // onDestroyActionMode.
                        if (null != mActionMode) {
                            mActionMode.finish();
                        }
                        ToastManage.s(TencentFileListActivity.this,"删除成功");
                        mAdapter.notifyDataSetChanged();
                        // When the last file is gone, the empty view replaces the list.
                        if (mDocumentFiles.size() == 0) {
                            vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                        }
                    }
                });
    }

   /**
    * Copies each selected file into targetPath with TestFileClass.copy, treating a return of 1 as
    * success, and deletes the sources only if no copy failed. Failure codes are turned into toasts
    * on the main thread.
    */
   void moveDocument(final ArrayList<DocumentModel> models, final String targetPath) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                StringBuilder error = new StringBuilder();
                int result = 1;
                for (DocumentModel model : models) {
                    String path = model.getDocumentPath();
                    try {
                        // Any code other than 1 is recorded along with the path and emitted at
                        // once. In onNext, -2 and 0 show the move-failed toast and -1 shows the
                        // message about moving a folder into itself or a subfolder.
                        result = TestFileClass.copy(path, targetPath);
                        if (result != 1) {
                            error.append(model.getDocumentPath());
                            error.append(" ");
                            e.onNext(result);
                        }
                    } catch (Exception ex) {
                        error.append(model.getDocumentPath());
                        error.append(" ");
                        result = -2;
                        e.onNext(-2);
                    }
                }
                // sources are removed only when every copy succeeded
                if (result == 1 && error.length() == 0) {
                    // onComplete is signalled on the first successful delete, and the emitter
                    // ignores any later calls. If no source is deleted, the observer receives
                    // neither the success toast nor the mode finish.
                    for (DocumentModel model : models) {
                        boolean isOk = FileUtils.DeleteFolder(model.getDocumentPath());
                        if (isOk) {
                            e.onComplete();
                        }
                    }
                } else {
                    // The last copy result is emitted again before onError reports the failing
                    // paths, so a failed copy can produce two toasts.
                    e.onNext(result);
                    if (error.length() > 0) {
                        e.onError(new Throwable(error.toString()));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer value) {
                        Log.e(TAG, "onNext ");
                        if (value != null) {
                            switch (value) {
                                // A thrown exception during a copy is mapped to -2 and shown with
                                // the same failure text as code 0.
                                case -2:
                                    ToastManage.s(TencentFileListActivity.this,getString(R.string.filemove_fail));
                                    break;
                                case 0:
                                    ToastManage.s(TencentFileListActivity.this,getString(R.string.filemove_fail));
                                    break;
                                case -1:
                                    ToastManage.s(TencentFileListActivity.this,"移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            String message = e.getMessage();
                            if (message != null) {
                                ToastManage.s(TencentFileListActivity.this,"文件 " + message + " 移动失败，可能是系统文件或其他应用文件");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete ");
                        if (null != mActionMode) {
                            mActionMode.finish();
                        }
                        ToastManage.s(TencentFileListActivity.this,"移动成功");
                    }
                });
    }

    /**
     * Disposes every subscription still active, so pending onNext calls no longer reach the views
     * after the activity is gone.
     */
    void cancel() {
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // isDestroy is set before the disposals, so a scan still walking directories on the io
        // thread stops at its next directory entry.
        isDestroy = true;
        cancel();
        super.onDestroy();
    }
}
