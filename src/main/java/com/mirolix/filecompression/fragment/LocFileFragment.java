/*
 * Shows a swipeable list of archives found on the device, folders stored in a local database, and
 * the entries of a chosen output folder. A background task builds the list while a loading dialog
 * is up, then appends it to modelList, the list handed to the adapter. Outside edit mode a tap
 * opens a folder viewer or an archive preview; a successful preview result is saved to the
 * database on a worker thread and posted through handler to the top of the list. Swiping right
 * offers delete, and every seventh tap outside edit mode tries to show an interstitial ad.
 */
package com.mirolix.filecompression.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mirolix.filecompression.PreviewActivity;
import com.mirolix.filecompression.R;
import com.mirolix.filecompression.SeeviewActivity;
import com.mirolix.filecompression.SelectFolderActivity;
import com.mirolix.filecompression.adapter.FileAdapter;
import com.mirolix.filecompression.model.FileModel;
import com.mirolix.filecompression.mydb.FileDB;
import com.mirolix.filecompression.ulity.FileUtils;
import com.mirolix.filecompression.ulity.GetFileUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocFileFragment extends Fragment implements SwipeItemClickListener {
    private static final String TAG = "file";
    /**
     * Counts taps outside edit mode; starting at 1 makes the seventh tap the first to reach a
     * multiple of 7.
     */
    private int clicknumber = 1;
    private static final String POSITION_ID = "YOUR_POSITION_ID";
    /**
     * 101 is used three ways: as the request code for the preview, as the result code
     * onActivityResult checks, and as the handler message code.
     */
    private static final int DECOMPRESS_STATE_SUCCESS = 101;
    private static final int DECOMPRESS_STATE_FAILED = 102;
    private View contentView;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<String> fileList = new ArrayList<>();
    /**
     * Filled only by the loading task's onPostExecute; onItemClick and the select methods index it
     * by adapter position.
     */
    private List<FileModel> modelList = new ArrayList<>();
    public FileAdapter mAdapter;
    public Context mContext;
    public SwipeMenuRecyclerView mRecyclerView;
    private InterstitialAd mInterstitialAd;
    private Dialog dialog;
    /**
     * Set only by the loading task, so it stays null until that task has opened the database.
     */
    private FileDB fileDB;
    public boolean isEditmode = false;
    public boolean isSelAll = false;

    /**
     * Both are set by the loading task to the output root folder and its listing.
     */
    File currentParent;
    File[] currentFiles;

    /**
     * Built on the fragment's creating thread without an explicit Looper, so handleMessage runs on
     * that thread's looper, the main thread here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DECOMPRESS_STATE_SUCCESS:
                    // Index 0 puts the new output folder ahead of every loaded entry.
                    mAdapter.modelList.add(0, (FileModel) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case DECOMPRESS_STATE_FAILED:
                    break;
            }
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation, so the list loads and the first ad is requested
        // once per fragment instance.
        if (contentView == null) {
            initView(inflater, container, savedInstanceState);
            initEven();
            loadAd();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化视图
     */
    private void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView = inflater.inflate(R.layout.fragment_locfile, container, false);
        mRecyclerView = (SwipeMenuRecyclerView) contentView.findViewById(R.id.loc_recyclerview);
    }

    private void initEven() {
        mRecyclerView.setLayoutManager(this.getLayoutManager());
        mRecyclerView.addItemDecoration(this.getItemDecoration());
        // The task builds its own list in the background. onPostExecute adds it, on the main
        // thread, to modelList, which the adapter below is built on, and refreshes the adapter.
        new LoadLockAsyncTask().execute();
        // onPostExecute is posted to the main thread, which is busy running this method, so
        // mAdapter is set before that callback uses it.
        this.mAdapter = new FileAdapter(modelList);
        this.mAdapter.context = this.getContext();
        // The swipe list takes its listeners and menu only before its adapter is set.
        mRecyclerView.setSwipeItemClickListener(this);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(this.mAdapter);
        // The list is still empty here; rows appear once the loading task finishes.
        mAdapter.notifyDataSetChanged();
    }

    private void loadAd() {
        // The same request is reused for every reload below.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .build();
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        // The listener is attached right after the first load starts, so closing or failing always
        // starts another load.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loading again after closing keeps an ad ready for the next seventh tap.
                mInterstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed load is retried at once with the same request, each time it fails.
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The dp_70 dimension is returned already converted to pixels for the item width.
            int rightwidth = getResources().getDimensionPixelSize(R.dimen.dp_70);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Only the right menu gets an item; the left menu is left empty.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.color.colorAccent)
                    .setText(R.string.delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(rightwidth)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加一个菜单到右侧。
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The creator adds nothing to the left menu, so delete is handled by the right branch.
            if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                Toast.makeText(getContext(), "list第" + adapterPosition + "; " + "左侧菜单第" + menuPosition, Toast.LENGTH_SHORT).show();
            } else if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // adapterPosition is captured when the menu is tapped and read later in
                // onPositive.
                DialogUIUtils.showMdAlert(getActivity(), getString(R.string.del_title), getString(R.string.del_comtent), getString(R.string.sure), getString(R.string.cancel), false, false, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        Log.i(TAG, "确定");
                        FileModel model = mAdapter.modelList.get(adapterPosition);
                        String filePath = model.getFilePath();
                        // Removal is by object, after the model was fetched by the captured
                        // position.
                        mAdapter.modelList.remove(model);
                        // Output folders are inserted into the database as type "folder", so only
                        // folder entries have their row deleted.
                        if (model.getFileType().equals("folder")) {
                            if (fileDB.deleteOrder(model)) {
                                Log.i(TAG, "删除数据成功");
                            } else {
                                Log.i(TAG, "删除数据失败");
                            }
                        }
                        // The path is deleted for every type; a failure is only logged, and the
                        // entry stays out of the list either way.
                        if (FileUtils.DeleteFolder(filePath)) {
                            Log.i(TAG, "删除成功");
                        } else {
                            Log.i(TAG, "删除失败");
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNegative() {
                        Log.i(TAG, "取消");
                    }
                }).show();
            }
        }
    };

    /**
     * Created once on first call and reused afterwards.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(getContext());
        }
        return mLayoutManager;
    }

    /**
     * A new decoration is made each call; initEven calls this once.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(getContext(), R.color.line_color));
    }

    /**
     * 异步加载本地文件
     */
    private class LoadLockAsyncTask extends AsyncTask<String, Void, List<FileModel>> {
        // Taken on the main thread when the task is made: getContext() gives null on the
        // background thread once the fragment is detached.
        private final Context context = getContext();

        @Override
        protected List<FileModel> doInBackground(String... strings) {
            // A list local to the task, which shadows the fragment's modelList until onPostExecute
            // merges it.
            List<FileModel> modelList = new ArrayList<>();
            String[] extensions = new String[]{"folder", "zip", "7z", "rar", "bz2", "bzip2", "tab2", "taz", "gz", "gzip", "tgz", "tar", "xz", "txz"};
            // The fragment's fileList field is replaced here, on the background thread.
            fileList = GetFileUtils.getSpecificTypeOfFile(context, extensions);
            for (int i = 0; i < fileList.size(); i++) {
                String filePath = fileList.get(i);
                // The last segment is the name, e.g. "/sdcard/a.zip" gives "a.zip"; String.split
                // drops trailing empty strings, so "/sdcard/out/" gives "out".
                String[] segments = filePath.split(File.separator);
                String fileName = segments[segments.length - 1];
                String type = GetFileUtils.getExtensionName(fileName);
                String size = GetFileUtils.getAutoFileOrFilesSize(filePath);
                String time = GetFileUtils.getFileLastChangeTime(filePath);
                // The zip, rar and 7zip cases are empty and fall through to default, so every path
                // becomes a model the same way.
                switch (type) {
                    case "zip":

                    case "rar":

                    case "7zip":

                    default:
                        FileModel fileModel = new FileModel();
                        fileModel.setFilePath(filePath);
                        fileModel.setFileName(fileName);
                        fileModel.setFileType(type);
                        fileModel.setFileTime(time);
                        fileModel.setFileSize(size);
                        modelList.add(fileModel);
                        break;
                }
            }
            // This assignment is the one the delete listener later relies on.
            fileDB = new FileDB(context);
            if (fileDB.isDataExist()) {
                Log.i(TAG, "存在文件");
                List<FileModel> list = fileDB.getAllDate();
                // Stored rows go first, so the order is database rows, then scanned archives, then
                // the output folder's entries.
                modelList.addAll(0, list);
            }
            // Only the direct children of the output root are listed, typed "folder" or "file" by
            // isDirectory.
            String folder = SelectFolderActivity.getRootPath(context);
            File directory = new File(folder);
            if (directory.exists()) {
                currentParent = directory;
                currentFiles = directory.listFiles();
                // listFiles returns null when the path is not a readable directory; the null check
                // then skips the loop.
                for (int i = 0; currentFiles != null && i < currentFiles.length; i++) {
                    FileModel fileModel = new FileModel();
                    String path = currentFiles[i].getPath();
                    String size = GetFileUtils.getAutoFileOrFilesSize(path);
                    String time = GetFileUtils.getFileLastChangeTime(path);
                    String type = currentFiles[i].isDirectory() ? "folder" : "file";
                    fileModel.setFileName(currentFiles[i].getName());
                    fileModel.setFilePath(path);
                    fileModel.setFileTime(time);
                    fileModel.setFileSize(size);
                    fileModel.setFileType(type);
                    modelList.add(fileModel);
                }
            }
            // This is the task's own list, not the one the adapter shows; onPostExecute adds it
            // to the fragment's modelList.
            return modelList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute(); the dialog is kept in a field so
            // onPostExecute can dismiss it.
            dialog = DialogUIUtils.showLoading(getContext(), getString(R.string.loading), false, true, true, true).show();
        }

        @Override
        protected void onPostExecute(List<FileModel> modelList) {
            super.onPostExecute(modelList);
            // The qualified name reaches the fragment's list, since the parameter shadows it.
            LocFileFragment.this.modelList.addAll(modelList);
            mAdapter.notifyDataSetChanged();
            // The dialog closes only after the adapter has been refreshed.
            DialogUIUtils.dismiss(dialog);

        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // In edit mode a tap flips the entry's selection flag instead of opening it.
        if (isEditmode) {
            FileModel fileModel = modelList.get(position);
            if (fileModel.getEdit()) {
                fileModel.setEdit(false);
            } else {
                fileModel.setEdit(true);
            }
            // Only the tapped row is rebound.
            mAdapter.notifyItemChanged(position);
        } else {
            // The tap is counted before opening, so on every seventh tap the ad comes up as the
            // next activity starts.
            showAdView();
            FileModel fileModel = modelList.get(position);
            String filePath = fileModel.getFilePath();
            String fileName = fileModel.getFileName();
            // Folders open in SeeviewActivity with no result expected; everything else goes to
            // PreviewActivity, whose result is handled in onActivityResult.
            if (fileModel.getFileType().equals("folder")) {
                Intent directoryIntent = new Intent(getActivity(), SeeviewActivity.class);
                directoryIntent.putExtra("filePath", filePath);
                directoryIntent.putExtra("fileName", fileName);
                startActivity(directoryIntent);
            } else {
                Intent fileIntent = new Intent(getActivity(), PreviewActivity.class);
                fileIntent.putExtra("filePath", filePath);
                fileIntent.putExtra("fileName", fileName);
                startActivityForResult(fileIntent, DECOMPRESS_STATE_SUCCESS);
            }
        }
    }

    /**
     * Marks every entry selected and redraws all rows; isSelAll is left unchanged.
     */
    public void selectAll() {
        for (int i = 0; i < modelList.size(); i++) {
            FileModel mFileModel = modelList.get(i);
            mFileModel.setEdit(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void selectCancel() {
        for (int i = 0; i < modelList.size(); i++) {
            FileModel fileModel = modelList.get(i);
            fileModel.setEdit(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the indexes of selected entries in mAdapter.modelList, in ascending order.
     */
    private List<Integer> getSelectLoction() {
        List<Integer> selPosition = new ArrayList<>();
        for (int i = 0; i < mAdapter.modelList.size(); i++) {
            FileModel fileModel = mAdapter.modelList.get(i);
            if (fileModel.getEdit()) {
                selPosition.add(i);
            }
        }
        return selPosition;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, so only a result of 101 is acted on and any other result,
        // such as a cancel, is ignored.
        switch (resultCode) {
            case DECOMPRESS_STATE_SUCCESS:
                Bundle bundle = data.getExtras();
                // A 101 result is expected to carry the output folder's path in the "folderPath"
                // extra.
                final String outputFolderpath = bundle.getString("folderPath");
                // The database insert runs off the main thread. The new model is posted back
                // through handler, because the shown list and notifyDataSetChanged belong to the
                // UI thread.
                Runnable directoryCreateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        FileDB fileDB = new FileDB(getContext());
                        FileModel fileModel = new FileModel();
                        // The folder name is the last path segment, e.g. "/sdcard/out/abc" gives
                        // "abc".
                        String[] name = outputFolderpath.split(File.separator);
                        String fileName = name[name.length - 1];
                        fileModel.setFileName(fileName);
                        fileModel.setFilePath(outputFolderpath);
                        fileModel.setFileType("folder");
                        fileModel.setFileSize(GetFileUtils.getAutoFileOrFilesSize(outputFolderpath));
                        fileModel.setFileTime(GetFileUtils.getFileLastChangeTime(outputFolderpath));
                        // The insert result is only logged; the message below is sent either way.
                        if (fileDB.insertDate(fileModel)) {
                            Log.i(TAG, "新增数据成功");
                        }
                        // The handler puts the new output folder at the top of the list, which is
                        // where stored folders are placed on load.
                        Message message = new Message();
                        message.what = DECOMPRESS_STATE_SUCCESS;
                        message.obj = fileModel;
                        handler.sendMessage(message);
                    }
                };
                // Each qualifying result starts its own thread.
                Thread directoryCreateThread = new Thread(directoryCreateRunnable);
                directoryCreateThread.start();
                break;
        }
    }

    private void showAdView() {
        Log.i(TAG, "" + clicknumber);
        // Trace: taps 1 to 6 only increment; on the seventh the count is 7, is reset to 0, then
        // incremented to 1, so the cycle restarts.
        if (clicknumber % 7 == 0) {
            clicknumber = 0;
            showInterstitial();
        }
        clicknumber++;

    }

    private void showInterstitial() {
        AdRequest inter = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build();
        // When no ad is loaded yet, a new load is requested and this tap shows nothing.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            mInterstitialAd.loadAd(inter);
            Log.i("Ads", "this is not a good job ");
        }
    }
}
