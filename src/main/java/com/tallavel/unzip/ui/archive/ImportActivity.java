/*
 * Lets the user pick images, videos, audio, documents, local files or files from the wx and qq
 * folders, then packs them into one archive in the background. Each picker returns through
 * onActivityResult, which stores the paths in selPathList and opens SelCompressTypeActivity; its
 * result under request 0 supplies name, type, password and flags and starts a CreateZipFile task.
 * The task copies every selected path into a fresh work folder and archives that folder with
 * 7-Zip, the RAR helper or zip4j encryption, while a poller on a background HandlerThread measures
 * the growing archive and posts progress to the main-thread handler. The status flags, outputPath
 * and nFilePath are shared by the task, the poller and onStop, which cancels the task and deletes
 * leftovers. A successful run is stored in the database, counted in preferences and announced over
 * EventBus before the activity finishes.
 */
package com.tallavel.unzip.ui.archive;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.applog.tracker.Tracker;
import com.hzy.libp7zip.P7ZipApi;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastManage;
import com.rratchet.android.compress.CompressHelper;
import com.tallavel.unzip.DemoApplication;
import com.tallavel.unzip.MyActivity;
import com.tallavel.unzip.R;
import com.tallavel.unzip.adapter.LocContentAdapter;
import com.tallavel.unzip.command.Command;
import com.tallavel.unzip.constant.PathConstant;
import com.tallavel.unzip.event.EventDIY;
import com.tallavel.unzip.event.EventPopEva;
import com.tallavel.unzip.event.ZipSuccessClass;
import com.tallavel.unzip.greendao.bean.ZipFileBean;
import com.tallavel.unzip.greendao.utils.ZipFileDaoUtils;
import com.tallavel.unzip.picture_selector.AudioSelectorActivity;
import com.tallavel.unzip.picture_selector.PictureSelector;
import com.tallavel.unzip.select_image.ImageGridActivity;
import com.tallavel.unzip.select_image.ImageItem;
import com.tallavel.unzip.util.DateUtils;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.util.ZipType;
import com.tallavel.unzip.utils.AnalysisUtils;
import com.tallavel.unzip.utils.FileTempUtils;
import com.tallavel.unzip.view.ImgTextBtn;
import com.tallavel.unzip.view.LoadingDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as click listener for every import row and the back arrow, dispatching on view id in
 * onClick.
 */
public class ImportActivity extends MyActivity implements View.OnClickListener {
	static final String TAG = "ImportActivity--";

	ImgTextBtn navi_leftbtn;
	TextView navi_textView;
	LinearLayout import_photo;
	LinearLayout import_video;
	LinearLayout import_music;
	LinearLayout import_word;
	LinearLayout import_allfile;
	LinearLayout wxFile;
	LinearLayout qqFile;

	/**
	 * Paths from the most recent picker result; CreateZipFile receives this list when the
	 * compress-type screen returns under request 0, so a later pick replaces it.
	 */
	List<String> selPathList = new ArrayList<>();
	/**
	 * What-codes for the main handler: MSG_PROGRESS carries a float under "percent" in its data
	 * bundle, while MSG_EXISTS only triggers a toast.
	 */
	static final int MSG_PROGRESS = 123;
	static final int MSG_EXISTS = 124;

	/**
	 * Bound to the main looper so the poller and doInBackground can update the dialog and show
	 * toasts; messages that arrive after finishing are dropped, and progress is applied only while
	 * the dialog is showing.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !isFinishing()) {
				switch (msg.what) {
					case MSG_PROGRESS:
						if (loadingDialog != null && loadingDialog.isShowing()) {
							Bundle data = msg.peekData();
							if (data != null) {
								float percent = data.getFloat("percent", 0.0f);
								loadingDialog.setLoadingMsg("压缩中...");
								loadingDialog.setLoadingPercent(percent);
							}
						}
						break;
					case MSG_EXISTS:
						ToastManage.s(ImportActivity.this, getResources().getString(R.string.toast_filehas));
						break;
				}
			}
		}
	};

	/**
	 * Created lazily by getBackgroundHandler and torn down in release.
	 */
	Handler mBackgroundHandler;

