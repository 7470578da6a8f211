/*
 * Scans external storage in the background for files whose extension is in an archive list, then
 * shows them in a date-sorted list that can be filtered by name, opened in a preview screen,
 * shared, deleted or renamed. onCreate binds the views, wires the listeners and starts
 * requestData, which runs scanDocument on an io thread. Progress goes through a main-looper
 * Handler to a loading dialog, and the final result arrives through an Rx observer that fills the
 * shown list and sets isReady. mDocumentFiles holds every match, mTargetFiles backs the adapter,
 * and filter rebuilds mTargetFiles from mDocumentFiles. cancel, run from onDestroy or the dialog's
 * back key, stops the scan and drops pending UI updates.
 */
package com.tallavel.unzip.ui.unarchive;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bytedance.applog.tracker.Tracker;
import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.ArchiveFileAdapter;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.view.FancyAlertDialog;
import com.tallavel.unzip.view.LoadingDialog;
import com.tallavel.unzip.view.MoreDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own click, query-text and search-close listener. When a screen it launched returns
 * RESULT_OK, it closes itself with RESULT_OK and preview_key.
 */
public class UnarchiveFileListActivity extends MyActivity implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    // 手机根目录
    static final String ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    static final String TAG = "ArchiveFile";
    /**
     * Message codes shared by the Handler and both Rx streams. In the Handler, MSG_START carries
     * scan progress. In filter, MSG_START resets the list. MSG_COMPLETE ends a load or a filter
     * pass.
     */
    static final int MSG_START = 11;
    static final int MSG_COMPLETE = 12;
    static final int MSG_EMPTY = 13;
    // 加载进度对话框
    LoadingDialog loadingDialog;
    // 更新进度UI处理Handler
    Handler mUIHandler;

    /**
     * Created lazily on the main looper, so messages sent from the io thread update the dialog on
     * the UI thread. cancel nulls this field, so a later call builds a new Handler, but that
     * Handler's handleMessage ignores everything because isDestroy is already true.
     */
    private Handler getHandler() {
        if (mUIHandler == null) {
            mUIHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg != null && !isDestroy) {
                        Log.e(TAG, "-----back-----");
                        int cmd = msg.what;
                        if (cmd == MSG_START) {
                            // A progress message without a bundle is dropped. MSG_COMPLETE always
                            // forces the bar to 1 regardless of the last percent.
                            Bundle bundle = msg.peekData();
                            if (bundle != null) {
                                float percent = bundle.getFloat("percent", 0);
                                showLoadingDialog(percent);
                            }
                        } else if (cmd == MSG_COMPLETE) {
                            showLoadingDialog(1);
                        }
                    }
                }
            };
        }
        return mUIHandler;
    }

    /**
     * One dialog is reused. Every call re-sets its key listener, message and percent and calls
     * show, so this method both advances the progress and makes the dialog reappear after it was
     * dismissed.
     */
    void showLoadingDialog(float percent) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showCancel(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back closes the dialog and runs cancel. The scan then clears its results, and
                // the disposed subscription never delivers MSG_COMPLETE, so isReady stays false.
                // Returning true consumes the key event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    cancel();
                    // 停止所有后台任务，且不再更新UI
                    return true;
                }
                return false;
            }
        });
        loadingDialog.setLoadingMsg("载入中...");
        loadingDialog.setLoadingPercent(percent);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever made or when it is already hidden.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Child indexes of vaStatusView: 0 is the empty state, 1 is the list.
     */
    static final int EMPTY_VIEW_STATUS_ID = 0;
    static final int REAL_VIEW_STATUS_ID = 1;

    ViewAnimator vaStatusView,vaSearchStatusView;
    RecyclerView mRecyclerView;
    SearchView searchView;

    ImageView ivClose,ivSearch;
    TextView tvSearch;
    ArchiveFileAdapter mAdapter;

    /**
     * Downward offset in pixels for sliding the search text away while scrolling. It stays 100
     * until the posted measurement in initData replaces it.
     */
    int translationY = 100;

    /**
     * 查询过滤出来的数据源列表
     */
    List<DocumentModel> mFilterFiles = new ArrayList<>();

    /**
     * 目标数据源列表
     */
    List<DocumentModel> mTargetFiles = new ArrayList<>();

    /**
     * 订阅结果集合
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * 顶级跟目录的路径集合
     */
    List<File> mRootDirs = new ArrayList<>();

    /**
     * Counts the top-level storage entries the scan has reached and feeds the progress percent. It
     * is never reset, because requestData runs once per activity.
     */
    int index = 0;

    /**
     * 类型过滤器
     */

    List<String> archiveTypes = Arrays.asList("zip", "rar", "tar", "wim", "swm", "7z", "zipx", "jar", "xpi", "odt", "ods", "epub");

    /**
     * 压缩文件的数据集合
     */
    List<DocumentModel> mDocumentFiles = new ArrayList<>();

    boolean isDestroy = false;  // Activity是否销毁

    /**
     * Becomes true only after the first scan result has been applied, and gates the in-screen
     * search button.
     */
    boolean isReady = false;    // 待所有数据准备好

    /**
     * Used both for the preview screen and for the local search screen, so onActivityResult treats
     * a RESULT_OK from either one the same way.
     */
    static final int REQUEST_PREVIEW_CODE = 0xa8;  // 请求预览页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_file_list);
        initViews();
        initData();
    }

    void initViews() {
        vaStatusView = (ViewAnimator) findViewById(R.id.status_view);
        vaSearchStatusView = (ViewAnimator) findViewById(R.id.va_top_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        searchView = (SearchView) findViewById(R.id.search_view);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivSearch=(ImageView) findViewById(R.id.iv_search);
        tvSearch=(TextView)findViewById(R.id.tv_search);
    }

    void initData() {
        ivClose.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        mAdapter = new ArchiveFileAdapter(mTargetFiles);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        tvSearch.post(new Runnable() {
            @Override
            public void run() {
               // post runs after layout, so getHeight is measured by then. The pixel height plus
               // 55 is converted as if it were dips: a height of 48 at density 2 gives (48+55)*2 =
               // 206.
               int offset= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tvSearch.getHeight()+55, getResources().getDisplayMetrics());
               translationY = offset;

            }
        });

        mAdapter.setOnItemViewClickListener(new ArchiveFileAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(int position, final DocumentModel documentModel, View view) {
                navigateToPreviewActivity(documentModel);
            }

            @Override
            public void onMoreItemClick(int position, final DocumentModel model, View view) {
                moreClick(UnarchiveFileListActivity.this,model);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the search text fades back in at its place. While dragging
                // or settling, it fades out and slides down by translationY.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        tvSearch.animate().alpha(1f).translationY(0).setDuration(200).start();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        tvSearch.animate().alpha(0.f).translationY(translationY).setDuration(200).start();
                        break;
                }
            }
        });
        // This is the only call to requestData. That matters because its completion step appends
        // to mTargetFiles without clearing it first.
        requestData();
    }

    private void navigateToPreviewActivity(final DocumentModel documentModel){
        // An analytics event is sent first, then the preview starts for a result. If the class
        // cannot be resolved, a second attempt is made by component name, and anything that
        // attempt throws is swallowed, so the tap then does nothing.
        try {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("unpack_souce", "unpack");
            AnalysisUtils.onEvent("file_unpack", "解压_来源", paramMap);
            final Intent intent = new Intent(UnarchiveFileListActivity.this, PreviewActivity.class);
            intent.putExtra("filename", documentModel.getDocumentName());
            intent.putExtra("filepath", documentModel.getDocumentPath());
            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
        } catch (ActivityNotFoundException ignored) {
            try {
                tryToPreviewActivity(documentModel);
            }catch (Exception ignoreed){

            }
        }
    }

    void tryToPreviewActivity(DocumentModel documentModel){
        Intent intent=new Intent();
        // The component is built from this app's package and a class-name string rather than a
        // class literal.
        intent.setComponent(new ComponentName(UnarchiveFileListActivity.this,"com.tallavel.unzip.ui.unarchive.PreviewActivity"));
        intent.putExtra("filename", documentModel.getDocumentName());
        intent.putExtra("filepath", documentModel.getDocumentPath());
        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
    }

    /**
     * Does a full adapter refresh. Before initData creates the adapter, it is a no-op.
     */
    void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void moreClick(final Context context, final DocumentModel model) {
        if(context ==null){
            return;
        }
        if (model ==null){
            return;
        }
        final String path = model.getDocumentPath();
        final MoreDialog selfDialog = new MoreDialog(context);
        // 分享选项
        selfDialog.setYesOnclickListener(null, new MoreDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                ShareUtils.originalShareSingleFile(UnarchiveFileListActivity.this, path);
                selfDialog.dismiss();
            }
        });
        // 删除
        selfDialog.setNoOnclickListener(null, new MoreDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // 删除文件，
                final SelfAlertDialog aselfDialog = new SelfAlertDialog(UnarchiveFileListActivity.this);
                aselfDialog.setTitle("删除后不可恢复，是否删除该条目？");
                aselfDialog.setYesOnclickListener(context.getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // The delete result is not checked; the model leaves both lists either
                        // way. The adapter refreshes only when the model was among the shown rows.
                        FileUtils.DeleteFolder(path);
                        // 更新数据集合并刷新适配器。
                        if (mDocumentFiles.contains(model)) {
                            mDocumentFiles.remove(model);
                            if (mTargetFiles.contains(model)) {
                                mTargetFiles.remove(model);
                                refreshData();
                            }
                        }
                        aselfDialog.dismiss();
                    }
                });
                aselfDialog.setNoOnclickListener(context.getString(R.string.cancel), new SelfAlertDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        aselfDialog.dismiss();
                    }
                });
                aselfDialog.show();
                selfDialog.dismiss();
            }
        });
        // 重命名
        selfDialog.setRenameOnclickListener(null, new MoreDialog.onreNameOnclickListener() {
            @Override
            public void onreNameClick() {
                showRename( context,model);
                selfDialog.dismiss();
            }
        });
        selfDialog.show();
        selfDialog.setRenameView(true);

    }

    private void showRename(final Context context, final DocumentModel documentModel) {
        if(context ==null){
            return;
        }
        if (documentModel ==null){
            return;
        }
        final String path = documentModel.getDocumentPath();
        final FancyAlertDialog alert = new FancyAlertDialog(context);
        alert.setYesOnclickListener(new FancyAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(String name) {
                // A null name returns without closing the dialog. Blank or illegal names also
                // leave it open so the user can edit. Once the try block is entered, the finally
                // clause closes the dialog on every path, including the early returns.
                if (name ==null){
                    return;
                }
                if (TextUtils.isEmpty(name.trim())){
                    ToastManage.s(context,"文件名不能为空");
                    return;
                }
                // Rejects any whitespace and any of \ / : * ? " < > |. For example, "my file.zip"
                // fails because of the space and "a:b.zip" fails because of the colon. The name is
                // used exactly as typed, with no extension added.
                Pattern pattern=Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");
                Matcher matcher=pattern.matcher(name);

                if (matcher.find()){
                    ToastManage.s(context,"文件名不合法");
                    return;
                }
                try {
                    File oldFile=new File(path);     //当前文件路径
                    String parentPath=oldFile.getParent(); //文件所在的父路径
                    File newFile=new File(parentPath,name); //新的文件路径
                    // This early return still passes through finally, so the dialog closes even
                    // though nothing was renamed.
                    if (newFile.exists()){
                        ToastManage.s(context,"当前目录下已存在相同名称的文件");
                        return;
                    }
                    // If the new name drops the extension, for example "backup" instead of
                    // "backup.zip", the file is renamed, but a later scan would no longer list it.
                    boolean renamed= FileUtils.renameFile(oldFile,newFile);
                    if (renamed){
                        ToastManage.s(context,"重命名成功");
                        // The model takes the new name and path, so later actions reach the file.
                        documentModel.setDocumentName(name);
                        documentModel.setDocumentPath(newFile.getAbsolutePath());
                        refreshData();
                        return;
                    }else renamed=false;
                    if (!renamed){
                        ToastManage.s(context,"重命名失败");
                    }
                }catch (Exception e){
                    // Any exception during the path work or the rename ends with the same failure
                    // toast as a rename that returns false.
                    ToastManage.s(context,"重命名失败");
                }finally {
                    if (alert!=null&&alert.isShowing()){
                        alert.dismiss();
                    }
                }
            }
        });
        alert.setNoOnclickListener(new FancyAlertDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Records the click for analytics before the view is handled.
        Tracker.onClick(v);
        switch (v.getId()){
            case R.id.iv_close://返回
                finish();
                break;
            case R.id.iv_search://查找
                // The in-memory search is allowed only after the scan has finished. Header child 1
                // shows the search view, and setIconified(false) expands it for typing.
                if (isReady) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("unpack_find", "current");
                    AnalysisUtils.onEvent("unpack", "解压_查找", paramMap);
                    vaSearchStatusView.setDisplayedChild(1);
                    searchView.setOnQueryTextListener(this);
                    searchView.setIconified(false);
                }else{
                    ToastManage.s(UnarchiveFileListActivity.this,"数据还未加载完成，请稍后...");
                }
                break;
            case R.id.tv_search:
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("unpack_find", "local");
                AnalysisUtils.onEvent("unpack", "解压_查找", paramMap);
                // Opens the storage-wide search under the same request code, so a RESULT_OK from
                // it also closes this screen.
                startActivityForResult(new Intent(UnarchiveFileListActivity.this,LocalUnarchiveFileListActivity.class), REQUEST_PREVIEW_CODE);
                break;
        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        filter(query);//过滤
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke starts a new background filter pass. Returning true marks the change as
        // handled.
        filter(newText);//过滤
        return true;
    }

    @Override
    public boolean onClose() {
        // Swaps the header back to its normal child. Returning true tells SearchView to skip its
        // default clear-and-collapse, so the query text and the last filter result stay.
        vaSearchStatusView.setDisplayedChild(0);
        return true;
    }

    /**
     * 按照名称过滤
     *
     * @param text 文件名称
     */
    void filter(final String text) {
        // A null query is ignored. An empty query takes the branch that restores every scanned
        // document.
        if(text ==null){
            return;
        }

        // Each pass fills its own list on an io thread, which becomes mFilterFiles on the main
        // thread at MSG_COMPLETE, so overlapping passes neither share nor mix their results.
        // mTargetFiles, which the adapter shows, is changed only in onNext on the main thread:
        // cleared on MSG_START, then cleared and refilled on MSG_COMPLETE.
        final List<DocumentModel> found = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                if (TextUtils.isEmpty(text)) {
                    emitter.onNext(MSG_START);
                    found.addAll(mDocumentFiles);
                    emitter.onNext(MSG_COMPLETE);
                } else {
                    emitter.onNext(MSG_START);
                    for (DocumentModel doc : mDocumentFiles) {
                        String name = doc.getDocumentName();
                        if (name == null) continue;
                        // Matches when the whole name equals the text ignoring case, or when the
                        // name contains the text with case kept. "BACKUP.ZIP" matches
                        // "backup.zip", "Back" matches "Backup.zip", but "back" does not.
                        if (name.equalsIgnoreCase(text) || name.contains(text)) {
                            Log.e(TAG, name);
                            found.add(doc);
                        }
                    }
                    emitter.onNext(MSG_COMPLETE);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Every subscription is kept so cancel can dispose it. The list only grows, by one
                // entry per filter pass.
                if (d != null) mDisposables.add(d);
            }

            @Override
            public void onNext(Integer integer) {
                if (integer ==null){
                    return;
                }
                switch (integer) {
                    case MSG_START://开始
                        // Empties the shown rows and shows the empty state until this pass
                        // completes.
                        mTargetFiles.clear();
                        vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                        refreshData();
                        break;
                    case MSG_COMPLETE://完成
                        mFilterFiles = found;
                        mTargetFiles.clear();
                        mTargetFiles.addAll(mFilterFiles);//复制过去
                        if (mTargetFiles.size() < 1) {
                            vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                            if(mAdapter !=null){
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            vaStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                            // Only the shown copy is sorted, so mDocumentFiles keeps scan order.
                            Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
                            refreshData();
                        }
                        break;
                    case MSG_EMPTY://显示空态
                        vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                        refreshData();
                        break;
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
     * 请求数据
     */
    void requestData() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(MSG_START);
                // If listFiles returns null, for example because storage cannot be read,
                // Arrays.asList throws. The exception goes to onError, which only closes the
                // dialog, and isReady stays false.
                File[] files = new File(ROOT_DIR_PATH).listFiles();
                // The top-level entries are kept so scanDocument can recognise them and use their
                // count as the progress denominator.
                mRootDirs.addAll(Arrays.asList(files));
                scanDocument(ROOT_DIR_PATH);

                // The Handler message shows the bar at 1 first. The 500 ms sleep keeps that
                // visible before the emitter's MSG_COMPLETE closes the dialog on the main thread.
                Message msg = getHandler().obtainMessage();
                msg.what = MSG_COMPLETE;
                getHandler().sendMessage(msg);

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                emitter.onNext(MSG_COMPLETE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) mDisposables.add(d);
            }

            @Override
            public void onNext(Integer integer) {
                if (integer ==null){
                    return;
                }
                switch (integer) {
                    case MSG_START:
                        // Opens the dialog at 0 percent with the empty state behind it.
                        showLoadingDialog(0);
                        vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                        break;
                    case MSG_COMPLETE://解析完成
                        dismissLoadingDialog();
                        if (mDocumentFiles.size() < 1) {
                            vaStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
                            refreshData();
                        } else {
                            vaStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
                            // Appends the scan result to the adapter list and sorts it with the
                            // comparator from FileUtils.
                            mTargetFiles.addAll(mDocumentFiles);
                            Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
                            refreshData();
                        }
                        isReady = true;
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed scan only closes the dialog. The screen stays in its empty state and
                // the search button stays locked.
                dismissLoadingDialog();//关闭弹出对话框
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 查找指定目录下的压缩文档
     *
     * @param docPath 指定文件夹路径
     */
    void scanDocument(String docPath) {

        // After cancel sets isDestroy, every further call clears the results and returns. This
        // stops the descent; sibling files still pass through the filter, but no directory is
        // entered again.
        if (isDestroy) {
            mDocumentFiles.clear();
            return;
        }
        if(docPath ==null){
            return;
        }
        File dirDoc = new File(docPath);
        // The filter is run for its side effects. The returned array is discarded, and matches are
        // collected by accept into mDocumentFiles.
        dirDoc.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Entries whose name starts with a dot, that are hidden, or that report zero
                // length are skipped, including for the progress count.
                if (!file.getName().startsWith(".") && !file.isHidden() && file.length() > 0) {
                    // Only top-level entries match mRootDirs, so progress advances once per
                    // visible top-level entry.
                    if (mRootDirs.contains(file)) {//含有此目录
                        index++;
                        Message msg = getHandler().obtainMessage();
                        msg.what = MSG_START;
                        Bundle bundle = new Bundle();
                        // The 0.01 factors cancel, so the percent is index divided by the entry
                        // count: 5 of 20 gives 0.25. Skipped top-level entries are never counted,
                        // so the bar can stay below 1 until MSG_COMPLETE sets it.
                        float total = 0.01f * (float) mRootDirs.size();
                        bundle.putFloat("percent", (float) index * 0.01f / total);
                        bundle.putString("path", file.getAbsolutePath().replaceFirst(ROOT_DIR_PATH, ""));
                        msg.setData(bundle);
                        getHandler().sendMessage(msg);

                    }
                    // Directories whose listing is null or empty are not entered.
                    if (file.isDirectory()) {
                        String[] urs = file.list();
                        if (urs == null) return false;
                        if (urs.length <= 0) return false;
                        scanDocument(file.getAbsolutePath());
                    } else {
                        String extensionName = getFileExtensionName(file);
                        if (extensionName == null) return false;
                        // The extension comparison is case-sensitive: "A.ZIP" yields "ZIP", which
                        // is not in archiveTypes.
                        if (archiveTypes.contains(extensionName)) {
                            DocumentModel documentModel = new DocumentModel();
                            documentModel.setDocumentDateModify(file.lastModified());
                            documentModel.setDocumentSize(file.length());
                            documentModel.setDocumentName(file.getName());
                            documentModel.setDocumentPath(file.getAbsolutePath());
                            documentModel.setDocumentType(extensionName);
                            mDocumentFiles.add(documentModel);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 返回文件后缀名
     */
    static String getFileExtensionName(File file) {
        // Returns null for a null or missing file.
        if(file ==null){
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        String filePath = file.getAbsolutePath();
        // Everything after the last dot of the whole path is returned. With no dot, lastIndexOf
        // gives -1 and the whole path comes back. A dot in a folder name gives results such as
        // "b/c" for "/a.b/c".
        int index = filePath.lastIndexOf(".");
        String ext = filePath.substring(index + 1);
        return ext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for both launches share this code, so a RESULT_OK from either one is passed up
        // with preview_key and the screen closes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PREVIEW_CODE) {
            Intent intent = new Intent();
            intent.putExtra("preview_key", true);
            setResult(RESULT_OK, intent);//回传预览状态
            finish();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only the dialog is closed here. The scan keeps running, and its next progress message
        // calls show again.
        dismissLoadingDialog();
    }

    /**
     * cancel 取消所有执行的任务
     */
    void cancel() {
        // isDestroy is set first so that scanDocument and the Handler stop acting before the
        // queued messages are removed and the subscriptions disposed.
        this.isDestroy = true;
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
            mUIHandler = null;
        }
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the background work before the activity itself is torn down.
        cancel();
        super.onDestroy();
    }
}
