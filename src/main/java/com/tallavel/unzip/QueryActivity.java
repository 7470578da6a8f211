/*
 * Lets the user search storage for files whose names contain a typed text, then pick results to
 * unpack, compress, share or delete. Each query change rescans the tree under ROOT_DIR on RxJava's
 * single thread into mFiles, and the main thread copies that into mTargetFiles, the list the
 * adapter shows. The intent's choice mode decides whether the action button goes to unpacking,
 * through PreviewActivity, or to compressing, through SelCompressTypeActivity and then doArchive.
 * Selected rows are gathered into mSelectedFiles before each action, and every subscription is
 * kept in mDisposables so onDestroy can cancel it.
 */
package com.tallavel.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.tallavel.unzip.adapter.MultipleChoiceAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.ZipType;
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

/**
 * Shows file search results and runs archive, unarchive, share and delete actions on the chosen
 * rows.
 */
public class QueryActivity extends MyActivity implements SearchView.OnQueryTextListener {

    /**
     * Request codes tell onActivityResult which started screen returned, preview or compression
     * settings.
     */
    static final int UNARCHIVE_REQUEST_CODE = 100;
    static final int ARCHIVE_REQUEST_CODE = 101;

    /**
     * Signals sent through the Integer streams of query and doArchive; doArchive's stream also
     * carries exit codes (0, 1, 2, 7, 8, 255, -1), so these values must stay clear of them.
     */
    static final int MSG_FINISHED = 1001;
    static final int MSG_START = 1002;
    static final int MSG_EMPTY = 1003;

    static final String TAG = "QueryActivity - ";

