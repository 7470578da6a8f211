/*
 * Lists document files found under external storage, lets the user filter them by type, and acts
 * on a chosen set of them. requestData scans the storage root on an io thread through the
 * recursive scanDocument, which fills mDocumentFiles. When the scan finishes, the main thread
 * copies those results into mTargetFiles, the list the adapter shows. Tab changes rebuild
 * mTargetFiles from mDocumentFiles, but only once isReady is set. An action mode drives
 * multi-selection; share, compress, delete and move work on the adapter's selectedModels, and
 * every Rx subscription is kept in mDisposables so onDestroy can dispose it.
 */
package com.tallavel.unzip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.luck.picture.lib.tools.ToastManage;
import com.tallavel.unzip.adapter.DocumentAdapter;
import com.tallavel.unzip.event.MultiSelectActionModeCallBack;
import com.tallavel.unzip.model.DocumentModel;
import com.tallavel.unzip.util.FileUtils;
import com.tallavel.unzip.util.ShareUtils;
import com.tallavel.unzip.util.TestFileClass;
import com.tallavel.unzip.util.TrackUtil;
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

public class DocumentActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
	private static final String TAG = "DocumentActivity ";
	/**
	 * Tab i (from 1) filters by TAB_TITLES[i - 1]; tab 0 is the extra "all" tab added in initData.
	 */
	static final String[] TAB_TITLES = {"pdf", "ppt", "doc", "xls", "txt", "html"};
	/**
	 * Extensions scanDocument accepts, compared ignoring case; filterType also rejects any tab
	 * title not in this array.
	 */
	static final String[] DOCUMENT_TYPES = {"pdf", "pptx", "ppt", "docx", "doc", "xlsx", "xls", "txt", "html"};
	private static final int MOVE_DOCUMENT_REQUEST_CODE = 101;
	DocumentAdapter mDocumentAdapter;
	RecyclerView mDocumentRecyclerView;

	ViewAnimator mStatusView;
	TabLayout mTabLayout;
	ActionMode mActionMode;
	/**
	 * Action mode for multi-selection: it stores the active mode in mActionMode and shows the edit
	 * toolbar while the mode lives.
	 */
	MultiSelectActionModeCallBack mCallBack = new MultiSelectActionModeCallBack() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			super.onCreateActionMode(mode, menu);
			getMenuInflater().inflate(R.menu.menu_action_mode, menu);
			mActionMode = mode;
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Each new or re-prepared mode starts at a count of zero; onCheckedChangeTitle updates
			// the count afterwards.
			mode.setTitle("已选择  0");
			mEditTool.setVisibility(View.VISIBLE);
			return super.onPrepareActionMode(mode, menu);
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Finishing the mode (cancel item, unSelected, delete, move) ends here, which redraws
			// the list and hides the edit toolbar.
			super.onDestroyActionMode(mode);
			mDocumentAdapter.notifyDataSetChanged();
			mEditTool.setVisibility(View.GONE);
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (item.getItemId() == R.id.action_mode_item_cancel) {
				unSelected();
			}
			// Returning false leaves other items unhandled by this callback.
			return false;
		}
	};


	/**
	 * Finishing the action mode triggers onDestroyActionMode, which also refreshes the adapter, so
	 * the refresh here covers the case where no mode is active.
	 */
	void unSelected() {
		if (mActionMode != null) mActionMode.finish();
		if (mDocumentAdapter != null) {
			mDocumentAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Filtered and sorted list on screen; the same list object is handed to the adapter, so it is
	 * changed in place and then followed by notifyDataSetChanged.
	 */
	List<DocumentModel> mTargetFiles = new ArrayList<>();
	List<Disposable> mDisposables = new ArrayList<>();
	/**
	 * Every document the scan found; tab filters read from it and never scan again.
	 */
	List<DocumentModel> mDocumentFiles = new ArrayList<>();
	LinearLayout mEditTool;
	/**
	 * Set in onDestroy and read by scanDocument on the io thread to stop descending into further
	 * folders.
	 */
	boolean isDestroy = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document);
		initViews();
		initData();
	}

	private void initViews() {
		mTabLayout = findViewById(R.id.tab_layout);
		mStatusView = findViewById(R.id.status_view);
		mDocumentRecyclerView = findViewById(R.id.document_recycler_view);
		mEditTool = findViewById(R.id.document_edit_tool);
		mDocumentRecyclerView.setItemAnimator(new DefaultItemAnimator());
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		DividerItemDecoration dividerItem = new DividerItemDecoration(
				this, DividerItemDecoration.VERTICAL);
		dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
		mDocumentRecyclerView.addItemDecoration(dividerItem);
		mDocumentRecyclerView.setLayoutManager(layoutManager);

		mDocumentAdapter = new DocumentAdapter(this, mTargetFiles);
		mDocumentRecyclerView.setAdapter(mDocumentAdapter);


	}

	private void initData() {
		// The first tab is selected while it is added, before the listener is registered, so this
		// initial selection never reaches onTabSelected.
		mTabLayout.addTab(mTabLayout.newTab().setText("所有"), true);
		for (String title : TAB_TITLES) {
			mTabLayout.addTab(mTabLayout.newTab().setText(title));
		}
		mTabLayout.addOnTabSelectedListener(this);
		mDocumentAdapter.setOnItemViewClickListener(new DocumentAdapter.OnItemViewClickListener() {
			@Override
			public void onItemViewClick(View itemView, String path) {
				if (path != null) {
					ToastManage.s(DocumentActivity.this, path);
				}

			}

			@Override
			public void onItemViewLongClick(View itemView, int pos) {
				// A long press only opens the action mode; the more button below also calls
				// startEdit on the adapter.
				startSupportActionMode(mCallBack);
			}

			@Override
			public void onMoreClick(View moreView, String filePath) {
				startSupportActionMode(mCallBack);
				if (mDocumentAdapter != null) {
					mDocumentAdapter.startEdit();
				}
			}

			@Override
			public void onCheckedChangeTitle(int num) {
				if (mActionMode != null) {
					mActionMode.setTitle("已选择  " + num);
				}
			}
		});
		// Runs last, after the listener is set, so scan results are shown by an adapter that
		// already has its click handling.
		requestData();

	}

	/**
	 * Codes emitted by requestData's Observable to mark the start and the end of the scan.
	 */
	static final int MSG_START = 11;
	/**
	 * Child indices of mStatusView (the layout is shared with ui.archive.DocumentActivity): 0 empty,
	 * also shown while loading, 1 list.
	 */
	static final int REAL_VIEW_STATUS_ID = 1;
	static final int EMPTY_VIEW_STATUS_ID = 0;
	static final int LOADING_VIEW_STATUS_ID = 0;
	static final int MSG_COMPLETE = 12;


	void requestData() {
		// The whole scan runs inside subscribe on the io thread; the emitted codes only switch the
		// status view on the main thread.
		Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
				emitter.onNext(MSG_START);
				String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// Blocks until the recursive walk of the whole storage tree ends; mDocumentFiles
				// is written here and read only after MSG_COMPLETE arrives on the main thread.
				scanDocument(path);
				emitter.onNext(MSG_COMPLETE);
				emitter.onComplete();
			}
		});
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {
				if (d != null) {
					mDisposables.add(d);
				}
			}

			@Override
			public void onNext(Integer integer) {
				if (integer != null) {
					switch (integer) {
						case MSG_START: {
							mStatusView.setDisplayedChild(LOADING_VIEW_STATUS_ID);
							break;
						}
						case MSG_COMPLETE: {

							// With no results the empty child stays shown; otherwise every found
							// document is appended to mTargetFiles, which initData left empty, and
							// sorted with FileUtils.comparatorWithDocumentDate.
							if (mDocumentFiles.size() < 1) {
								mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
								if (mDocumentAdapter != null) {
									mDocumentAdapter.notifyDataSetChanged();
								}

							} else {
								mStatusView.setDisplayedChild(REAL_VIEW_STATUS_ID);
								mTargetFiles.addAll(mDocumentFiles);
								Collections.sort(mTargetFiles, FileUtils.comparatorWithDocumentDate);
								if (mDocumentAdapter != null) {
									mDocumentAdapter.notifyDataSetChanged();
								}
							}
							// From here on tab selections are allowed to filter.
							isReady = true;
							break;
						}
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
	 * Guards onTabSelected until the first scan has delivered MSG_COMPLETE.
	 */
	boolean isReady = false;


	/**
	 * Walks the tree depth first, recursing for each non-empty subdirectory, and appends one
	 * DocumentModel per matching file to mDocumentFiles.
	 */
	void scanDocument(String path) {
		// Checked at each recursive entry, so after onDestroy the walk stops at the next folder
		// and drops what it had collected.
		if (isDestroy) {
			mDocumentFiles.clear();
			return;
		}
		if (path != null) {
			File file = new File(path);
			// The filter recurses into subdirectories and collects matching documents as a side effect
			file.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathName) {
					// Names starting with a dot, and files the system reports as hidden, are
					// neither listed nor entered.
					if (pathName.getName().startsWith(".")) {
						return false;
					}
					if (pathName.isHidden()) {
						return false;
					}
					// Any entry whose length() is 0 is skipped, whether file or folder.
					if (pathName.length() > 0) {
						if (pathName.isDirectory()) {
							// A folder whose list() is null or empty is not entered.
							String[] childLists = pathName.list();
							if (childLists != null && childLists.length > 0) {
								scanDocument(pathName.getAbsolutePath());
							}
						} else {
							String decName = getFileExtensionName(pathName);
							// For example, "Report.PDF" gives "PDF", which equals "pdf" ignoring
							// case and is added; "notes.md" matches no entry and is skipped.
							if (decName != null
									&& (decName.equalsIgnoreCase(DOCUMENT_TYPES[0])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[1])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[2])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[3])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[4])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[5])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[6])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[7])
									|| decName.equalsIgnoreCase(DOCUMENT_TYPES[8]))) {
								DocumentModel documentModel = new DocumentModel();
								documentModel.setDocumentDateModify(pathName.lastModified());
								documentModel.setDocumentSize(pathName.length());
								String fileName = pathName.getName();
								documentModel.setDocumentName(fileName);
								documentModel.setDocumentPath(pathName.getAbsolutePath());
								documentModel.setDocumentType(decName);
								mDocumentFiles.add(documentModel);
								// The array listFiles returns is not used; the result lives in
								// mDocumentFiles.
								return true;
							}

						}
					}
					return false;
				}
			});
		}

	}

	/**
	 * Returns the text after the last dot of the absolute path, or null for a null or missing
	 * file. With no dot, lastIndexOf gives -1 and substring(0) returns the whole path;
	 * "/sdcard/a.b/readme" gives "b/readme".
	 */
	static String getFileExtensionName(File file) {
		String fileName, extensionName = null;
		if (file != null && file.exists()) {
			fileName = file.getAbsolutePath();
			int dotIndex = fileName.lastIndexOf(".");
			extensionName = fileName.substring(dotIndex + 1);
		}
		return extensionName;
	}

	void deleteDocument(final ArrayList<DocumentModel> beans) {
		// Filled on the io thread; the shown lists drop these entries on the main thread.
		final ArrayList<DocumentModel> deleted = new ArrayList<>();
		Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) {
				StringBuilder failFiles = new StringBuilder();
				for (DocumentModel bean : beans) {
					// The model is marked as deleted only when FileUtils.DeleteFolder reports
					// success; failed names are collected for the error toast.
					if (FileUtils.DeleteFolder(bean.getDocumentPath())) {
						deleted.add(bean);
						emitter.onNext(1);
					} else {
						failFiles.append(bean.getDocumentName()).append(" ");
					}
				}
				// Failed names are joined with spaces, for example "a.pdf b.doc ". With RxJava 2,
				// once onError is emitted the following onComplete is ignored. So the success
				// toast comes only when every deletion succeeded; onError refreshes the list and
				// finishes the action mode too.
				if (failFiles.length() > 0) {
					emitter.onError(new Throwable(failFiles.toString()));
				}
				emitter.onComplete();

			}
		});
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {
				if (d != null) {
					mDisposables.add(d);
				}
			}

			@Override
			public void onNext(Integer integer) {
				Log.e(TAG, "onNext ");

			}

			@Override
			public void onError(Throwable e) {
				// Entries that were deleted are dropped from both lists even on partial failure,
				// so the screen matches the files that remain.
				mTargetFiles.removeAll(deleted);
				mDocumentFiles.removeAll(deleted);
				if (mActionMode != null) {
					mActionMode.finish();
				}
				mDocumentAdapter.notifyDataSetChanged();
				if (e != null) {
					String fileName = e.getMessage();
					if (fileName != null) {
						ToastManage.s(DocumentActivity.this, "文件 " + fileName + " 删除失败，可能是系统文件或其他应用文件");
					}
				}
			}

			@Override
			public void onComplete() {
				mTargetFiles.removeAll(deleted);
				mDocumentFiles.removeAll(deleted);
				if (mActionMode != null) {
					mActionMode.finish();
				}
				ToastManage.s(DocumentActivity.this, "删除成功");
				mDocumentAdapter.notifyDataSetChanged();
				// Only the complete list decides the empty view; an active filter tab emptied by
				// the delete keeps the list child.
				if (mDocumentFiles.size() == 0) {
					mStatusView.setDisplayedChild(EMPTY_VIEW_STATUS_ID);
				}
			}
		});
	}

	/**
	 * Copies every selected file to targetPath first; only when no copy failed are the sources
	 * deleted and the models repointed, so a failed batch deletes nothing.
	 */
	void moveDocument(final ArrayList<DocumentModel> beans, final String targetPath) {
		Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(ObservableEmitter<Integer> emitter) {
				StringBuilder failFiles = new StringBuilder();
				// Tracks the state of the last copy; -2 marks a copy that threw, and onNext turns
				// each failing state into a toast.
				int state = TestFileClass.COPY_OK;
				for (DocumentModel bean : beans) {
					String currentPath = bean.getDocumentPath();
					try {
						state = TestFileClass.copy(currentPath, targetPath);
						if (state != TestFileClass.COPY_OK) {
							failFiles.append(bean.getDocumentPath()).append(" ");
							emitter.onNext(state);
						}

					} catch (Exception e) {
						failFiles.append(bean.getDocumentPath()).append(" ");
						// -2 is this method's own code for a copy that threw, shown with the same
						// text as COPY_FAIL.
						state = -2;
						emitter.onNext(state);
					}
				}
				if (failFiles.length() == 0) {
					for (DocumentModel bean : beans) {
						String currentPath = bean.getDocumentPath();
						boolean isDeleteSuccess = FileUtils.DeleteFolder(currentPath);
						if (isDeleteSuccess) {
							// The moved document stays listed, under its path in the target folder.
							bean.setDocumentPath(new File(targetPath, bean.getDocumentName()).getAbsolutePath());
							emitter.onComplete();
						}
					}
				} else {
					// Emits the state of the last copy once more before onError sends the joined
					// failed paths, for example "/sdcard/a.pdf /sdcard/b.doc ".
					emitter.onNext(state);

					if (failFiles.length() > 0) {
						emitter.onError(new Throwable(failFiles.toString()));
					}

				}


			}
		});
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
			@Override
			public void onSubscribe(Disposable d) {
				if (d != null) {
					mDisposables.add(d);
				}
			}

			@Override
			public void onNext(Integer integer) {
				Log.e(TAG, "onNext ");
				if (integer != null) {
					switch (integer.intValue()) {
						case TestFileClass.COPY_INTO_ITSELF: {
							ToastManage.s(DocumentActivity.this, "移动失败 - 无法将文件夹移动到自身或者它的子文件夹");
							break;
						}
						case TestFileClass.COPY_FAIL: {
							ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
							break;
						}
						case -2: {
							ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
							break;
						}
					}
				}

			}

			@Override
			public void onError(Throwable e) {
				if (e != null) {
					String fileName = e.getMessage();
					if (fileName != null) {
						ToastManage.s(DocumentActivity.this, "文件 " + fileName + " 移动失败，可能是系统文件或其他应用文件");
					}
				}
			}

			@Override
			public void onComplete() {
				Log.e(TAG, "onComplete ");
				if (mActionMode != null) {
					mActionMode.finish();
				}
				// The list is not redrawn here; the moved models already hold their new paths.
				ToastManage.s(DocumentActivity.this, "移动成功");

			}
		});
	}

	/**
	 * Click handler for the toolbar and edit-tool views; each id maps to one action.
	 */
	public void onDocumentClick(View view) {
		switch (view.getId()) {
			case R.id.iv_close: {
				finish();
				break;
			}
			case R.id.iv_edit: {
				TrackUtil.track(this, "本地文档 - 点击编辑按钮");
				startSupportActionMode(mCallBack);
				if (mDocumentAdapter != null) {
					mDocumentAdapter.startEdit();
				}
				break;
			}
			case R.id.ll_share: {
				handleShare();
				break;
			}

			case R.id.ll_move: {
				handleMove();
				break;
			}

			case R.id.ll_delete: {
				handleDelete();
				break;
			}
			case R.id.ll_compress: {
				TrackUtil.track(this, "本地文档 - 压缩文件");
				handleCompress();
				break;
			}

		}
	}

	private void handleDelete() {
		if (mDocumentAdapter == null) {
			return;
		}
		// This is the adapter's own selection list, passed on as is to deleteDocument after the
		// user confirms.
		final ArrayList<DocumentModel> selModels = mDocumentAdapter.selectedModels;
		int selSize = selModels.size();
		if (selSize < 1) {
			ToastManage.s(this, getString(R.string.toast_selfile));
			return;
		}
		// The title names the count when more than one item is chosen, for example "这3个条目" for
		// three.
		String title = selSize == 1 ? "删除后不可恢复，是否删除该条目？"
				: "删除后不可恢复，是否删除这" + selSize + "个条目？";
		Log.e(TAG, "handleDelete size " + mDocumentFiles.size());
		final SelfAlertDialog selfDialog = new SelfAlertDialog(this);
		selfDialog.setTitle(title);
		selfDialog.setYesOnclickListener(getString(R.string.sure), new SelfAlertDialog.onYesOnclickListener() {
			@Override
			public void onYesClick() {
				selfDialog.dismiss();
				deleteDocument(selModels);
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

	private void handleCompress() {
		if (mDocumentAdapter == null) {
			return;
		}

		int selSize = mDocumentAdapter.selectedModels.size();
		Log.e(TAG, "handleCompress size " + selSize);
		if (selSize < 1) {
			ToastManage.s(this, getString(R.string.toast_selfile));
			return;
		}

		// Instead of compressing here, the selected paths go back to the calling activity under
		// "select_documents" with RESULT_OK, and this screen closes.
		ArrayList<String> mPaths = new ArrayList<>();
		for (DocumentModel documentModel : mDocumentAdapter.selectedModels) {
			mPaths.add(documentModel.getDocumentPath());
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("select_documents", mPaths);
		setResult(RESULT_OK, intent);
		finish();

	}

	private void handleShare() {
		if (mDocumentAdapter == null) {
			return;
		}
		if (mDocumentAdapter.selectedModels.size() < 1) {
			ToastManage.s(this, getString(R.string.toast_selfile));
			return;
		}
		ArrayList<String> mPaths = new ArrayList<>();
		for (DocumentModel documentModel : mDocumentAdapter.selectedModels) {
			mPaths.add(documentModel.getDocumentPath());
		}

		// Sends the paths of the selected documents to ShareUtils.shareFiles.
		ShareUtils.shareFiles(this, mPaths);
	}

	private void handleMove() {
		if (mDocumentAdapter == null) {
			return;
		}
		ArrayList<DocumentModel> selectedModels = mDocumentAdapter.selectedModels;
		if (selectedModels.size() < 1) {
			ToastManage.s(this, getString(R.string.toast_selfile));
			return;
		}
		// The target folder is picked in SelMoveFileActivity; the move itself starts in
		// onActivityResult.
		Intent intent = new Intent(DocumentActivity.this, SelMoveFileActivity.class);
		startActivityForResult(intent, MOVE_DOCUMENT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MOVE_DOCUMENT_REQUEST_CODE && resultCode == RESULT_OK) {
			// The chosen folder comes back in the "selpath" extra; a null or empty value only
			// shows the move-failed toast.
			String targetPath = data.getStringExtra("selpath");
			if (targetPath == null || targetPath.isEmpty() || targetPath.equals("")) {
				ToastManage.s(DocumentActivity.this, getString(R.string.filemove_fail));
				return;
			}
			if (mDocumentAdapter != null) {
				ArrayList<DocumentModel> selectedModels = mDocumentAdapter.selectedModels;
				// Only the first selected file's parent is compared: with "/sdcard/Download/a.pdf"
				// first and target "/sdcard/Download", nothing is moved.
				String firstPath = selectedModels.get(0).getDocumentPath();
				String szFileFrom = new File(firstPath).getParent();
				if (!targetPath.equals(szFileFrom)) {
					Log.e(TAG, "moveDocument " + selectedModels.size());
					moveDocument(selectedModels, targetPath);
				}

			}
		}
	}


	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Before the scan completes, any tab choice snaps back to the first tab.
		if (!isReady) {
			mTabLayout.getTabAt(0).select();
			return;
		}
		Log.e(TAG, "onTabSelected " + tab.getText().toString());
		int tabPosition = tab.getPosition();
		// Tab 0 shows every found document in scan order, without the date sort used elsewhere.
		if (tabPosition == 0) {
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
		} else {
			// Position 3, for example, maps to TAB_TITLES[2], "doc".
			filterType(TAB_TITLES[tabPosition - 1]);
		}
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
	 * Rebuilds mTargetFiles from mDocumentFiles for one type and ends any selection first, so the
	 * selection never spans two filters.
	 */
	void filterType(final String type) {
		if (type != null) {
			if (!Arrays.asList(DOCUMENT_TYPES).contains(type)) {
				return;
			}
			mTargetFiles.clear();
			unSelected();
			for (DocumentModel documentModel : mDocumentFiles) {
				String conType = documentModel.getDocumentType();
				Log.e(TAG, "subscribe 2 " + conType);
				if (conType != null) {
					// contains lets a tab cover its newer format too: "doc" matches both "doc" and
					// "docx", "ppt" both "ppt" and "pptx".
					if (conType.equalsIgnoreCase(type) || conType.contains(type)) {
						mTargetFiles.add(documentModel);
					}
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
	}


	/**
	 * Ends the action mode and disposes every subscription, so scan, delete and move results are
	 * no longer delivered to this activity.
	 */
	void cancel() {
		if (mActionMode != null) {
			mActionMode.finish();
		}
		for (Disposable disposable : mDisposables) {
			if (!disposable.isDisposed()) {
				disposable.dispose();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Set before cancel so the io-thread scan, which disposing does not interrupt, stops at
		// its next folder.
		isDestroy = true;
		cancel();
		super.onDestroy();
	}
}
