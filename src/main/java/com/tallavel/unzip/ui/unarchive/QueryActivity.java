/*
 * Searches a root folder for files whose names contain the typed text, lists them, and lets the
 * user act on the selection. In single-choice mode one file is opened in PreviewActivity for
 * extraction; in multiple-choice mode the selection goes to SelCompressTypeActivity and, once that
 * returns, is compressed. Searches, deletes and compression run on RxJava io threads and hand
 * results to the main thread, with every subscription kept in mDisposables so onDestroy can
 * dispose them. Compression copies the chosen paths into a temp folder and archives it with a
 * 7-Zip command, a RAR helper or password-protected zip4j. Meanwhile a second stream polls the
 * output file's size to drive the loading dialog, sharing outputPath, ret and two status flags
 * with the archive code.
 */
package com.tallavel.unzip.ui.unarchive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.wm.common.ad.rewardvideo.RewardVideoAdapter;
import com.wm.common.user.UserManager;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.MultipleChoiceAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.dialog.RewardDialog;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.ui.archive.SelCompressTypeActivity;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.ProgressHUD;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.utils.AnalysisUtils;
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
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * 搜索文件界面
 */
public class QueryActivity extends MyActivity implements SearchView.OnQueryTextListener {
    /**
     * Prefix used for every log line of this activity.
     */
    private static final String TAG = "QueryActivity--";

    /**
     * Evaluated once when the class is loaded: the absolute path of the external storage root,
     * used when no query path is passed in.
     */
    static final String DEFAULT_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Root of every search; replaced in initViews by the KEY_QUERY_PATH extra when that extra is
     * present.
     */
    String ROOT_DIR = DEFAULT_ROOT_DIR;

    /**
     * Intent extra giving the folder to search instead of the storage root.
     */
    public static final String KEY_QUERY_PATH = "query_path";

    /**
     * Intent extra holding a ListView choice mode; single selects extraction, any other value
     * selects compression.
     */
    public static final String KEY_CHOICE_MODE = "choice_mode";

    SearchView mSearchView;

    ListView mListView;

    /**
     * Built over the mTargetFiles list instance, so that list must be changed in place (clear,
     * addAll, remove) and never reassigned, or the adapter would keep showing the old list.
     */
    MultipleChoiceAdapter mAdapter;

    TextView mDoNext;

    View loadingView, emptyView;

    LoadingDialog loadingDialog;

    /**
     * Set in onDestroy and read by the io-thread scans and the progress poll loop so they stop
     * early.
     */
    boolean isDestroy = false;

    /**
     * Points at the result list of the last completed search pass; replaced whole rather than
     * refilled.
     */
    List<DocumentModel> mFiles = new ArrayList<>();

    /**
     * The list shown by the adapter; list positions from the ListView index into it.
     */
    List<DocumentModel> mTargetFiles = new ArrayList<>();

    /**
     * Rebuilt before each action by clearing it and calling a choose method. It is also read on io
     * threads by calculateProgress and doArchive after the format screen returns.
     */
    ArrayList<DocumentModel> mSelectedFiles = new ArrayList<>();

    /**
     * MSG_PROGRESS and MSG_EXISTS travel through mUIHandler. MSG_START, MSG_FINISHED and MSG_EMPTY
     * are emitted as values in the Rx streams, so doArchive's observer must tell MSG_START apart
     * from archive result codes.
     */
    static final int MSG_PROGRESS = 123, MSG_EXISTS = 124, MSG_FINISHED = 1001,
            MSG_START = 1002, MSG_EMPTY = 1003;


    /***
     * 选择模式
     * 1 单选
     * 2 多选
     */
    int choiceMode = ListView.CHOICE_MODE_SINGLE;

    /**
     * True only when the user is not VIP and the stored reward count is below 2; recomputed by
     * refreshPreloadAdConfig.
     */
    private boolean hasVideoAd = false;

