/*
 * Collects the settings for a new archive (format, output name, optional password and output
 * folder) and hands them back to the screen that started it. The format comes from taps on the
 * ZipTypeAdapter list, and encryption can only be switched on by VIP users. Non-VIP users get a
 * dialog that opens VipActivity for result 110; when that returns, the list and the lock icon are
 * refreshed. The output folder lives in the shared static MyFilePath.packTempPath, which is reset
 * to packPath on start and on uncheck, and is set from the directory picker. Confirm writes the
 * extras onto the launching intent and finishes with RESULT_OK.
 */
package com.tallavel.unzip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.tendcloud.tenddata.TCAgent;
import com.tallavel.unzip.adapter.ZipTypeAdapter;
import com.tallavel.unzip.util.CheckUtils;
import com.tallavel.unzip.util.MyFilePath;
import com.tallavel.unzip.util.TrackUtil;
import com.tallavel.unzip.view.ImgTextBtn;

import java.io.File;

public class SelCompressTypeActivity extends MyActivity implements ZipTypeAdapter.SelTypeListener,   View.OnClickListener {

    static final String TAG="CompressType - ";

    RecyclerView select_rl;
    ZipTypeAdapter zipTypeAdapter;
    EditText select_edittext;
    TextView select_comtext;
    /**
     * Format string taken from the adapter's type list; onCreate sets it to "zip", each tap
     * replaces it, and confirm sends it as "seltype".
     */
    String curSelType;
    ImgTextBtn navi_leftbtn;
    LinearLayout bannerViewContainer;

    EditText etv_password;
    CheckBox cx_jiami;
    ImageView iv_clock;
    /**
     * Changed only by the encryption checkbox, and only for VIP users; it decides whether confirm
     * demands a password.
     */
    boolean isjiami;
    TextView navi_textView;
    TextView tv_default_dir;

