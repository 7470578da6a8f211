/*
 * Finds document files under external storage and lets the user filter them by type with tabs,
 * select several, and then return their paths to the calling screen, share, delete or move them.
 * onCreate wires the views and adapter, and requestData then walks the storage tree on an IO
 * thread through scanDocument. That walk fills mDocumentFiles and posts progress to a main-thread
 * handler that drives the loading dialog. When the walk ends, mTargetFiles, the list the adapter
 * shows, is filled from mDocumentFiles and selection mode starts; tab changes later refill
 * mTargetFiles from mDocumentFiles. Delete and move also run on IO threads, every subscription is
 * kept in mDisposables for cancel, and isDestroy stops the walk and handler updates after cancel.
 */
package com.tallavel.unzip.ui.archive;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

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
import com.tallavel.unzip.view.LoadingDialog;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tab position 0 is the "all" tab added in initData, and positions 1 to 6 map to
 * TAB_TITLES[position - 1].
 */
public class DocumentActivity extends MyActivity implements TabLayout.OnTabSelectedListener {

    private static final String TAG = "DocumentActivity ";

    TabLayout mTabLayout;

    ViewAnimator mStatusView;

    RecyclerView mDocumentRecyclerView;

    LinearLayout mEditTool;

    DocumentAdapter mDocumentAdapter;

    /**
     * This is the list passed to the adapter in initData. The code only clears, fills and sorts it
     * in place, followed by notifyDataSetChanged, and never assigns a new list to this field.
     */
    List<DocumentModel> mTargetFiles = new ArrayList<>();
    /**
     * Collects the subscriptions from requestData, deleteDocument and moveDocument so cancel can
     * dispose each one that is still active.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    /**
     * Holds the top-level entries of ROOT_DIR_PATH. scanDocument counts one progress step each
     * time its filter meets one of them; File equality compares paths.
     */
    List<File> mRootDirs = new ArrayList<>();
    /**
     * Counts top-level entries reached so far and is the numerator of the progress fraction sent
     * to the loading dialog.
     */
    int index = 0;
    /**
     * Holds the full walk result. It is filled on the IO thread by scanDocument, then read on the
     * main thread after MSG_COMPLETE and by the tab filters.
     */
    List<DocumentModel> mDocumentFiles = new ArrayList<>();
    /**
     * Set by cancel. scanDocument checks it on every call and the handler checks it on every
     * message, so both stop doing work afterwards.
     */
    boolean isDestroy = false;
    /**
     * Becomes true once the walk result has been applied in requestData. Until then onTabSelected
     * forces the selection back to tab 0.
     */
    boolean isReady = false;

    private static final int MOVE_DOCUMENT_REQUEST_CODE = 101;
    /**
     * Computed once when the class is loaded. It is the walk root and also the prefix stripped
     * from progress paths; replaceFirst treats it as a regular expression.
     */
    static final String ROOT_DIR_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();

    static final int REAL_VIEW_STATUS_ID = 1; // mStatusView 按下标取View ，正常显示内容
    static final int EMPTY_VIEW_STATUS_ID = 0; // 空内容页