	/**
	 * Work folder that the selected files are copied into; set by createFileDirectory and deleted
	 * by a successful 7-Zip run or by onStop.
	 */
	String nFilePath;
	/**
	 * Target archive path chosen in doInBackground; the poller reads it to measure progress, and
	 * onStop deletes it if the run did not finish.
	 */
	String outputPath;
	/**
	 * Set when the task posts its result or when the activity stops; it ends the poller loop, and
	 * onStop posts ZipSuccessClass only if it was already true on entry.
	 */
	boolean zipEndStatusFlag = false;
	// 压缩开始标志
	boolean zipCopyStatusFlag = false;
	/**
	 * password, isjiami and isDiy come from the compress-type screen's result; isjiami selects
	 * encryptArchive, and isDiy marks the database record and triggers EventDIY.
	 */
	String password;
	boolean isjiami;
	boolean isDiy;

	/**
	 * Filled by onPreExecute and scanFile only to sum the input size, then emptied straight away.
	 */
	List<File> unarchiveFiles = new ArrayList<>();

	//是否是看视频得到的保存权限
	boolean isLookVideo = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_import);

		initView();
		initEven();
	}

	/*===============================init================================*/
	private void initView() {
		navi_leftbtn = findViewById(R.id.navi_leftBtn);
		import_photo = findViewById(R.id.import_photo);
		import_video = findViewById(R.id.import_video);
		import_music = findViewById(R.id.import_music);
		import_word = findViewById(R.id.import_word);
		import_allfile = findViewById(R.id.import_allfile);
		navi_textView = findViewById(R.id.navi_textView);

		wxFile = findViewById(R.id.wx_file);
		qqFile = findViewById(R.id.qq_file);

	}


	private void initEven() {
		navi_textView.setText(getString(R.string.importfile_name));
		navi_leftbtn.setBtnImageResource(R.drawable.ic_close);

		import_photo.setOnClickListener(this);
		import_video.setOnClickListener(this);
		import_music.setOnClickListener(this);
		import_word.setOnClickListener(this);
		import_allfile.setOnClickListener(this);
		navi_leftbtn.setOnClickListener(this);
		wxFile.setOnClickListener(this);
		qqFile.setOnClickListener(this);
	}

	/*===============================event================================*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//  PictureSelectorActivity返回时使用PictureSelector.obtainMultipleResult(data)
		if (resultCode == RESULT_OK) {

			// One intent serves whichever branch runs; each branch that has paths passes the first
			// one under key_compress_name and waits for request code 0.
			Intent intentSelCompressType = new Intent(ImportActivity.this, SelCompressTypeActivity.class);
			List<String> pathList = new ArrayList<>();
			switch (requestCode) {
				// Codes 100 and 101 share this media path, and clickImportVideo requests 101. Each
				// media item contributes its compressed copy when it has one, else its original
				// path.
				case 100:
				case 101: {
					Map<String, String> map = new HashMap<>();
					map.put("picked_source", "video");
					AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
					List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia media : mediaList) {
						String path;
						if (media.isCompressed()) {
							path = media.getCompressPath();
						} else {
							path = media.getPath();
						}
						pathList.add(path);
					}
					// Assigned even when empty, so an empty selection clears the earlier one and
					// no compress screen opens.
					selPathList = pathList;

					if (!pathList.isEmpty()) {
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType, 0);
					}

				}
				break;

				// Same handling as the video branch, tagged as music for analytics.
				case 102: {
					Map<String, String> map = new HashMap<>();
					map.put("picked_source", "music");
					AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
					List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
					for (LocalMedia media : mediaList) {
						String path;
						if (media.isCompressed()) {
							path = media.getCompressPath();
						} else {
							path = media.getPath();
						}
						pathList.add(path);
					}
					selPathList = pathList;

					if (!pathList.isEmpty()) {
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType,0);
					}


					break;
				}


				// The four list-picker branches below differ only in their analytics tag.
				// selPathList is first reset to the empty list, so a result without
				// "select_documents" leaves nothing queued.
				case REQUEST_CODE_SELECT_DOCUMENT: {

					List<String> select_documents = data.getStringArrayListExtra("select_documents");
					selPathList = pathList;

					if (select_documents != null && !select_documents.isEmpty()) {
						pathList.addAll(select_documents);
						selPathList = pathList;

						Map<String, String> map = new HashMap<>();
						map.put("picked_source", "doc");
						AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType,0);
					}
					break;
				}

				case REQUEST_CODE_SELECT_LOCAL_FILE: {
					List<String> select_documents = data.getStringArrayListExtra("select_documents");
					selPathList = pathList;

					if (select_documents != null && !select_documents.isEmpty()) {
						pathList.addAll(select_documents);
						selPathList = pathList;

						Map<String, String> map = new HashMap<>();
						map.put("picked_source", "local");
						AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType,0);
					}
					break;
				}

				case REQUEST_CODE_SELECT_WX_FILE: {
					List<String> select_documents = data.getStringArrayListExtra("select_documents");
					selPathList = pathList;

					if (select_documents != null && !select_documents.isEmpty()) {
						pathList.addAll(select_documents);
						selPathList = pathList;

						Map<String, String> map = new HashMap<>();
						map.put("picked_source", "wx");
						AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType,0);
					}
					break;
				}

				case REQUEST_CODE_SELECT_QQ_FILE: {
					List<String> select_documents = data.getStringArrayListExtra("select_documents");
					selPathList = pathList;

					if (select_documents != null && !select_documents.isEmpty()) {
						pathList.addAll(select_documents);
						selPathList = pathList;

						Map<String, String> map = new HashMap<>();
						map.put("picked_source", "qq");
						AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
						intentSelCompressType.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intentSelCompressType,0);
					}
					break;
				}
				// Result of SelCompressTypeActivity: reads the archive settings and starts the
				// task. A null or empty file name falls back to the current time in milliseconds.
				case 0: {

					Log.i(TAG, "准备压缩");
					String fileName = data.getStringExtra("filename");
					String selType = data.getStringExtra("seltype");
					password = data.getStringExtra("password");
					isjiami = data.getBooleanExtra("isjiami", false);
					isDiy = data.getBooleanExtra("isDiy", false);
					isLookVideo = data.getBooleanExtra("isLookVideo",false);
					if (fileName == null || fileName.isEmpty() || fileName.equals("")) {
						fileName = "" + System.currentTimeMillis();
					}

					// The dialog has to exist before execution, because onPreExecute shows it only
					// when loadingDialog is non-null.
					loadingDialog = new LoadingDialog(this);
					// A new five-thread pool is made for each run, and only this one task is
					// submitted to it; the task keeps the selPathList instance as it is now.
					ExecutorService executorService = Executors.newFixedThreadPool(5);
					task = new CreateZipFile(fileName, selType, selPathList);
					task.executeOnExecutor(executorService);

				}
				break;

			}

		} else if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
			if (data != null && requestCode == 200) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
				if (images != null) {
					Intent intent = new Intent(ImportActivity.this, SelCompressTypeActivity.class);
					List<String> pathList = new ArrayList<>();
					for (int i = 0; i < images.size(); i++) {
						pathList.add(images.get(i).path);
					}
					selPathList = pathList;

					if (!pathList.isEmpty()) {
						Map<String, String> map = new HashMap<>();
						map.put("picked_source", "image");
						AnalysisUtils.onEvent("pack_picked", "压缩_导入完成",map);
						intent.putExtra("key_compress_name", pathList.get(0));
						startActivityForResult(intent, 0);
					}

				}

			} else {
				Toast.makeText(ImportActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each import row logs a pack_file event tagged with its source plus two TrackUtil entries
		// before opening its picker; the back arrow only closes.
		Tracker.onClick(v);
		switch (v.getId()) {
			case R.id.import_photo:
				Map<String, String> map = new HashMap<>();
				map.put("file_source", "image");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map);
				TrackUtil.trackArchiveUse(ImportActivity.this,"导入图片");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportPhoto();
				break;
			case R.id.import_video:

				Map<String, String> map1 = new HashMap<>();
				map1.put("file_source", "video");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map1);
				TrackUtil.trackArchiveUse(ImportActivity.this,"导入视频");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportVideo();
				break;
			case R.id.import_music:

				Map<String, String> map2 = new HashMap<>();
				map2.put("file_source", "music");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map2);
				TrackUtil.trackArchiveUse(ImportActivity.this,"导入音乐");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportMusic();
				break;
			case R.id.import_word:

				Map<String, String> map3 = new HashMap<>();
				map3.put("file_source", "doc");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map3);
				TrackUtil.trackArchiveUse(ImportActivity.this,"导入文档");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportWord();
				break;
			case R.id.import_allfile:

				Map<String, String> map4 = new HashMap<>();
				map4.put("file_source", "local");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map4);
				TrackUtil.trackArchiveUse(ImportActivity.this,"本地文件");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportAllFile();
				break;

			case R.id.wx_file:

				Map<String, String> map5 = new HashMap<>();
				map5.put("file_source", "wx");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map5);
				TrackUtil.trackArchiveUse(ImportActivity.this,"微信文件");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportWXFile();
				break;

			case R.id.qq_file:

				Map<String, String> map6 = new HashMap<>();
				map6.put("file_source", "qq");
				AnalysisUtils.onEvent("pack_file", "压缩_导入文件", map6);
				TrackUtil.trackArchiveUse(ImportActivity.this,"QQ文件");
				TrackUtil.trackArchiveUse(ImportActivity.this, "导入");
				clickImportQQFile();
				break;

			case R.id.navi_leftBtn:
				clickleftBtn();
				break;

		}
	}

	private void clickImportPhoto() {
		Intent intent = new Intent(ImportActivity.this, ImageGridActivity.class);
		startActivityForResult(intent, 200);
	}

	private void clickImportVideo() {
		// Opens the gallery for videos only, allowing 1 to 200 items with no camera, cropping or
		// compression, and returns under request 101.
		PictureSelector.create(this)
				.openGallery(PictureMimeType.ofVideo())
				.theme(R.style.picture_default_style)
				.maxSelectNum(200)
				.minSelectNum(1)
				.imageSpanCount(4)
				.selectionMode(2)
				.previewVideo(true)
				.enablePreviewAudio(true)
				.isCamera(false)
				.isZoomAnim(true)
				.enableCrop(false)
				.compress(false)
				.glideOverride(160, 160)
				.withAspectRatio(0, 0)
				.hideBottomControls(false)
				.forResult(101);
	}

	private void clickImportMusic() {
		Intent intent = new Intent(ImportActivity.this,AudioSelectorActivity.class);
		startActivityForResult(intent,102);
	}

	private void clickImportWord() {
		Intent intent = new Intent(ImportActivity.this, DocumentActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELECT_DOCUMENT);
	}

	private void clickImportAllFile() {
		Intent intent = new Intent(ImportActivity.this, LocalArchiveFileListActivity.class);
		// Passes 2 under choice_mode to the local file list, which returns under request 104.
		intent.putExtra(SELECT_CHOICE_MODE, 2);
		startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_FILE);
	}

	private void clickImportWXFile() {
		Intent intent = new Intent(ImportActivity.this, TencentFileListActivity.class);
		ArrayList<String> pathList = new ArrayList<>();
		// The file list searches the two directories given under key_search_path; the qq variant
		// below differs only in those paths and its request code.
		pathList.add(PathConstant.WX_DOWNLOAD_DIR_PATH);
		pathList.add(PathConstant.WX_WEIXIN_DIR_PATH);
		intent.putStringArrayListExtra("key_search_path", pathList);
		startActivityForResult(intent, REQUEST_CODE_SELECT_WX_FILE);
	}

	private void clickImportQQFile() {
		Intent intent = new Intent(ImportActivity.this, TencentFileListActivity.class);
		ArrayList<String> pathList = new ArrayList<>();
		pathList.add(PathConstant.QQ_IMAGE_DIR_PATH);
		pathList.add(PathConstant.QQ_RECV_DIR_PATH);
		intent.putStringArrayListExtra("key_search_path", pathList);
		startActivityForResult(intent, REQUEST_CODE_SELECT_QQ_FILE);
	}

	@Override
	public void onBackPressed() {
		clickleftBtn();
	}

	/**
	 * Removes outputPath, file or folder, when it exists; any exception is printed and ignored.
	 */
	void deleteGarbage() {
		try {
			if (outputPath != null) {
				File outFile = new File(outputPath);
				if (outFile != null && outFile.exists()) {
					if (FileUtils.DeleteFolder(outputPath)) {
						Log.e(TAG, "删除成功");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the back arrow and the back key: closes the dialog and finishes with result code
	 * 1, which is Activity.RESULT_FIRST_USER, returning the launching intent.
	 */
	private void clickleftBtn() {
		dismissLoadingDialog();
		setResult(1, getIntent());
		finish();
	}

	/**
	 * Starts one HandlerThread named background on first use and returns the same handler
	 * afterwards, so every run's poller is queued on that single thread.
	 */
	private Handler getBackgroundHandler() {
		if (mBackgroundHandler == null) {
			HandlerThread thread = new HandlerThread("background");
			thread.start();
			mBackgroundHandler = new Handler(thread.getLooper());
		}
		return mBackgroundHandler;
	}

	/**
	 * 异步压缩任务
	 */
	private class CreateZipFile extends AsyncTask<String, Float, Integer> {

		/**
		 * Base name, type extension and source paths, fixed at construction.
		 */
		private String newFileName;
		private String type;
		private List<String> pathList;

		public CreateZipFile(String newFileName, String type, List<String> pathList) {
			this.newFileName = newFileName;
			this.type = type;
			this.pathList = pathList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e(TAG, "onPreExecute");
			// Runs on the main thread before doInBackground; the flags are reset here so the
			// poller started below does not see the previous run's end state.
			if (loadingDialog != null && !isFinishing()) {
				loadingDialog.show();
				loadingDialog.setLoadingMsg("压缩准备中...");
			}
			zipEndStatusFlag = false;
			zipCopyStatusFlag = false;

			unarchiveFiles.clear();

			// Missing paths are skipped, and folders are walked by scanFile so that only their
			// non-empty, non-hidden files count toward the size.
			for (String path : pathList) {
				File file = new File(path);
				if (file.exists()) {
					if (file.isDirectory()) {
						scanFile(file);
					} else {
						unarchiveFiles.add(file);
					}
				}
			}


			//预估压缩后的大小为原大小的90%
			final float estimateArchiveFileSize = FileUtils.calculateFileSize(unarchiveFiles) * 0.9f;

			// The list only served the size sum, so it is emptied at once.
			unarchiveFiles.clear();

			// After 100 ms the poller starts on the background thread and loops until the task
			// ends or the activity is destroyed; it measures only once doInBackground sets
			// zipCopyStatusFlag, sleeping one second before each reading.
			getBackgroundHandler().postDelayed(new Runnable() {
				@Override
				public void run() {

					while (!zipEndStatusFlag && !isDestroy) {
						if (zipCopyStatusFlag) {
							try {
								Thread.sleep(1000);
								if (outputPath != null) {
									File outFile = new File(outputPath);
									if (outFile != null && outFile.exists()) {

										Log.e(TAG,"estimateArchiveFileSize     "+estimateArchiveFileSize);

										long currentArchiveFileSize = FileUtils.calculateFileSize(outFile);

										Log.e(TAG,"currentArchiveFileSize    "+currentArchiveFileSize);

										// Example: inputs totalling 10,000,000 bytes give an
										// estimate of 9,000,000, so an archive that has reached
										// 4,500,000 bytes reports 0.5, and one larger than the
										// estimate reports above 1. With an empty selection the
										// estimate is 0 and the float division yields infinity or
										// NaN.
										float percent = (float) currentArchiveFileSize / estimateArchiveFileSize;

										Log.e(TAG,"current : " + currentArchiveFileSize + "total " + estimateArchiveFileSize + " percent : " + percent);

										// Progress goes through the main handler because the
										// dialog may only be touched on the main thread.
										Message msg = handler.obtainMessage();
										msg.what = MSG_PROGRESS;
										Bundle data = new Bundle();
										data.putFloat("percent", percent);
										msg.setData(data);
										handler.sendMessage(msg);
									}
								}


							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}, 100);

		}

		@Override
		protected Integer doInBackground(String... strings) {
			Log.e(TAG, "doInBackground");
			// 2 is the failure code returned by the early exits below.
			int ret = 2;
			// Fails when external storage is not mounted or a folder with this name already
			// exists; the latter also posts MSG_EXISTS.
			boolean createResult = createFileDirectory(newFileName);
			if (!createResult) {
				return ret;
			}
			int count = pathList.size();
			if (count <= 0) {
				return ret;
			}

			for (int i = 0; i < count; i++) {
				String path = pathList.get(i);
				try {
					// A path that fails to copy is logged and skipped, so the archive can hold
					// fewer items than were picked.
					TestFileClass.copy(path, nFilePath);
					// The 0.1 factors cancel and leave i/count: with 4 paths the values 0, 0.25,
					// 0.5 and 0.75 are published after each copy in turn.
					float percent = (i * 0.1f) / (count * 0.1f);
					publishProgress(percent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Log.e(TAG, "doInBackground nFilePath " + nFilePath);

			if (TextUtils.isEmpty(nFilePath)) {
				// 10 is handled in onPostExecute without the failure toast and without finishing
				// the activity.
				ret = 10;
				return ret;
			}

			// Written on this background thread and read by the poller and onStop.
			outputPath = MyFilePath.packTempPath + newFileName + "." + type;

			Log.e(TAG, "doInBackground outputPath " + outputPath);

			File file = new File(outputPath);
			if (file != null && file.exists()) {
				// 说明重名
				outputPath = MyFilePath.packTempPath + newFileName + "_new_" + DateUtils.formatDateName() + "." + type;
			}

			// From this point the poller starts measuring outputPath.
			zipCopyStatusFlag = true;
			if (isjiami) {
				ret = encryptArchive(nFilePath, outputPath);
			} else {
				ret = normalArchive(type, nFilePath, outputPath);
			}
			return ret;
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);
			Log.e(TAG, "onProgressUpdate");
			if (values != null && values.length > 0) {

				if (loadingDialog != null) {
					Log.e(TAG, "percent" + values[0]);
					loadingDialog.setLoadingPercent(values[0]);
					loadingDialog.setLoadingMsg("压缩准备中...");
				}
			}
		}

		@Override
		protected void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			Log.e(TAG, "onPostExecute");
			zipEndStatusFlag = true;
			zipCopyStatusFlag = false;

			dismissLoadingDialog();
			// runCommand shows its toast first, so a failure shows that message followed by
			// compress_failed.
			runCommand(ret);

			if (0 != ret) {
				// Codes other than 0 and 10 count as failure and close the activity; 10 returns
				// and leaves it open.
				if (ret != 10) {
					Log.i(TAG, "存在相同文件名，压缩失败");
					TrackUtil.trackArchiveUse(DemoApplication.getSharedApplication(),"压缩失败");
					ToastManage.s(ImportActivity.this, getString(R.string.compress_failed));
					finish();
				}
				Log.i(TAG, "ret :" + ret);
				return;
			} else {
				Log.i(TAG, "压缩成功");
				LocContentAdapter.needRefresh = true;
				TrackUtil.trackArchiveUse(DemoApplication.getSharedApplication(),"压缩成功");
				// The stored name is the last segment of outputPath, including any _new_ suffix
				// and the extension.
				String[] split = outputPath.split(File.separator);
				String name = split[split.length - 1];
				ZipFileBean zipFileBean = new ZipFileBean();
				zipFileBean.setFileName(name);
				zipFileBean.setFilePath(outputPath);
				zipFileBean.setFileType(type);
				zipFileBean.setTime(System.currentTimeMillis());
				if (isDiy) {
					zipFileBean.setIsDiy(1);
				} else {
					zipFileBean.setIsDiy(0);
				}
				ZipFileDaoUtils.insertDbBean(zipFileBean);

				if (isDiy) {
					EventBus.getDefault().postSticky(new EventDIY(MyFilePath.packTempPath,1));
				}
				isDiy = false;
				// Counts successful compressions in the sp_compress_num preference, starting from
				// 0.
				int compressNum = SPStaticUtils.getInt("sp_compress_num",0);
				compressNum++;
				SPStaticUtils.put("sp_compress_num",compressNum);
				afterCompress();
			}
		}
	}

	/**
	 * Walks dir by calling listFiles with a filter purely for its side effect: files that are not
	 * hidden, do not start with a dot and have a length above 0 are appended to unarchiveFiles,
	 * non-empty folders are recursed into, and the returned array is discarded.
	 */
	void scanFile(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// 获取所有的文件
		dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().startsWith(".") || pathname.isHidden() || pathname.length() <= 0) {
					// 忽略掉以点开头的文件及隐藏文件
					return false;
				} else if (pathname.isDirectory()) {
					if (pathname.list().length > 0) {
						scanFile(pathname);
						return false;
					} else {
						return false;
					}
				} else {
					unarchiveFiles.add(pathname);
					return true;
				}
			}
		});
	}

	/**
	 * Posts EventPopEva with FunType.Compress and isLookVideo, then closes; the onStop that
	 * follows posts ZipSuccessClass because the end flag is already set.
	 */
	private void afterCompress() {
		EventBus.getDefault().post(new EventPopEva(EventPopEva.FunType.Compress,isLookVideo));
		finish();
	}


	/**
	 * 普通压缩
	 */
	int normalArchive(String select, String dirPath, String zipPath) {
		// select is the archive type extension. RAR goes through CompressHelper and yields 2 on an
		// exception; other types become a 7-Zip command built by ZipType and Command and run
		// through P7ZipApi, whose exit code is returned.
		int ret = 0;
		if (select.equals("rar")) {
			try {
				CompressHelper.compressRarFile(dirPath, zipPath);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "e.printStackTrace()   " + e.getMessage());
				ret = 2;
			}
		} else {
			String formatType = ZipType.getFormatType(select);
			String cmd = Command.getCompressCmd(dirPath, zipPath, formatType);
			try {
				ret = P7ZipApi.executeCommand(cmd);
			} catch (Exception e) {
				e.printStackTrace();
				ret = 0;
				Log.i(TAG, "e " + e.getMessage());
			}

			// When the archiver returns non-zero, each plain file in the work folder is archived
			// on its own into that folder. For zipPath ".../photos.zip" these are photos0.zip,
			// photos1.zip and so on, and each source is deleted once its archive succeeds. The
			// folder's code is returned, since zipPath itself was not made.
			if (ret != 0) {
				File dirFile = new File(dirPath);
				if (dirFile != null && dirFile.exists()) {
					File[] files = dirFile.listFiles();
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						String filePath = file.getAbsolutePath();
						String[] split = zipPath.split(File.separator);
						String name = split[split.length - 1];
						name = FileUtils.getFileNameNoEx(name);
						String newFilePath = dirPath + File.separator + name + i + "." + select;
						if (!file.isDirectory()) {

							cmd = Command.getCompressCmd(filePath, newFilePath, formatType);
							if (P7ZipApi.executeCommand(cmd) == 0) {
								if (FileUtils.DeleteFolder(filePath)) {
									Log.i(TAG, "删除成功");
								}
							}

						}

					}
				}
			} else {
				// On success the work folder is no longer needed and is removed; the RAR branch
				// leaves it for onStop to delete.
				if (FileUtils.DeleteFolder(dirPath)) {
					Log.i(TAG, "删除成功");
				}
			}
		}
		return ret;
	}

	/**
	 * 加密压缩
	 *
	 * @param dirPath
	 * @param zipPath
	 * @return
	 */
	int encryptArchive(String dirPath, String zipPath) {
		// Builds a zip4j archive at zipPath from the work folder with standard ZIP encryption and
		// the password from the compress-type result. Returns 0 on success, and 2 if either path
		// is null or zip4j throws ZipException, in which case the partial output is deleted.
		int ret = 2;
		if (dirPath != null && zipPath != null) {
			try {
				File file = new File(dirPath);
				ZipFile zipFile = new ZipFile(zipPath);
				ZipParameters parameters = new ZipParameters();
				// Without the root folder, entries are stored relative to the work folder's
				// contents.
				parameters.setIncludeRootFolder(false);
				// Deflate at normal level; the result is a zip4j ZIP whatever type extension
				// zipPath carries.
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
				ret = 0;

			} catch (ZipException e) {
				FileUtils.DeleteFolder(zipPath);
			}
		}
		return ret;
	}

	private boolean createFileDirectory(String dir) {

		// nFilePath is recorded before any check, so it is set even when this method returns
		// false.
		final String zipTempPath = MyFilePath.yasuoPath + dir;
		nFilePath = zipTempPath;

		Log.e(TAG, "createFileDirectory nFilePath " + nFilePath);

		boolean flag = true;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "There is no External Storage Directory!");
			flag = false;
		} else {
			boolean isExists = FileTempUtils.fileIsExists(zipTempPath);
			if (!isExists) {
				FileTempUtils.createFileCatalogue(zipTempPath);
			} else {
				flag = false;
				Message msg = handler.obtainMessage();
				msg.what = MSG_EXISTS;
				handler.sendMessage(msg);
			}
		}
		return flag;
	}

	private LoadingDialog loadingDialog;
	private CreateZipFile task;

	/**
	 * Maps the result to a toast; 0, 1, 2, 7, 8 and 255 follow 7-Zip's exit codes, and any other
	 * value, including 10, shows msg_ret_success.
	 */
	private void runCommand(int ret) {

		String msg;
		switch (ret) {
			case 0:
				msg = getString(R.string.msg_ret_compress_success);
				break;
			case 1:
				msg = getString(R.string.msg_ret_warning);
				break;
			case 2:
				msg = getString(R.string.msg_ret_fault);
				break;
			case 7:
				msg = getString(R.string.msg_ret_command);
				break;
			case 8:
				msg = getString(R.string.msg_ret_memmory);
				break;

			case 255:
				msg = getString(R.string.msg_ret_user_stop);
				break;
			default:
				msg = getString(R.string.msg_ret_success);
				break;
		}
		ToastManage.s(this, msg);
	}

	@Override
	protected void onStop() {
		if (task != null && !task.isCancelled()) {
			task.cancel(true);
		}
		try {
			// The work folder is removed whenever its path is set, since only a successful 7-Zip
			// run deletes it earlier.
			if (!TextUtils.isEmpty(nFilePath)) {
				FileUtils.DeleteFolder(nFilePath);
				nFilePath = null;
			}
			//删除压缩失败的文件
			if (!zipEndStatusFlag) {
				Log.e(TAG, "destory   zipEndStatusFlag");
				if (!TextUtils.isEmpty(outputPath)) {
					FileUtils.DeleteFolder(outputPath);
					outputPath = null;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}


		// 压缩完成才刷新
		if (zipEndStatusFlag) {
			EventBus.getDefault().post(new ZipSuccessClass());
		}

		// Left true so a running poller exits; onPreExecute resets both flags for the next task.
		zipEndStatusFlag = true;
		zipCopyStatusFlag = false;

		dismissLoadingDialog();

		super.onStop();
	}

	boolean isDestroy = false;

	@Override
	protected void onDestroy() {
		// Set before release so the poller loop, which checks isDestroy, stops.
		isDestroy = true;
		release();
		super.onDestroy();
	}

	void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}


	/**
	 * Drops pending work on both handlers, quits the background looper once its due messages are
	 * handled, and clears both references; any exception is swallowed.
	 */
	void release() {
		try {

			dismissLoadingDialog();

			if (mBackgroundHandler != null) {
				mBackgroundHandler.removeCallbacksAndMessages(null);
				mBackgroundHandler.getLooper().quitSafely();
				mBackgroundHandler = null;
			}

			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
				handler = null;
			}
		} catch (Exception e) {

		}

	}


	/**
	 * Request codes for the list pickers, distinct from the inline codes 0, 100 to 102 and 200
	 * handled in onActivityResult.
	 */
	final static String SELECT_CHOICE_MODE = "choice_mode";
	final static int REQUEST_CODE_SELECT_DOCUMENT = 103;
	final static int REQUEST_CODE_SELECT_LOCAL_FILE = 104;
	final static int REQUEST_CODE_SELECT_WX_FILE = 105;
	final static int REQUEST_CODE_SELECT_QQ_FILE = 106;

}