    CheckBox cx_custom_dir;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seltype);

        // Resets the shared output path so a custom folder picked on an earlier visit does not
        // carry over into this one.
        MyFilePath.packTempPath=MyFilePath.packPath;

        initView();
        initEven();

        curSelType="zip";
        // The lock icon shows only for non-VIP users; onActivityResult repeats this check after
        // the VIP screen returns.
        if(CheckUtils.checkVip(this)){
            iv_clock.setVisibility(View.GONE);
        }else {
            iv_clock.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        navi_leftbtn = findViewById(R.id.navi_leftBtn);
        select_rl = findViewById(R.id.select_rl);
        select_edittext = findViewById(R.id.select_edittext);
        select_comtext = findViewById(R.id.select_combtn);
        navi_textView = findViewById(R.id.navi_textView);
        navi_textView.setText(getResources().getString(R.string.compress));
        etv_password = findViewById(R.id.etv_password);
        tv_ziptishi = findViewById(R.id.tv_ziptishi);
        iv_clock = findViewById(R.id.iv_clock);
        tv_default_dir = findViewById(R.id.tv_default_dir);

        // Combining the text class with the password variation makes the field show masked
        // characters.
        etv_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        cx_custom_dir = findViewById(R.id.cx_custom_dir);
        cx_jiami = findViewById(R.id.cx_jiami);

    }

    private void initEven() {
        navi_leftbtn.setBtnImageResource(R.drawable.ic_close);
        // Two rows that scroll sideways, so six types would fill three columns of two.
        select_rl.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        zipTypeAdapter = new ZipTypeAdapter(this);
        select_rl.setAdapter(zipTypeAdapter);

        navi_leftbtn.setOnClickListener(this);

        zipTypeAdapter.setSelTypeListener(this);

        select_comtext.setOnClickListener(this);

        tv_default_dir.setText(MyFilePath.packPath);


        cx_custom_dir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                // Checking opens the folder picker. Unchecking restores the default label and
                // points packTempPath back at packPath, and the picker's dismiss handler also
                // reaches this branch by unchecking the box.
                if (b) {
                    button.setButtonDrawable(R.drawable.butt_password_checked);

                    showFileSelectDialog();
                } else {
                    button.setButtonDrawable(R.drawable.butt_password);
                    tv_default_dir.setText(MyFilePath.packPath);
                    MyFilePath.packTempPath=MyFilePath.packPath;
                }
            }
        });


        cx_jiami.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean b) {
                // The event is sent on every toggle, before the VIP check, so taps by non-VIP
                // users are counted too.
                TCAgent.onEvent(SelCompressTypeActivity.this,"uzip_yasuo_tianjia_mima","压缩时添加密码");

                // For non-VIP users, isjiami and the views stay as they were and the VIP dialog
                // opens instead.
                if(CheckUtils.checkVip(SelCompressTypeActivity.this)){
                    if (b) {
                        isjiami=true;
                        cx_jiami.setButtonDrawable(R.drawable.butt_password_checked);
                        // While encrypting, the format list is hidden and the hint and password
                        // field appear. Unchecking uses INVISIBLE for the password field, so it
                        // keeps its space in the layout.
                        select_rl.setVisibility(View.GONE);
                        tv_ziptishi.setVisibility(View.VISIBLE);
                        etv_password.setVisibility(View.VISIBLE);

                    } else {
                        isjiami=false;
                        cx_jiami.setButtonDrawable(R.drawable.butt_password);
                        select_rl.setVisibility(View.VISIBLE);
                        tv_ziptishi.setVisibility(View.GONE);
                        etv_password.setVisibility(View.INVISIBLE);
                    }

                }else {
                    creatvipdialog();
                }

            }
        });
    }

    private void showFileSelectDialog() {
        DialogProperties properties = new DialogProperties();
        // Only one directory can be picked, and rootPath serves as the root, the starting folder
        // and the fallback when a folder fails to open.
        properties.selection_mode=DialogConfigs.SINGLE_MODE;
        properties.selection_type=DialogConfigs.DIR_SELECT;
        properties.root=new File(MyFilePath.rootPath);
        properties.error_dir=new File(MyFilePath.rootPath);
        properties.offset=new File(MyFilePath.rootPath);
        properties.extensions=null;

        FilePickerDialog dialog=new FilePickerDialog(this,properties);
        dialog.setTitle("选择目录");
        dialog.setNegativeBtnName("取消");
        dialog.setPositiveBtnName("确定");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // If packTempPath still equals packPath when the picker closes, no folder was
                // taken. Unchecking the box then fires the unchecked branch above, which resets
                // the label.
                if(MyFilePath.packPath.equals(MyFilePath.packTempPath)){
                    if(cx_custom_dir!=null){
                        cx_custom_dir.setChecked(false);
                    }

                }
            }
        });
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // A null or empty selection falls back to packPath. A picked folder gets a
                // separator appended: "/a/out" becomes packTempPath "/a/out/", while the label
                // shows "/a/out".
                if(files!=null){
                    if(files.length>0){

                        String paths=files[0];
                        Log.e(TAG,paths);
                        tv_default_dir.setText(paths);
                        MyFilePath.packTempPath=paths+File.separator;
                    }else {
                        MyFilePath.packTempPath=MyFilePath.packPath;
                    }

                }else {
                    MyFilePath.packTempPath=MyFilePath.packPath;
                }
            }
        });
        dialog.show();

    }

    TextView tv_ziptishi;

    AlertDialog vipdialog;
    private void creatvipdialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        View dialogitem = LayoutInflater.from(this).inflate(R.layout.vipdialogitem, null);
        builder.setView(dialogitem);
        Button btn_start_vip = dialogitem.findViewById(R.id.btn_start_vip);
        btn_start_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 110 is the one onActivityResult matches to refresh the type list.
                Intent intent=new Intent();
                intent.setClass(SelCompressTypeActivity.this,VipActivity.class);
                intent.putExtra("istanchuang",true);
                startActivityForResult(intent,110);
                vipdialog.dismiss();
            }
        });
        // Kept in a field so the button's click handler can dismiss the dialog after starting
        // VipActivity.
        vipdialog= builder.create();
        Window window = vipdialog.getWindow();
        if(vipdialog!=null&&window!=null){
            WindowManager.LayoutParams attributes = window.getAttributes();
            if(attributes!=null){
                attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.width=WindowManager.LayoutParams.WRAP_CONTENT;
                attributes.gravity= Gravity.CENTER;

            }

        }
        vipdialog.show();
    }

    @Override
    public void selTypeViewClick(int selPosition) {
        // The position indexes the adapter's type list; notifyDataSetChanged redraws every item,
        // not only the tapped one.
        Log.i(TAG, zipTypeAdapter.getTypeList().get(selPosition));

        curSelType = zipTypeAdapter.getTypeList().get(selPosition);
        zipTypeAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_combtn:
                // Both tracking calls run before any validation, so a tap is counted even when the
                // password check then rejects it.
                TrackUtil.trackArchiveUse(this, "压缩文件");
                TrackUtil.track(this, "压缩文件");
                clickComBtn();
                break;

            case R.id.navi_leftBtn:
                clickleftBtn();
                break;
            default:
                break;
        }
    }

    private void clickleftBtn() {
        Intent myIntent = getIntent();
        // The close button returns RESULT_CANCELED (0). The back key returns 1, which
        // is RESULT_FIRST_USER, so a caller can tell the two apart.
        setResult(RESULT_CANCELED, myIntent);
        finish();
    }

    private void clickComBtn() {


        // The extras go onto the intent that launched this screen. The name is passed exactly as
        // typed, so it can be empty.
        String fileName = select_edittext.getText().toString();
        Intent myIntent = getIntent();
        myIntent.putExtra("filename", fileName);
        myIntent.putExtra("seltype", curSelType);

       // The password is always attached, even when not encrypting; only isjiami tells the
       // receiver whether to use it.
       String password = etv_password.getText().toString();
        myIntent.putExtra("password", password);
        myIntent.putExtra("isjiami", isjiami );

        // Encrypting with an empty password shows a toast and keeps the screen open with no result
        // set. The return keeps control from falling through to the unconditional RESULT_OK below.
        if(isjiami){
            if(!TextUtils.isEmpty(password)){//有密码能压缩
                setResult(Activity.RESULT_OK, myIntent);
                finish();

            }else {
                Toast.makeText(this, "加密压缩的密码不能为空", Toast.LENGTH_LONG).show();
            }

            return;
        }
        setResult(Activity.RESULT_OK, myIntent);
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on every returning activity: only 110 refreshes the list, but the lock icon is
        // re-checked each time.
        if(requestCode==110){
            zipTypeAdapter.notifyDataSetChanged();
        }
        if(CheckUtils.checkVip(this)){
            iv_clock.setVisibility(View.GONE);
        }else {
            iv_clock.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent myIntent = getIntent();
            setResult(1, myIntent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public ViewGroup getBannerView() {
        // Looked up on first call and cached, so later calls skip the view search.
        if(bannerViewContainer == null){
            bannerViewContainer = (LinearLayout) findViewById(R.id.banner_view_container);
        }
        return bannerViewContainer;
    }


}