    /**
     * One callback is shared by every startSupportActionMode call: long press, the more button,
     * the edit icon and the end of the walk. onCreateActionMode stores the mode so later code can
     * end it.
     */
    MultiSelectActionModeCallBack mCallBack = new MultiSelectActionModeCallBack() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            super.onCreateActionMode(mode, menu);
            menu.add(0, 0, 0, "压缩");
            mActionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The title resets to zero each time the mode is prepared; onCheckedChangeTitle
            // updates it as the adapter's selection changes. The edit tool bar is shown here and
            // is never hidden again in this class.
            mode.setTitle("已选择  " + 0);
            mEditTool.setVisibility(View.VISIBLE);
            return super.onPrepareActionMode(mode, menu);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            super.onDestroyActionMode(mode);
            // Ending the action mode closes the activity. So every mActionMode.finish() call, in
            // unSelected, cancel and the delete and move completions, also finishes the activity.
            finish();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only the single menu item added in onCreateActionMode, id 0, is handled, and it runs
            // the same path as the ll_compress button.
            switch (item.getItemId()) {
                case 0:
                    handleCompress();
                    break;
            }
            return false;
        }
    };

    /**
     * Created lazily by getHandler on the main looper. cancel clears pending messages and sets
     * this back to null.
     */
    Handler mUIHandler;

    /**
     * Each entry is a tab label and, through filterType, the type filter for that tab. Every entry
     * also appears in DOCUMENT_TYPES, which filterType requires.
     */
    static final String[] TAB_TITLES = new String[]{"pdf", "ppt", "doc", "xls", "txt", "html"};
    /**
     * scanDocument keeps a file only when its extension equals one of these nine entries, compared
     * ignoring case.
     */
    static final String[] DOCUMENT_TYPES = new String[]{"pdf", "pptx", "ppt", "docx", "doc", "xlsx", "xls", "txt", "html"};

    /**
     * These two codes serve both as Handler message codes from the scan thread and as the values
     * requestData's Observable emits to its main-thread observer.
     */
    static final int MSG_START = 11;
    static final int MSG_COMPLETE = 12;

    /**
     * Called from the IO thread during the walk and on the main thread otherwise. Messages are
     * always handled on the main looper because the handler is built with Looper.getMainLooper().
     */
    private Handler getHandler() {

        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // After cancel, messages that are already queued or arrive late are dropped,
                    // so the dialog does not reappear.
                    if (msg == null || isDestroy) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_START:
                            // peekData returns null when the message carries no data bundle, and
                            // in that case nothing is updated.
                            Bundle bundle = msg.peekData();
                            if (bundle != null) {
                                float percent = bundle.getFloat("percent", 0);
                                showLoadingDialog(percent);
                            }
                            break;
                        case MSG_COMPLETE:
                            // Sets the bar to full (1) straight away, while requestData keeps the
                            // walk thread asleep for 500 ms before it sends the completion that
                            // dismisses the dialog.
                            showLoadingDialog(1);
                            break;
                    }
                }
            };
        }
        return mUIHandler;
    }

    LoadingDialog loadingDialog;

    /**
     * One dialog instance is reused, and this method runs for every progress message. Each call
     * re-registers both listeners and calls show again with the new fraction between 0 and 1. The
     * back key and the dialog's cancel action both dismiss the dialog and call cancel.
     */
    void showLoadingDialog(float percent) {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(DocumentActivity.this);
        }
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    cancel();
                    return true;
                }
                return false;
            }
        });
        loadingDialog.showCancel(true);
        loadingDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                dismissLoadingDialog();
                cancel();
            }
        });
        loadingDialog.setLoadingMsg("载入中...");
        loadingDialog.setLoadingPercent(percent);
        loadingDialog.show();
    }

    /**
     * Checks isShowing first, so it can be called repeatedly, as it is from onStop, the completion
     * branch and the error branch.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    ActionMode mActionMode;

    /**
     * Ending the action mode here also finishes the activity through onDestroyActionMode, and the
     * adapter is then told to redraw.
     */
    void unSelected() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        if (mDocumentAdapter != null) {
            mDocumentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initViews();
        initData();
    }

    private void initViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mStatusView = (ViewAnimator) findViewById(R.id.status_view);
        mDocumentRecyclerView = (RecyclerView) findViewById(R.id.document_recycler_view);
        mEditTool = (LinearLayout) findViewById(R.id.document_edit_tool);
    }

    private void initData() {
        mDocumentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDocumentRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        mDocumentRecyclerView.addItemDecoration(decoration);
        mDocumentAdapter = new DocumentAdapter(this, mTargetFiles);
        mDocumentRecyclerView.setAdapter(mDocumentAdapter);
        // The "all" tab is added already selected. Its position 0 is why onTabSelected subtracts
        // one before indexing TAB_TITLES.
        mTabLayout.addTab(mTabLayout.newTab().setText("所有"),true);
        for (String item : TAB_TITLES
        ) {
            mTabLayout.addTab(mTabLayout.newTab().setText(item));
        }
        // The listener is registered only after all tabs exist, so selecting the first tab while
        // adding them does not reach onTabSelected.
        mTabLayout.addOnTabSelectedListener(this);

        mDocumentAdapter.setOnItemViewClickListener(new DocumentAdapter.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(View view, String path) {
                //文档单击事件
                if (path != null) {
                    // A single tap only shows the file's path as a toast and does not open the
                    // file.
                    ToastManage.s(DocumentActivity.this, path);
                }
            }

            // A long press starts the action mode without calling startEdit, unlike onMoreClick
            // and the iv_edit button.
            @Override
            public void onItemViewLongClick(View view, int position) {
                //文档长按事件
                startSupportActionMode(mCallBack);
            }

            @Override
            public void onMoreClick(View view, String path) {
                //文档更多事件
                startSupportActionMode(mCallBack);
                if (mDocumentAdapter != null) {
                    mDocumentAdapter.startEdit();
                }
            }

            // Keeps the action-mode title in step with the adapter's selection count; it does
            // nothing when no mode is active.
            @Override
            public void onCheckedChangeTitle(int selected) {
                if (mActionMode != null) {
                    mActionMode.setTitle("已选择  " + selected);
                }
            }
        });

        requestData();

    }

    /**
     * Runs the walk on an IO thread and reports back on the main thread. It first emits MSG_START,
     * which shows the empty page and the dialog at 0. It then collects the root entries, walks the
     * tree and posts the full-bar message. After a 500 ms sleep it emits MSG_COMPLETE, which
     * applies the result. If an exception escapes subscribe, RxJava delivers it to onError.
     */
    void requestData() {
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(MSG_START);
                        File[] rootFiles = new File(ROOT_DIR_PATH).listFiles();
                        // mRootDirs must be filled before scanDocument runs, because the filter
                        // computes progress as index divided by mRootDirs.size().
                        mRootDirs.addAll(Arrays.asList(rootFiles));
                        scanDocument(ROOT_DIR_PATH);

                        // This message goes directly through the handler, not through the
                        // Observable, so the bar is full during the 500 ms sleep that follows.
                        Message message = getHandler().obtainMessage();
                        message.what = MSG_COMPLETE;
                        getHandler().sendMessage(message);

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        e.onNext(MSG_COMPLETE);
                        e.onComplete();

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that cancel can dispose it, which stops delivery of the
                        // remaining emissions to this observer.
                        if (d != null)
                            mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Integer value) {
                        if (value != null) {
                            switch (value) {
                                case MSG_START:
                                    mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                                    showLoadingDialog(0);
                                    break;
                                case MSG_COMPLETE:
                                    dismissLoadingDialog();
                                    // An empty walk leaves the empty page up and does not start
                                    // selection mode.
                                    if (mDocumentFiles.size() < 1) {
                                        mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                                        if (mDocumentAdapter != null) {
                                            mDocumentAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        mStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                                        // The first load shows everything sorted by
                                        // FileUtils.comparatorWithDocumentDate and enters
                                        // selection mode straight away, with startEdit, without
                                        // any user action.
                                        mTargetFiles.addAll(mDocumentFiles);
                                        Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
                                        startSupportActionMode(mCallBack);
                                        if (mDocumentAdapter != null) {
                                            mDocumentAdapter.startEdit();
                                        }
                                    }
                                    // Set in both branches, so the tabs are unlocked even when
                                    // nothing was found.
                                    isReady = true;
                                    break;
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The recursion happens inside the FileFilter given to listFiles. The array listFiles returns
     * is not used; documents are collected only by the filter adding them to mDocumentFiles.
     */
    void scanDocument(String path) {
        // Checked once per directory visited. After cancel, the next directory reached clears all
        // results found so far and stops descending.
        if (isDestroy) {
            mDocumentFiles.clear();
            return;
        }
        if (path == null) {
            return;
        }
        File rootFile = new File(path);
        rootFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The length test applies to directories as well as files, so any entry reporting
                // length 0 is skipped without being descended into.
                if (file.getName().startsWith(".") || file.isHidden() || file.length() <= 0) {
                    return false;
                }
                // Only top-level entries can match. Example: the 10th of 40 root entries gives (10
                // × 0.01) / (40 × 0.01) = 0.25, because the two 0.01 factors cancel.
                if (mRootDirs.contains(file)) {
                    index++;
                    Message message = getHandler().obtainMessage();
                    message.what = MSG_START;
                    Bundle bundle = new Bundle();
                    bundle.putFloat("percent", (index * 0.01f) / ((mRootDirs.size() * 0.01f)));
                    // The "path" value is stored in the bundle, but the handler reads only
                    // "percent".
                    String msg = file.getAbsolutePath().replaceFirst(ROOT_DIR_PATH, "");
                    bundle.putString("path", msg);
                    message.setData(bundle);
                    getHandler().sendMessage(message);
                }
                // A directory is walked only when list() returns a non-empty array. Returning
                // false keeps directories out of the result either way.
                if (file.isDirectory()) {
                    if (file.list() != null && file.list().length > 0)
                        scanDocument(file.getAbsolutePath());
                    return false;
                }
                String fileExtensionName = getFileExtensionName(file);
                if (fileExtensionName != null && (
                        fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[0])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[1])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[2])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[3])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[4])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[5])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[6])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[7])
                                || fileExtensionName.equalsIgnoreCase(DOCUMENT_TYPES[8])
                )) {
                    // The extension is stored exactly as found, so "PDF" stays upper case.
                    // filterType compares it ignoring case for equality.
                    DocumentModel documentModel = new DocumentModel();
                    documentModel.setDocumentDateModify(file.lastModified());
                    documentModel.setDocumentSize(file.length());
                    documentModel.setDocumentName(file.getName());
                    documentModel.setDocumentPath(file.getAbsolutePath());
                    documentModel.setDocumentType(fileExtensionName);
                    mDocumentFiles.add(documentModel);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Returns the text after the last '.' of the absolute path, and null for a null or missing
     * file. Example: "/a/report.final.docx" gives "docx". With no dot, lastIndexOf returns -1 and
     * the whole path comes back, which matches no type.
     */
    static String getFileExtensionName(File file) {
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            String path = file.getAbsolutePath();
            return path.substring(path.lastIndexOf(".") + 1);
        }
        return null;
    }

    void deleteDocument(ArrayList<DocumentModel> models) {

        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) {

                        StringBuilder sb = new StringBuilder();

                        // models is the adapter's selectedModels list passed in by handleDelete,
                        // and this loop reads it on the IO thread.
                        for (DocumentModel item : models
                        ) {
                            boolean isDeleted = FileUtils.DeleteFolder(item.getDocumentPath());
                            if (isDeleted) {
                                // Only items whose file was removed leave both lists, on the main
                                // thread. Failed ones stay, and their names go into the error
                                // message.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTargetFiles.remove(item);
                                        mDocumentFiles.remove(item);
                                        mDocumentAdapter.notifyDataSetChanged();
                                    }
                                });
                                // Each success emits 1, which onNext only logs. The real list
                                // updates are the posted runnables above.
                                e.onNext(1);
                            } else {
                                sb.append(item.getDocumentName());
                                sb.append(" ");
                            }
                        }
                        if (sb.length() > 0) {
                            // In RxJava 2 the first terminal event ends the stream, so after
                            // onError the following onComplete is dropped. The success toast only
                            // shows when every item was deleted.
                            e.onError(new Throwable(sb.toString()));
                        }
                        e.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null)
                            mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Integer value) {
                        Log.e(TAG, "onNext ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure toast lists the names that could not be deleted. The action
                        // mode is not ended here, so the activity stays open.
                        if (e != null) {
                            String message = e.getMessage();
                            if (message != null) {
                                ToastManage.s(DocumentActivity.this, "文件 " + message + " 删除失败，可能是系统文件或其他应用文件");
                            }
                        }
                    }

                    // Ending the action mode here finishes the activity through
                    // onDestroyActionMode. The toast and the empty-page check then run as it
                    // closes.
                    @Override
                    public void onComplete() {
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        ToastManage.s(DocumentActivity.this, "删除成功");
                        mDocumentAdapter.notifyDataSetChanged();
                        if (mDocumentFiles.size() == 0) {
                            mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                        }
                    }
                });
    }

    /**
     * Copies each selected file to target with TestFileClass.copy, where a return of 1 counts as
     * success. Any other value, or an exception mapped to -2, records the path and emits the value
     * for a toast. result holds the last item's value. Sources are deleted only when every copy
     * succeeded; otherwise the error path runs.
     */
    void moveDocument(ArrayList<DocumentModel> models, String target) {

        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) {

                        StringBuilder sb = new StringBuilder();
                        int result = 1;

                        for (DocumentModel item : models
                        ) {
                            String source = item.getDocumentPath();
                            try {
                                result = TestFileClass.copy(source, target);
                                if (result != 1) {
                                    sb.append(item.getDocumentPath());
                                    sb.append(" ");
                                    e.onNext(result);
                                }
                            } catch (Exception ex) {
                                result = -2;
                                sb.append(item.getDocumentPath());
                                sb.append(" ");
                                e.onNext(result);
                            }
                        }
                        // Sources are deleted only when every copy returned 1. onComplete is sent on
                        // the first successful delete, and RxJava ignores the repeats.
                        if (result == 1 && sb.length() == 0) {
                            for (DocumentModel item : models
                            ) {
                                boolean isDeleted = FileUtils.DeleteFolder(item.getDocumentPath());
                                if (isDeleted) {
                                    e.onComplete();
                                }
                            }
                        } else {
                            e.onNext(result);
                            if (sb.length() > 0) {
                                e.onError(new Throwable(sb.toString()));
                            }
                        }

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null)
                            mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Integer value) {
                        Log.e(TAG, "onNext ");
                        if (value != null) {
                            switch (value) {
                                case -1:
                                    ToastManage.s(DocumentActivity.this, "移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
                                    break;
                                case 0:
                                    ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
                                    break;
                                case -2:
                                    ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            String message = e.getMessage();
                            if (message != null) {
                                ToastManage.s(DocumentActivity.this, "文件 " + message + " 移动失败，可能是系统文件或其他应用文件");
                            }
                        }
                    }

                    // Ending the action mode here also finishes the activity through
                    // onDestroyActionMode.
                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete ");
                        if (mActionMode != null) {
                            mActionMode.finish();
                        }
                        ToastManage.s(DocumentActivity.this, "移动成功");

                    }
                });
    }

    /**
     * Dispatches the toolbar and edit-bar buttons by view id. iv_edit does the same as the
     * adapter's more button: it starts the action mode and then startEdit.
     */
    public void onDocumentClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_edit:
                startSupportActionMode(mCallBack);
                if (mDocumentAdapter != null) {
                    mDocumentAdapter.startEdit();
                }
                break;
            case R.id.ll_compress:
                handleCompress();
                break;
            case R.id.ll_share:
                handleShare();
                break;
            case R.id.ll_delete:
                handleDelete();
                break;
            case R.id.ll_move:
                handleMove();
                break;
        }
    }

    /**
     * Needs at least one selected item. The adapter's selectedModels list is handed to
     * deleteDocument only after the user confirms. The size only chooses the wording, for example
     * 3 selected puts "3" into the prompt.
     */
    private void handleDelete() {
        if (mDocumentAdapter == null) {
            return;
        }
        final ArrayList<DocumentModel> models = mDocumentAdapter.selectedModels;
        int size = models.size();
        if (size < 1) {
            ToastManage.s(DocumentActivity.this, getString(R.string.toast_selfile));
            return;
        }
        String msg;
        if (size == 1) {
            msg = "删除后不可恢复，是否删除该条目？";
        } else {
            msg = "删除后不可恢复，是否删除这" + size + "个条目？";
        }
        Log.e(TAG, "handleDelete size " + mDocumentFiles.size());
        SelfAlertDialog selfDialog = new SelfAlertDialog(this);
        selfDialog.setTitle(msg);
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
     * Returns the selected paths to the calling screen under "select_documents" with RESULT_OK,
     * then finishes. It is reached from action item 0 and from ll_compress.
     */
    private void handleCompress() {
        if (mDocumentAdapter == null) {
            return;
        }
        final ArrayList<DocumentModel> list = mDocumentAdapter.selectedModels;
        int size = list.size();
        Log.e(TAG, "handleCompress size " + size);
        if (size < 1) {
            ToastManage.s(DocumentActivity.this, getString(R.string.toast_selfile));
            return;
        }

        ArrayList<String> lis = new ArrayList<>();
        for (DocumentModel item : list
        ) {
            lis.add(item.getDocumentPath());
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("select_documents", lis);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Collects the selected paths in selection order and hands them to ShareUtils.shareFiles;
     * nothing is shared when nothing is selected.
     */
    private void handleShare() {
        if (mDocumentAdapter == null) {
            return;
        }
        ArrayList<DocumentModel> list = mDocumentAdapter.selectedModels;
        if (list.size() < 1) {
            ToastManage.s(DocumentActivity.this, getString(R.string.toast_selfile));
            return;
        }
        ArrayList<String> lis = new ArrayList<>();
        for (DocumentModel item : list
        ) {
            lis.add(item.getDocumentPath());
        }
        ShareUtils.shareFiles(this, lis);

    }


    /**
     * Only checks that something is selected and opens the folder picker. The selection is read
     * again in onActivityResult when the picker returns.
     */
    private void handleMove() {
        if (mDocumentAdapter == null) {
            return;
        }
        final ArrayList<DocumentModel> list = mDocumentAdapter.selectedModels;
        int size = list.size();
        if (size < 1) {
            ToastManage.s(DocumentActivity.this, getString(R.string.toast_selfile));
            return;
        }
        Intent intent = new Intent(this, SelMoveFileActivity.class);
        startActivityForResult(intent, MOVE_DOCUMENT_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //选择移动目录
            case MOVE_DOCUMENT_REQUEST_CODE:
                //文档移动到指定文件夹
                if (resultCode == RESULT_OK) {
                    // A missing or empty "selpath" only shows the failure toast and moves nothing.
                    String selectPath = data.getStringExtra("selpath");
                    if (selectPath == null || selectPath.isEmpty() || selectPath.equals("")) {
                        ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
                    } else {
                        if (mDocumentAdapter == null) {
                            return;
                        }
                        ArrayList<DocumentModel> models = mDocumentAdapter.selectedModels;
                        // Only the first selected item's folder is compared. Example: if it sits
                        // in /sdcard/a and the picked folder is /sdcard/a, nothing moves, even
                        // when other selected items live elsewhere.
                        String targetPath = models.get(0).getDocumentPath();
                        File file = new File(targetPath);
                        String parentPath = file.getParent();
                        if (selectPath.equals(parentPath)) {
                            //选择移动的目录与源文件的目录一样的话，就不移动
                            return;
                        }
                        Log.e(TAG, "moveDocument " + models.size());
                        moveDocument(models, selectPath);
                    }

                }
                break;
            default:
                break;

        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (!isReady) {
            mTabLayout.getTabAt(0).select();
            return;
        }
        Log.e(TAG, "onTabSelected " + tab.getText().toString());
        int position = tab.getPosition();
        if (position == 0) {
            mTargetFiles.clear();
            mTargetFiles.addAll(mDocumentFiles);
            if (mTargetFiles.size() < 1) {
                mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                if (mDocumentAdapter != null) {
                    mDocumentAdapter.notifyDataSetChanged();
                }
            } else {
                mStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                mDocumentAdapter.notifyDataSetChanged();
            }
            Log.e(TAG, "onTabSelected " + mDocumentFiles.size());

            return;
        }
        // Example: position 3 reads TAB_TITLES[2], "doc".
        filterType(TAB_TITLES[position -1]);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.e(TAG, "onTabUnselected " + tab.getText().toString());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.e(TAG, "onTabReselected " + tab.getText().toString());
    }

    /**
     * Rebuilds mTargetFiles from the full result for one tab and sorts the matches by date. A type
     * matches when it equals the filter ignoring case or contains it, so "ppt" also keeps "pptx"
     * and "doc" also keeps "docx".
     */
    void filterType(String documentType) {
        if (documentType == null) {
            return;
        }
        // Rejects any value not in DOCUMENT_TYPES, comparing case-sensitively, and leaves the
        // current list unchanged.
        if (!Arrays.asList(DOCUMENT_TYPES).contains(documentType)) {
            return;
        }
        mTargetFiles.clear();
        for (DocumentModel model : mDocumentFiles
        ) {
            String type = model.getDocumentType();
            Log.e(TAG, "subscribe 2 " + type);
            if (type != null && (type.equalsIgnoreCase(documentType) || type.contains(documentType))) {
                mTargetFiles.add(model);
            }
        }
        if (mTargetFiles.size() < 1) {
            mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
            if (mDocumentAdapter != null) {
                mDocumentAdapter.notifyDataSetChanged();
            }
        } else {
            mStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
            Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
            if (mDocumentAdapter != null) {
                mDocumentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissLoadingDialog();
    }

    /**
     * Reached from onDestroy and from both dialog cancel paths. The flag is set first so the walk
     * and the handler stop, and ending the action mode also finishes the activity. Pending handler
     * messages are then dropped and the handler released, and every subscription still active is
     * disposed.
     */
    void cancel() {
        isDestroy = true;
        if (mActionMode != null) {
            mActionMode.finish();
        }
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        for (Disposable disposable : mDisposables
        ) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        cancel();
        super.onDestroy();

    }

}