    public static final String KEY_CHOICE_MODE = "choice_mode";
    public static final String KEY_QUERY_PATH = "query_path";
    static final String DEFAULT_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Both listeners start a scan and return true so SearchView treats the text as handled; each
     * keystroke starts a new scan, and query's onSubscribe disposes the previous one's observer.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        query(s);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        query(s);
        return true;
    }

    TextView mDoNext;

    View loadingView;

    View emptyView;

    SearchView mSearchView;

    ListView mListView;


    /**
     * Built over mTargetFiles, so that list must only change on the main thread, followed by
     * notifyDataSetChanged.
     */
    MultipleChoiceAdapter mAdapter;

    /**
     * Set in onDestroy and read by scanDocument on the worker thread to stop descending into
     * folders.
     */
    boolean isDestroy = false;
    /**
     * Search root; a query_path extra replaces it in initViews before any scan reads it.
     */
    String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Filled by scanDocument on the scan thread; it is copied into mTargetFiles on the main thread
     * when a scan completes.
     */
    List<DocumentModel> mFiles = new ArrayList<>();
    /**
     * Rows shown in the list; list positions index into it, so it must match what the ListView
     * shows.
     */
    List<DocumentModel> mTargetFiles = new ArrayList<>();
    /**
     * Rebuilt before each action from the checked positions; toArchive leaves it filled so
     * doArchive can read it once the compression screen returns.
     */
    ArrayList<DocumentModel> mSelectedFiles = new ArrayList<>();

    /**
     * Single choice means the action button unpacks; any other mode makes it compress.
     */
    int choiceMode = ListView.CHOICE_MODE_SINGLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        initViews();
    }

    /**
     * Wires views to the adapter and listener, then applies the intent's choice mode and root
     * path; setIconified(false) opens the search field at once.
     */
    private void initViews() {
        mDoNext = (TextView) findViewById(R.id.tv_handle);
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        mSearchView = (SearchView) findViewById(R.id.search_view);
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MultipleChoiceAdapter(this, mTargetFiles);
        mListView.setAdapter(mAdapter);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconified(false);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extra falls back to single choice, so a bare intent gives the unpack flow.
            choiceMode = intent.getIntExtra(KEY_CHOICE_MODE, ListView.CHOICE_MODE_SINGLE);

            String queryPath = intent.getStringExtra(KEY_QUERY_PATH);
            if (queryPath != null) {
                ROOT_DIR = queryPath;
            }

            //0-NONE、1-SINGLE、2-MULTIPLE、3-MULTIPLE_MODAL
            if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                // The button reads unpack for single choice and compress for any other mode,
                // matching what onSearchClick runs.
                mDoNext.setText("解压");
            } else {
                mDoNext.setText("压缩");
            }

            // Must match choiceMode, since chooseSingleSelect and chooseMultipleSelect read
            // checked positions in the form this mode sets.
            mListView.setChoiceMode(choiceMode);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mDoNext.setText("压缩");
        }

    }

    /**
     * Null text is ignored. Empty text only clears the lists and never completes, so the
     * empty-state view stays hidden. Any other text starts a scan from ROOT_DIR on RxJava's single
     * thread, after the scans of earlier texts.
     */
    void query(final String text) {
        if (text != null) {
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    if (TextUtils.isEmpty(text)) {
                        mFiles.clear();
                        e.onNext(MSG_EMPTY);
                    } else {
                        // Cleared here, before the scan: a clear on the main thread could come
                        // after a quick scan and drop its results. Scans run one at a time on the
                        // single thread, so mFiles is only ever filled by one of them.
                        mFiles.clear();
                        e.onNext(MSG_START);
                        scanDocument(ROOT_DIR, text);
                        e.onNext(MSG_FINISHED);
                        e.onComplete();
                    }
                }
            }).subscribeOn(Schedulers.single())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null) {
                                // A newer search drops what the older one has yet to deliver.
                                if (mQueryDisposable != null) {
                                    mQueryDisposable.dispose();
                                }
                                mQueryDisposable = d;
                                mDisposables.add(d);
                            }
                        }

                        @Override
                        public void onNext(Integer integer) {
                            if (integer != null) {
                                int msg = integer.intValue();
                                switch (msg) {
                                    // Empty text: both lists cleared and both overlays hidden, so
                                    // a blank box shows neither loading nor empty state.
                                    case MSG_EMPTY:
                                        mTargetFiles.clear();
                                        mAdapter.notifyDataSetChanged();
                                        emptyView.setVisibility(View.GONE);
                                        loadingView.setVisibility(View.GONE);
                                        break;
                                    // MSG_FINISHED only hides the spinner; the rows arrive in
                                    // onComplete, which follows it.
                                    case MSG_START:
                                        emptyView.setVisibility(View.GONE);
                                        loadingView.setVisibility(View.VISIBLE);
                                        break;
                                    case MSG_FINISHED:
                                        loadingView.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        // Copies results into the adapter's list; choices are cleared because
                        // checked positions referred to the old rows.
                        @Override
                        public void onComplete() {
                            mTargetFiles.clear();
                            mTargetFiles.addAll(mFiles);
                            mListView.clearChoices();
                            mAdapter.notifyDataSetChanged();
                            // The empty view is shown only after a finished non-empty text that
                            // matched nothing.
                            if (mFiles.size() < 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Walks targetDir depth first, adding every non-hidden, non-empty file whose name contains
     * targetFile to mFiles. The FileFilter does the work as a side effect: subfolders are scanned
     * from inside accept, and the array listFiles returns is not used.
     */
    void scanDocument(final String targetDir, final String targetFile) {
        // Once the activity is destroyed each further call clears mFiles and returns, so a running
        // scan stops at its next subfolder.
        if (isDestroy) {
            mFiles.clear();
        } else {
            if (targetDir == null || targetFile == null) {
                return;
            }
            File rootPath = new File(targetDir);
            rootPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Entries whose name starts with a dot, hidden entries and entries of zero
                    // length are skipped along with their contents.
                    if (pathname == null
                            || pathname.getName().startsWith(".")
                            || pathname.isHidden()
                            || pathname.length() <= 0) {
                        return false;
                    }


                    // Only folders whose list() gives at least one name are entered; the folder
                    // itself is never a result.
                    if (pathname.isDirectory()) {
                        String[] files = pathname.list();
                        if (files != null && files.length > 0) {
                            scanDocument(pathname.getAbsolutePath(), targetFile);
                        }
                        return false;
                    } else {//文件
                        String fileName = pathname.getName();
                        if (fileName != null
                                && fileName.contains(targetFile)) {
                            DocumentModel documentModel = new DocumentModel();
                            documentModel.setDocumentDateModify(pathname.lastModified());
                            documentModel.setDocumentSize(pathname.length());
                            documentModel.setDocumentName(pathname.getName());
                            documentModel.setDocumentPath(pathname.getAbsolutePath());

                            mFiles.add(documentModel);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Dispatches clicks by view id: back closes the screen, the action button unpacks or
     * compresses by mode, and the more button opens the popup menu.
     */
    public void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_handle:
                if (mListView != null) {
                    if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                        toUnarchive();
                    } else {
                        toArchive();
                    }
                }
                break;
            case R.id.iv_more:
                showMoreOperation(view);
                break;
        }
    }

    /**
     * Sends the one checked file to PreviewActivity; its RESULT_OK comes back to onActivityResult
     * and ends in doUnarchive.
     */
    void toUnarchive() {
        mSelectedFiles.clear();
        chooseSingleSelect();
        if (mSelectedFiles.size() < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
        } else {
            // Single choice gives at most one entry, so index 0 is the only selection.
            DocumentModel documentModel = mSelectedFiles.get(0);

            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra("filename", documentModel.getDocumentName());
            intent.putExtra("filepath", documentModel.getDocumentPath());
            startActivityForResult(intent, UNARCHIVE_REQUEST_CODE);
        }
    }

    /**
     * Only asks SelCompressTypeActivity for a name and type; the compression itself runs in
     * doArchive once that screen returns RESULT_OK.
     */
    void toArchive() {
        mSelectedFiles.clear();
        chooseMultipleSelect();
        if (mSelectedFiles.size() < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
        } else {
            Intent intent = new Intent(this, SelCompressTypeActivity.class);
            startActivityForResult(intent, ARCHIVE_REQUEST_CODE);
        }
    }

    /**
     * Adds the checked row, if any, to mSelectedFiles; ListView gives -1 when nothing is checked,
     * which checkValidPosition rejects.
     */
    void chooseSingleSelect() {
        int checkedItemPosition;
        checkedItemPosition = mListView.getCheckedItemPosition();
        if (checkValidPosition(checkedItemPosition)) {
            DocumentModel documentModel = mTargetFiles.get(checkedItemPosition);
            if (documentModel != null) {
                mSelectedFiles.add(documentModel);
            }
        }
    }

    /**
     * Adds every row whose checked flag is true; SparseBooleanArray can keep unchecked positions
     * with a false value, so the value is tested and not just the key.
     */
    void chooseMultipleSelect() {

        SparseBooleanArray checkedItemPositions = mListView.getCheckedItemPositions();
        int size = checkedItemPositions.size();
        for (int i = 0; i < size; i++) {
            int key = checkedItemPositions.keyAt(i);
            boolean checked = checkedItemPositions.get(key);
            if (checked) {
                // Keys are list positions, so they index mTargetFiles the same way the adapter
                // does.
                DocumentModel documentModel = mTargetFiles.get(key);
                mSelectedFiles.add(documentModel);
            }
        }
    }

    /**
     * Accepts 0 up to mTargetFiles.size() - 1; with 3 rows, positions 0 to 2 pass and -1 or 3
     * fail.
     */
    boolean checkValidPosition(int checkedItemPosition) {
        return checkedItemPosition < mTargetFiles.size() && checkedItemPosition >= 0;
    }

    /**
     * Opens the overflow menu; each click gathers the selection by choice mode, then shares the
     * selected paths or asks to delete the selected files.
     */
    void showMoreOperation(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.query_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returned to the menu as its handled flag; false when nothing was selected.
                boolean isSelect = true;
                if (mListView != null) {
                    if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
                        mSelectedFiles.clear();
                        chooseSingleSelect();
                    } else {
                        mSelectedFiles.clear();
                        chooseMultipleSelect();
                    }

                    if (mSelectedFiles.size() < 1) {
                        ToastManage.s(QueryActivity.this, getString(R.string.toast_selfile));
                        isSelect = false;
                    } else {
                        // Paths are built for every item, but only the share action uses them.
                        List<String> paths = new ArrayList<String>();
                        for (DocumentModel selectedFile : mSelectedFiles) {
                            paths.add(selectedFile.getDocumentPath());
                            Log.e(TAG, selectedFile.getDocumentPath());
                        }

                        switch (item.getItemId()) {
                            case R.id.menu_share:
                                ShareUtils.shareFiles(QueryActivity.this, paths);
                                break;
                            case R.id.menu_delete:
                                handleDelete(mSelectedFiles);
                                break;
                        }
                    }
                }
                return isSelect;
            }
        });
        popupMenu.show();
    }

    /**
     * Asks for confirmation before doDelete, saying how many entries will go; for 3 models the
     * title names 3 entries.
     */
    void handleDelete(final List<DocumentModel> models) {
        int size = models.size();
        if (size < 1) {
            ToastManage.s(this, getString(R.string.toast_selfile));
        } else {

            String title;
            if (size == 1) {
                title = "删除后不可恢复，是否删除该条目？";
            } else {
                title = "删除后不可恢复，是否删除这" + size + "个条目？";
            }

            Log.e(TAG, "handleDelete size " + models.size());
            SelfAlertDialog selfDialog = new SelfAlertDialog(this);
            selfDialog.setTitle(title);
            // Deletion starts only from the yes button, after the dialog closes; no leaves the
            // files untouched.
            selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    selfDialog.dismiss();
                    doDelete(models);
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

    }


    /**
     * Staging folder for the current archive, set by createFileDirectory and read later by the
     * worker in doArchive.
     */
    String nFilePath;
    /**
     * Exit code of the latest compression step; doArchive sends it to the main thread to choose
     * the toast.
     */
    int ret = 0;

    /**
     * On an io thread, copies the selected files into a fresh staging folder named fileName,
     * compresses it into packTempPath, and reports the result code. The main thread shows a
     * matching toast, then closes the screen.
     */
    void doArchive(final String fileName, final String type) {

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                // Shows the spinner before the slow copy and compression begin.
                observableEmitter.onNext(MSG_START);
                // False when storage is not mounted or the folder already exists; that case sends
                // -1, reported as a fault.
                final boolean isArchive = createFileDirectory(fileName);
                if (isArchive) {

                    int size = mSelectedFiles.size();
                    for (int i = 0; i < size; i++) {
                        String filePath = mSelectedFiles.get(i).getDocumentPath();
                        try {
                            // A failed copy is printed and skipped, so the archive holds only the
                            // files that copied.
                            TestFileClass.copy(filePath, nFilePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Example: fileName "docs", type "zip" gives packTempPath + "docs.zip"; if
                    // that exists, "docs_new_" + DateUtils.formatDateName() + ".zip" is used.
                    String outputPath = MyFilePath.packTempPath + fileName + "." + type;   //文件名以及路径
                    File outputFile = new File(outputPath);
                    if (outputFile.exists()) {
                        outputPath = MyFilePath.packTempPath + fileName + "_new_" + DateUtils.formatDateName() + "." + type;
                    }
                    // RAR goes through CompressHelper rather than 7-Zip. The staging directory is
                    // deleted whether or not compression threw; a throw sets ret to 2, the fatal
                    // error.
                    if(type.equals("rar")){
                        try {
                            CompressHelper.compressRarFile(nFilePath, outputPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ret = 2;
                        }
                        boolean result = FileUtils.DeleteFolder(nFilePath);
                        if (result) {
                            Log.i(TAG, "删除成功");
                        }
                    }else {
                        // The type is mapped to a format name for the 7-Zip command; an exception
                        // from executeCommand is printed and leaves ret unchanged.
                        String formatType = ZipType.getFormatType(type);
                        String cmd = Command.getCompressCmd(nFilePath, outputPath, formatType);
                        try {
                            ret = P7ZipApi.executeCommand(cmd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret != 0) {
                            // Whole-folder compression failed: compress each copied file on its own
                            File copyFile = new File(nFilePath);
                            if (copyFile.exists()) {
                                // Listed before the loop writes any archives, so the new archives
                                // made inside the staging folder are not compressed again.
                                File[] copyfilelist = copyFile.listFiles();
                                for (int i = 0; i < copyfilelist.length; i++) {
                                    File file = copyfilelist[i];
                                    String absolutePath = file.getAbsolutePath();
                                    String[] split = outputPath.split(File.separator);
                                    String lastfilename = split[split.length - 1];
                                    String fileNameNoEx = FileUtils.getFileNameNoEx(lastfilename);
                                    // Each file gets its own archive inside the staging folder,
                                    // named from the output name's last segment after
                                    // FileUtils.getFileNameNoEx, then index i, then the type.
                                    String newFilePath = nFilePath + File.separator + fileNameNoEx + String.valueOf(i) + "." + type;

                                    // Subfolders are left as they are; only plain files are
                                    // compressed on their own.
                                    if (!file.isDirectory()) {
                                        cmd = Command.getCompressCmd(absolutePath, newFilePath, formatType);
                                        ret = P7ZipApi.executeCommand(cmd);
                                        // A copy is deleted only once its own archive succeeds, so
                                        // failed files stay in the staging folder and ret holds
                                        // the code of the last file tried.
                                        if (ret == 0) {
                                            boolean result = FileUtils.DeleteFolder(absolutePath);
                                            if (result) {
                                                Log.i(TAG, "删除成功");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Whole-folder compression succeeded, so the staging copies are no
                            // longer needed.
                            boolean result = FileUtils.DeleteFolder(nFilePath);
                            if (result) {
                                Log.i(TAG, "删除成功");
                            }
                        }
                    }
                    // Exit codes follow 7-Zip's scheme, which the main thread maps to a message.
                    observableEmitter.onNext(ret);
                } else {
                    observableEmitter.onNext(-1);
                }
                observableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (disposable != null) {
                            mDisposables.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            int result = integer.intValue();
                            // MSG_START is the only non-result value; every other value is treated
                            // as a result code.
                            if (result == MSG_START) {
                                loadingView.setVisibility(View.VISIBLE);
                            } else {

                                // Values not listed below, such as 3, keep this default and show
                                // the success message.
                                int retMsgId = R.string.msg_ret_success;
                                switch (result) {

                                    case 0:
                                        retMsgId = R.string.msg_ret_success;
                                        break;
                                    case 1:
                                        retMsgId = R.string.msg_ret_warning;
                                        break;
                                    case 2:
                                    case -1:
                                        retMsgId = R.string.msg_ret_fault;
                                        break;
                                    case 7:
                                        retMsgId = R.string.msg_ret_command;
                                        break;
                                    case 8:
                                        retMsgId = R.string.msg_ret_memmory;
                                        break;
                                    case 255:
                                        retMsgId = R.string.msg_ret_user_stop;
                                        break;
                                }

                                ToastManage.s(QueryActivity.this, getString(retMsgId));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        // Reached once the result has been shown, whether or not it succeeded; the
                        // screen closes.
                        loadingView.setVisibility(View.GONE);
                        finish();
                    }
                });

    }

    /**
     * Tells the screen that started this one that a file was unpacked through preview, then
     * closes.
     */
    void doUnarchive() {
        Intent intent = new Intent();
        intent.putExtra("preview_key", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Deletes each model's path on an io thread and removes each deleted one from the list on the
     * main thread. Failed paths are joined with spaces and reported together as one error after
     * the loop.
     */
    void doDelete(final List<DocumentModel> models) {
        Observable.create(new ObservableOnSubscribe<DocumentModel>() {
            @Override
            public void subscribe(ObservableEmitter<DocumentModel> emitter) {
                StringBuilder errorPath = new StringBuilder();
                for (DocumentModel model : models) {
                    // Each success is sent at once, so the list shrinks even when later files
                    // fail.
                    if (FileUtils.DeleteFolder(model.getDocumentPath())) {
                        emitter.onNext(model);
                    } else {
                        errorPath.append(model.getDocumentPath()).append(" ");
                    }
                }
                // An error ends the stream, so the following onComplete is not delivered and the
                // success toast is not shown.
                if (errorPath.length() > 0) {
                    emitter.onError(new Throwable(errorPath.toString()));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DocumentModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            mDisposables.add(d);
                        }
                    }

                    @Override
                    public void onNext(DocumentModel model) {
                        if (model != null) {
                            // Models come from mSelectedFiles, which holds the same objects as
                            // mTargetFiles, so this finds them even if DocumentModel keeps
                            // Object's identity equality.
                            if (mTargetFiles.contains(model)) {
                                mTargetFiles.remove(model);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete is not delivered after an error, so refresh the list here too
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mListView != null) {
                            mListView.clearChoices();
                        }
                        if (e != null) {
                            String msg = e.getMessage();
                            if (msg != null) {
                                ToastManage.s(QueryActivity.this, "文件 " + msg + " 删除失败，可能是系统文件或其他应用文件");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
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
     * Sets nFilePath to packTempPath + fileName and creates that folder; it returns true only when
     * storage is mounted and the folder did not exist before.
     */
    private boolean createFileDirectory(String fileName) {
        boolean success = false;
        String newFilePath = MyFilePath.packTempPath + fileName;
        nFilePath = newFilePath;
        Log.e(TAG, "createFileDirectory nFilePath " + newFilePath);
        //判断是否存在SD卡
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d(TAG, "There is no External Storage Directory!");
        } else {
            //判断该文件夹是否存在，若不存在则创建
            boolean result = FileUtils.isFileExit(newFilePath);
            if (!result) {
                File newfile = new File(newFilePath);
                if (newfile.mkdirs()) {
                    Log.d(TAG, "Created Successfully!");
                }
                // Success is reported even if mkdirs fails; the later copy and compression steps
                // then fail and report their own results.
                success = true;
            }
        }
        return success;
    }

    /**
     * Acts only on RESULT_OK; a cancelled screen leaves the selection and list as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ARCHIVE_REQUEST_CODE:
                    String filename = data.getStringExtra("filename");
                    String seltype = data.getStringExtra("seltype");
                    // A blank name becomes the current time in milliseconds, so every archive gets
                    // a name.
                    if (filename == null || filename.isEmpty() || filename.equals("")) {
                        filename = "" + System.currentTimeMillis();
                    }
                    doArchive(filename, seltype);
                    break;
                case UNARCHIVE_REQUEST_CODE:
                    doUnarchive();
                    break;
            }
        }
    }

    /**
     * Every stream this screen subscribes to is added here, and none is removed, so cancelAll can
     * reach all of them.
     */
    List<Disposable> mDisposables = new ArrayList<Disposable>();
    /**
     * Observer of the newest search; the next search disposes it so older results cannot overwrite
     * newer ones.
     */
    Disposable mQueryDisposable;

    /**
     * Disposes every stream not yet disposed, so no callback touches the views after destruction.
     */
    void cancelAll() {
        for (Disposable disposable : mDisposables) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before cancelling so a scan still running on the single thread stops going deeper at
        // its next folder.
        isDestroy = true;
        cancelAll();
        super.onDestroy();
    }
}