    /**
     * Bound to the main looper so the io-thread copy loop in doArchive can post progress; messages
     * that arrive after the activity starts finishing are dropped.
     */
    Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_EXISTS:
                    ToastManage.s(QueryActivity.this, getResources().getString(R.string.toast_filehas));
                    break;
                case MSG_PROGRESS:
                    // Progress only updates a dialog that is already showing; it never opens one.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        Bundle bundle = msg.peekData();
                        if (bundle != null) {
                            // A message without a percent entry shows 0.
                            float percent = bundle.getFloat("percent", 0.0f);
                            loadingDialog.setLoadingMsg("压缩准备中...");
                            loadingDialog.setLoadingPercent(percent);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        // The ad flag is computed from stored counters before any view is set up.
        refreshPreloadAdConfig();
        initViews();
    }


    private void initViews() {
        mDoNext = findViewById(R.id.tv_handle);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        mSearchView = findViewById(R.id.search_view);
        mListView = findViewById(R.id.list_view);
        mAdapter = new MultipleChoiceAdapter(this, mTargetFiles);
        mListView.setAdapter(mAdapter);
        mSearchView.setOnQueryTextListener(this);
        // Expands the search field at once so the user can type without tapping it first.
        mSearchView.setIconified(false);
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to single choice, which sets the button to extraction; any other mode gets
            // the compression label and action.
            choiceMode = intent.getIntExtra(KEY_CHOICE_MODE, ListView.CHOICE_MODE_SINGLE);
            String filePath = intent.getStringExtra(KEY_QUERY_PATH);
            if (filePath != null) {
                ROOT_DIR = filePath;
            }
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                mDoNext.setText("解压");
            } else {
                mDoNext.setText("压缩");
            }
            mListView.setChoiceMode(choiceMode);
        } else {
            // Fallback when there is no intent: single choice, but the button carries the
            // compression label.
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mDoNext.setText("压缩");
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting runs the same scan as typing.
        query(query);
        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change starts a new full scan. Passes are not cancelled by later ones, so
        // whichever pass completes last decides the list.
        query(newText);
        return true;
    }



    /**
     * Scans ROOT_DIR on an io thread for names containing filter and shows the matches; a null
     * filter does nothing.
     */
    void query(final String filter) {
        if (filter == null) {
            return;
        }
        // Each pass collects into its own list, so passes running at the same time never share a
        // result list.
        final List<DocumentModel> found = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // For an empty filter the stream emits only MSG_EMPTY and never completes, so the
                // list is cleared in onNext instead of onComplete.
                if (TextUtils.isEmpty(filter)) {
                    emitter.onNext(MSG_EMPTY);
                } else {
                    emitter.onNext(MSG_START);
                    // Runs on the io thread and only appends to this pass's own list, which
                    // becomes mFiles and the adapter's list mTargetFiles in onComplete on the
                    // main thread.
                    scanDocument(ROOT_DIR, filter, found);
                    emitter.onNext(MSG_FINISHED);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            // Kept so cancelAll can dispose the pass when the activity is
                            // destroyed.
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer == null) {
                            return;
                        }
                        switch (integer) {
                            case MSG_START:
                                emptyView.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                                break;
                            case MSG_EMPTY:
                                // Clearing both lists and the checked positions leaves a blank
                                // list. The empty view is hidden so a blank query shows no
                                // "nothing found" state.
                                mFiles.clear();
                                mTargetFiles.clear();
                                mListView.clearChoices();
                                mAdapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                                break;
                            case MSG_FINISHED:
                                // Hides the spinner before onComplete swaps in the results.
                                loadingView.setVisibility(View.GONE);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // mFiles takes this pass's list; mTargetFiles is refilled in place because
                        // the adapter holds that instance.
                        mFiles = found;
                        mTargetFiles.clear();
                        mTargetFiles.addAll(mFiles);
                        // Old checked positions would point at the wrong rows of the new list, so
                        // they are cleared.
                        mListView.clearChoices();
                        mAdapter.notifyDataSetChanged();
                        // The empty view appears only when a finished search found nothing.
                        if (mFiles.size() < 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Walks path depth-first and adds every matching regular file to found. Matching is a
     * case-sensitive String.contains on the name: target "doc" matches "mydoc.zip" but not
     * "MyDoc.zip". Names starting with a dot and hidden entries are skipped, and so is any entry
     * whose length() is 0, directories included.
     */
    void scanDocument(final String path, final String target, final List<DocumentModel> found) {
        // Each recursive call checks this, so destroying the activity empties the results and ends
        // the walk at the next folder.
        if (isDestroy) {
            found.clear();
            return;
        }
        if (path == null || target == null) {
            return;
        }
        // The array returned by listFiles is ignored. Matches are collected into found from
        // inside the filter, and directories are recursed into there and then rejected.
        new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                String pathName = pathname.getName();
                if (pathName.startsWith(".") || pathname.isHidden()) {
                    return false;
                }
                if (pathname.length() > 0) {
                    if (pathname.isDirectory()) {
                        // list() gives null for a folder that cannot be read; such folders and
                        // empty folders are not entered.
                        String[] tmp = pathname.list();
                        if (tmp == null) {
                            return false;
                        }
                        if (tmp.length <= 0) {
                            return false;
                        }
                        // Recurses into the subfolder and then rejects it, so folders never become
                        // results themselves.
                        scanDocument(pathname.getAbsolutePath(), target, found);
                        return false;
                    }
                    String fileName = pathname.getName();
                    if (fileName == null) {
                        return false;
                    }
                    if (!fileName.contains(target)) {
                        return false;
                    }
                    // Fills a DocumentModel with modified time, size, name and absolute path,
                    // which the list and the later actions read.
                    DocumentModel documentModel = new DocumentModel();
                    documentModel.setDocumentDateModify(pathname.lastModified());
                    documentModel.setDocumentSize(pathname.length());
                    documentModel.setDocumentName(pathname.getName());
                    documentModel.setDocumentPath(pathname.getAbsolutePath());
                    found.add(documentModel);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Acts by view id: back finishes, more opens the popup menu, and the action button extracts or
     * compresses according to choiceMode.
     */
    public void onSearchClick(final View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more) {
            showMoreOperation(view);
        } else if (id == R.id.tv_handle) {
            if (mListView == null) {
                return;
            }
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                toUnarchive();
            } else {
                toArchive();
            }
        }
    }

    /**
     * Matched in onActivityResult to route an OK result to doUnarchive.
     */
    static final int UNARCHIVE_REQUEST_CODE = 100;

    /**
     * Sends the checked file's name and path to PreviewActivity. If nothing is checked, it shows
     * the select-a-file toast instead.
     */
    void toUnarchive() {

        mSelectedFiles.clear();
        chooseSingleSelect();
        if (mSelectedFiles.size() < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
            return;
        }
        DocumentModel documentModel = mSelectedFiles.get(0);


        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("filename", documentModel.getDocumentName());
        intent.putExtra("filepath", documentModel.getDocumentPath());
        startActivityForResult(intent, UNARCHIVE_REQUEST_CODE);

    }

    /**
     * Matched in onActivityResult to read the archive name, type and password.
     */
    static final int ARCHIVE_REQUEST_CODE = 101;

    /**
     * Only the first selected path is passed on, as "key_compress_name". The full selection stays
     * in mSelectedFiles, where doArchive reads it once the format screen returns OK.
     */
    void toArchive() {
        mSelectedFiles.clear();
        chooseMultipleSelect();
        if (mSelectedFiles.size() < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
            return;
        }
        Intent intent = new Intent(this, SelCompressTypeActivity.class);
        intent.putExtra("key_compress_name", mSelectedFiles.get(0).getDocumentPath());
        startActivityForResult(intent, ARCHIVE_REQUEST_CODE);
    }

    /**
     * getCheckedItemPosition gives ListView.INVALID_POSITION (-1) when no row is checked, which
     * checkValidPosition rejects.
     */
    void chooseSingleSelect() {
        int checkedPosition = mListView.getCheckedItemPosition();
        if (!checkValidPosition(checkedPosition)) {
            return;
        }
        DocumentModel documentModel = mTargetFiles.get(checkedPosition);
        if (documentModel == null) {
            return;
        }
        mSelectedFiles.add(documentModel);
    }

    void chooseMultipleSelect() {
        // The array keeps every position that was ever toggled, with false for rows unchecked
        // again.
        SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
        if (sparseBooleanArray == null) {
            return;
        }
        int length = sparseBooleanArray.size();
        if (length <= 0) {
            return;
        }

        for (int i = 0; i < length; i++) {
            int position = sparseBooleanArray.keyAt(i);
            // Example: check rows 0 and 3, then uncheck 0; the array holds {0:false, 3:true} and
            // only row 3 is added.
            if (!sparseBooleanArray.get(position)) {
                continue;
            }
            DocumentModel documentModel = mTargetFiles.get(position);
            mSelectedFiles.add(documentModel);
        }
    }

    /**
     * Accepts 0 to size - 1 of mTargetFiles; -1 and positions left over from an older, longer list
     * both fail.
     */
    boolean checkValidPosition(int position) {
        if (position >= mTargetFiles.size()) {
            return false;
        }
        return position >= 0;
    }

    /***
     *
     * @param view 弹出位置的父view
     */
    void showMoreOperation(final View view) {
        // The menu is anchored to the tapped view.
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.query_menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mListView == null) {
                    return true;
                }
                // The selection is built the same way as for the action button, according to
                // choiceMode.
                if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                    mSelectedFiles.clear();
                    chooseSingleSelect();
                } else {
                    mSelectedFiles.clear();
                    chooseMultipleSelect();
                }
                if (mSelectedFiles.size() < 1) {
                    ToastManage.s(QueryActivity.this, getString(R.string.toast_selfile));
                    // Returning false leaves the event unhandled when nothing is selected.
                    return false;
                }
                // Share needs plain paths, while delete keeps the models so it can remove them
                // from the shown list.
                List<String> mTmpFiles = new ArrayList<>();
                for (DocumentModel documentModel : mSelectedFiles) {
                    mTmpFiles.add(documentModel.getDocumentPath());
                    Log.e(TAG, documentModel.getDocumentPath());
                }
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        handleDelete(mSelectedFiles);
                        break;
                    case R.id.menu_share:
                        ShareUtils.shareFiles(QueryActivity.this, mTmpFiles);
                        break;
                }
                return true;
            }


        });
        popupMenu.show();
    }

    /**
     * Asks for confirmation and deletes only on the yes button; the count goes into the dialog
     * title.
     */
    void handleDelete(List<DocumentModel> paths) {
        final int length = paths.size();
        if (length < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
            return;
        }

        // One title text for a single entry and another with the count embedded for several.
        String msg = length == 1 ? "删除后不可恢复，是否删除该条目？" : "删除后不可恢复，是否删除这" + length + "个条目？";
        Log.e(TAG, "handleDelete size " + paths.size());
        SelfAlertDialog selfDialog = new SelfAlertDialog(this);
        selfDialog.setTitle(msg);
        selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                doDelete(paths);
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

    /***
     * 扫描文件返回所有文件
     * @param file 遍历对象
     */
    void scanFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String fileName = pathname.getName();
                if (fileName.startsWith(".") || pathname.isHidden()) {
                    return false;
                }
                // Zero-length entries are skipped, folders included.
                if (pathname.length() <= 0) {
                    return false;
                }
                if (pathname.isDirectory()) {
                    String[] tmp = pathname.list();
                    if (tmp.length > 0) {
                        scanFile(pathname);
                    }
                    return false;
                }
                // Collects into the shared unarchiveFiles field, which calculateProgress clears
                // before and after use.
                unarchiveFiles.add(pathname);
                return true;
            }
        });
    }

    /**
     * Sums the size of all selected files, recursing into folders, and takes 90% of it as the
     * expected archive size. Once zipCopyStatusFlag is set it checks outputPath every 800 ms and
     * emits output size divided by that total. Example: 100 MB selected gives a total of 90 MB, so
     * a 45 MB archive shows 0.5. Values above 1 are possible when the archive grows past 90 MB.
     */
    void calculateProgress() {
        showLoadingDialog("压缩中...", 0.00f);
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                // Both flags are reset here, so they must not change between doArchive starting
                // this stream and this line running.
                zipEndStatusFlag = false;
                zipCopyStatusFlag = false;
                unarchiveFiles.clear();
                for (final DocumentModel dModel : mSelectedFiles) {
                    File file = new File(dModel.getDocumentPath());
                    if (!file.exists()) {
                        continue;
                    }
                    if (file.isDirectory()) {
                        scanFile(file);
                    } else {
                        unarchiveFiles.add(file);
                    }
                }
                float totalSize = FileUtils.calculateFileSize(unarchiveFiles);
                totalSize = totalSize * 0.9f;
                unarchiveFiles.clear();
                // Polls until doArchive's observer or onDestroy sets the end flag. Before the copy
                // flag is set the loop only re-checks the flags; the sleep happens only once
                // archiving has started.
                while (!zipEndStatusFlag && !isDestroy) {
                    if (!zipCopyStatusFlag) {
                        continue;
                    }
                    try {
                        Thread.sleep(800);
                        if (outputPath != null) {
                            File outFile = new File(outputPath);
                            if (outFile.exists()) {
                                float itemSize = FileUtils.calculateFileSize(outFile);
                                emitter.onNext(itemSize / totalSize);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Float aFloat) {
                        if (aFloat != null) {
                            // Once isCompressFinish is set, showLoadingDialog drops these updates.
                            showLoadingDialog("压缩中...", aFloat);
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
     * outputPath is written by doArchive on one io thread and read by the poll loop on another.
     * password and isjiami come from the format screen's result.
     */
    String outputPath, password;

    boolean isjiami;

    /**
     * Starts the progress poller first so it runs alongside. It then creates the temp folder,
     * copies each selected path into it, picks an output name and archives the folder. The final
     * ret is emitted as the result code.
     */
    void doArchive(final String fileName, final String fileType) {
        calculateProgress();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(MSG_START);
                // createFileDirectory fails when storage is not mounted or the folder already
                // exists. The stream then emits -1, which shows the failure message.
                boolean createFlag = createFileDirectory(fileName);
                if (!createFlag) {
                    emitter.onNext(-1);
                    emitter.onComplete();
                    return;
                }
                int length = mSelectedFiles.size();
                // An empty selection emits -1 but the method goes on to archive the empty folder.
                if (length <= 0) {
                    emitter.onNext(-1);
                }

                List<String> tmpCompressList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    String path = mSelectedFiles.get(i).getDocumentPath();
                    try {
                        // Copy failures skip that path; progress goes out only for copied files.
                        TestFileClass.copy(path, nFilePath);
                        tmpCompressList.add(path);
                        Message message = mUIHandler.obtainMessage();
                        message.what = MSG_PROGRESS;
                        Bundle bundle = new Bundle();
                        // The 0.1 factors cancel, so this is i / length: with 4 files it posts 0,
                        // 0.25, 0.5, 0.75.
                        bundle.putFloat("percent", i * 0.1f / (length * 0.1f));
                        message.setData(bundle);
                        mUIHandler.sendMessage(message);
                    } catch (Exception e) {
                        continue;
                    }
                }
                // If that archive name is taken, "_new_" and a time-based name from DateUtils are
                // added so an existing file is not overwritten.
                outputPath = MyFilePath.packTempPath + fileName + "." + fileType;
                File file = new File(outputPath);
                if (file.exists()) {
                    outputPath = MyFilePath.packTempPath + fileName + "_new_" + DateUtils.formatDateName() + "." + fileType;
                }
                // Tells the poll loop that the output file is about to grow.
                zipCopyStatusFlag = true;
                // With encryption chosen, zip4j writes a zip to outputPath whatever fileType was
                // picked.
                if (isjiami) {
                    encryptArchive(nFilePath, outputPath);
                } else {
                    normalArchive(fileType, nFilePath, outputPath);
                }
                // ret is the shared result set by whichever archive method ran.
                emitter.onNext(ret);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer == null) return;
                        // MSG_START only opens the dialog; any other value is a result code.
                        if (integer == MSG_START) {
                            showLoadingDialog("压缩中准备中...", 0.000f);
                        } else {
                            // Blocks later progress from reopening the dialog and ends the poll
                            // loop.
                            isCompressFinish = true;
                            zipEndStatusFlag = true;
                            zipCopyStatusFlag = false;
                            int info = R.string.msg_ret_fault;
                            switch (integer) {
                                case 0:
                                    // A result of 0 bumps the stored compress count, recomputes
                                    // the ad flag and finishes the activity.
                                    SPStaticUtils.put("sp_compress_num", SPStaticUtils.getInt("sp_compress_num", 0) + 1);

                                    refreshPreloadAdConfig();
                                    afterCompress();
                                    info = R.string.msg_ret_compress_success;
                                    break;
                                case 1:
                                    info = R.string.msg_ret_warning;
                                    break;
                                // -1 and 2 keep the generic failure message.
                                case -1:
                                case 2:
                                    break;
                                case 7:
                                    info = R.string.msg_ret_command;
                                    break;
                                case 8:
                                    info = R.string.msg_ret_memmory;
                                    break;
                                case 255:
                                    info = R.string.msg_ret_user_stop;
                                    break;
                                // Codes not listed get the success text but neither bump the
                                // counter nor finish.
                                default:
                                    info = R.string.msg_ret_compress_success;
                                    break;
                            }

                            ToastManage.s(QueryActivity.this, getString(info));

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after the early -1 return, so the poll loop stops and the
                        // dialog closes on every path that completes.
                        zipEndStatusFlag = true;
                        zipCopyStatusFlag = false;
                        dismissLoadingDialog();
                        Log.i(TAG, "onComplete");
                    }
                });
    }

    /**
     * The ad flag reads "sp_reward_num", which the reward listener increments, not the compress
     * count.
     */
    private void refreshPreloadAdConfig() {
        int compressNum = SPStaticUtils.getInt("sp_reward_num", 0);
        hasVideoAd = !UserManager.getInstance().isVip() && compressNum < 2;
    }

    /**
     * Result of the last archive step: 0 means success, 2 is set on caught failures, and other
     * values come straight from P7ZipApi.
     */
    int ret = 0;

    /**
     * zipEndStatusFlag ends the poll loop; zipCopyStatusFlag tells it that archiving has begun.
     */
    boolean zipEndStatusFlag = false, zipCopyStatusFlag = false;

    /**
     * Closes the screen after a successful compression, and also when the reward ad closes.
     */
    private void afterCompress() {
        Log.i(TAG, "afterCompress");
        finish();
    }

    /***
     * 普通压缩
     */
    void normalArchive(String zipType, final String sourceFile, final String targetFile) {
        if (zipType.equals("rar")) {
            try {
                CompressHelper.compressRarFile(sourceFile, targetFile);
                ret = 0;
            } catch (Exception e) {
                e.printStackTrace();
                ret = 2;
            }
            if (FileUtils.DeleteFolder(sourceFile)) {
                Log.i(TAG, "删除成功");
            }
            return;
        }
        String format = ZipType.getFormatType(zipType);
        String command = Command.getCompressCmd(sourceFile, targetFile, format);
        try {
            // If executeCommand throws, ret keeps whatever value it held before.
            ret = P7ZipApi.executeCommand(command);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "e " + e.getMessage());
        }
        // On failure, each regular file at the top of sourceFile is compressed on its own into
        // sourceFile. Each part is named from targetFile's last segment after getFileNameNoEx,
        // plus the loop index: base b and i = 2 give b2.<zipType>. Folders are skipped but still
        // use up an index.
        if (ret != 0) {
            // 压缩失败后，每个文件单独压缩
            File dirFile = new File(sourceFile);
            if (dirFile.exists()) {
                File[] files = dirFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String nFilePath = file.getAbsolutePath();
                    String[] nFileName = targetFile.split(File.separator);
                    String fileName = FileUtils.getFileNameNoEx(nFileName[nFileName.length - 1]);

                    String nTargetPath = sourceFile + File.separator + fileName + i + "." + zipType;
                    if (file.isDirectory()) {
                        continue;
                    }
                    command = Command.getCompressCmd(nFilePath, nTargetPath, format);
                    // ret ends up as the result for the last file tried. Each file is deleted only
                    // after its own archive succeeds, and the source folder is kept.
                    ret = P7ZipApi.executeCommand(command);
                    if (ret == 0) {
                        if (FileUtils.DeleteFolder(nFilePath)) {
                            Log.i(TAG, "删除成功");
                        }
                    }
                }

            }
        } else {
            // The temp copy is removed only after the whole-folder command succeeds.
            if (FileUtils.DeleteFolder(sourceFile)) {
                Log.i(TAG, "删除成功");
            }
        }
    }

    /**
     * Adds every listed path to a password-protected zip at targetFile, using deflate at normal
     * level and standard zip encryption. If the archive then reads as a valid zip, it deletes the
     * temp folder nFilePath, not the sources, and sets ret to 0.
     */
    void encryptArchive(final List<String> sources, final String targetFile) {
        if (sources == null || targetFile == null) {
            return;
        }
        try {
            ArrayList<File> files = new ArrayList<>();
            for (int i = 0; i < sources.size(); i++) {
                String str = sources.get(i);
                File file = new File(str);
                files.add(file);
            }
            ZipFile zipFile = new ZipFile(targetFile);
            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);
            zipFile.addFiles(files, parameters);
            if (zipFile.isValidZipFile()) {
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
                ret = 0;
            } else {
                ret = 2;
            }
        } catch (ZipException e) {

            ret = 2;
        }
    }

    /**
     * Adds the folder or single file at sources to a password-protected zip. With
     * include-root-folder off, a folder's contents sit at the archive root. The valid-zip check
     * then sets ret and, on success, deletes the temp folder nFilePath.
     */
    void encryptArchive(final String sources, final String targetFile) {
        if (sources == null || targetFile == null) {
            return;
        }
        try {
            File file = new File(sources);
            ZipFile zipFile = new ZipFile(targetFile);
            ZipParameters parameters = new ZipParameters();
            parameters.setIncludeRootFolder(false);
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);
            if (file.isDirectory()) {
                zipFile.addFolder(file, parameters);
            } else {
                zipFile.addFile(file, parameters);
            }
            if (zipFile.isValidZipFile()) {
                if (FileUtils.DeleteFolder(nFilePath)) {
                    Log.i(TAG, "删除成功");
                }
                ret = 0;
            } else {
                ret = 2;
            }
        } catch (ZipException e) {
            ret = 2;
        }
    }

    /**
     * Once set, showLoadingDialog does nothing for the rest of this activity's life.
     */
    boolean isCompressFinish = false;

    /**
     * Creates the dialog on first use and reuses it after that. It is skipped while the activity
     * is finishing or after compression has ended.
     */
    void showLoadingDialog(String msg, float percent) {
        if (isFinishing() || isCompressFinish) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setLoadingMsg(msg);
        loadingDialog.setLoadingPercent(percent);
        loadingDialog.show();
        Log.i(TAG, "showLoadingDialog msg:" + msg + ",percent:" + percent);
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null) {
            Log.i(TAG, "dismissLoadingDialog");
            loadingDialog.dismiss();
        }
    }


    /***
     * 待解压文件列表
     */
    List<File> unarchiveFiles = new ArrayList<>();


    /**
     * Hands RESULT_OK with "preview_key" set to true back to whoever started this screen, then
     * closes it.
     */
    void doUnarchive() {
        Intent intent = new Intent();
        intent.putExtra("preview_key", true);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * Grows with every subscription made here; cancelAll disposes the entries in onDestroy.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Deletes each path on an io thread and emits each success. Failed paths are joined with
     * spaces into one error. After onError, RxJava's create emitter ignores the following
     * onComplete, so any failure skips the success toast.
     */
    void doDelete(final List<DocumentModel> paths) {
        Observable.create(new ObservableOnSubscribe<DocumentModel>() {
            @Override
            public void subscribe(ObservableEmitter<DocumentModel> emitter)  {
                StringBuilder builder = new StringBuilder();
                for (DocumentModel documentModel : paths) {
                    if (FileUtils.DeleteFolder(documentModel.getDocumentPath())) {
                        emitter.onNext(documentModel);
                    } else {
                        builder.append(documentModel.getDocumentPath());
                        builder.append(" ");
                    }
                }
                if (builder.length() > 0) {
                    emitter.onError(new Throwable(builder.toString()));
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                // Errors are delayed so the onNext of every file already deleted runs first.
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Observer<DocumentModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(DocumentModel documentModel) {
                        if (documentModel != null) {
                            // The contains check turns a second removal of the same entry into a
                            // no-op.
                            if (mTargetFiles.contains(documentModel)) {
                                mTargetFiles.remove(documentModel);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Files deleted before the failure have already left mTargetFiles.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mListView != null) {
                            mListView.clearChoices();
                        }
                        if (e == null) {
                            return;
                        }
                        String failedPaths = e.getMessage();
                        if (failedPaths == null) {
                            return;
                        }
                        ToastManage.s(QueryActivity.this, "文件 " + failedPaths + " 删除失败，可能是系统文件或其他应用文件");

                    }

                    @Override
                    public void onComplete() {
                        // Reached only when every path was deleted; the list is refreshed and old
                        // positions cleared.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mListView != null) {
                            mListView.clearChoices();
                        }
                        ToastManage.s(QueryActivity.this, "删除成功");
                    }
                });

    }


    /**
     * Temp folder set by createFileDirectory: it is the copy target, the archive source, and is
     * deleted after a successful archive.
     */
    String nFilePath;

    /**
     * Sets nFilePath to packTempPath plus the name. Returns true when storage is mounted and the
     * path did not exist yet; the mkdirs result is only logged.
     */
    private boolean createFileDirectory(String nFileName) {
        nFilePath = (MyFilePath.packTempPath + nFileName);
        Log.e(TAG, "createFileDirectory nFilePath " + nFilePath);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
            return false;
        } else if (!FileUtils.isFileExit(nFilePath)) {
            File nFile = new File(nFilePath);
            if (nFile.mkdirs()) {
                Log.d(TAG, "Created Successfully!");
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results from either screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case UNARCHIVE_REQUEST_CODE:
                doUnarchive();
                break;
            case ARCHIVE_REQUEST_CODE:
                // Reads the name, archive type, password and encryption flag the format screen
                // returned. A blank name becomes the current time in milliseconds.
                String inputName = data.getStringExtra("filename");
                String type = data.getStringExtra("seltype");
                password = data.getStringExtra("password");
                isjiami = data.getBooleanExtra("isjiami", false);
                if (inputName == null || inputName.isEmpty() || inputName.equals("")) {
                    inputName = System.currentTimeMillis() + "";
                }
                doArchive(inputName, type);
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the dialog is closed here; a running compression keeps going in the background.
        dismissLoadingDialog();
    }

    /**
     * Disposes every tracked subscription that is still live.
     */
    void cancelAll() {
        for (Disposable disposable : mDisposables) {
            if (disposable.isDisposed()) {
                continue;
            }
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        // The flags and isDestroy stop the poll loop and scans on their next check, before the
        // subscriptions are disposed.
        zipEndStatusFlag = true;
        zipCopyStatusFlag = false;
        isDestroy = true;
        cancelAll();
        super.onDestroy();
    }

    /**
     * --------------------------------广告-------------------------------------------
     */

    private RewardDialog dialog;
    /**
     * Tells onClose whether the ad was watched to the reward point.
     */
    private boolean isReward = false;

    /**
     * Ad callbacks: a reward bumps "sp_reward_num", which refreshPreloadAdConfig compares with 2.
     * Closing the ad hides the progress and the reward dialog, shows a toast if no reward was
     * earned, and finishes via afterCompress either way.
     */
    private RewardVideoAdapter.RewardVideoListener rewardVideoListener = new RewardVideoAdapter.RewardVideoListener() {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onClick() {

        }

        @Override
        public void onReward() {
            // Reports a completed view to analytics before the counter is stored.
            AnalysisUtils.onEvent("record_success", "");
            int rewardNum = SPStaticUtils.getInt("sp_reward_num", 0) + 1;
            SPStaticUtils.put("sp_reward_num", rewardNum);

            isReward = true;
            refreshPreloadAdConfig();
        }

        @Override
        public void onClose() {
            ProgressHUD.dismiss();

            if (dialog != null) {
                dialog.dismiss();
            } else {
                Log.e(TAG, "dialog is null");
            }
            Log.i(TAG, "isReward:" + isReward);

            // Reset so the next close is judged only on its own view.
            if (isReward) {
                isReward = false;
            } else {
                Toast.makeText(QueryActivity.this, "观看未完成！", Toast.LENGTH_SHORT).show();
            }

            afterCompress();
        }

        @Override
        public void onError(String code, String msg) {
            // Only hides the progress HUD; the reward dialog and the activity stay as they are.
            ProgressHUD.dismiss();
        }
    };

    /**
     * --------------------------------广告-------------------------------------------
     */

}
