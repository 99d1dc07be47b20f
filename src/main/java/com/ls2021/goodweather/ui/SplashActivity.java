/*
 * Runs the launch screen. On first launch it shows a privacy consent dialog that can't be
 * cancelled; once consent is stored, later launches skip straight to SDK initialization. Launch
 * work then seeds the Country table from a bundled CSV, asks the presenter for the daily image and
 * queues the ad switch request. That request passes this object to AsyncTaskManager as its
 * OnDataListener: doInBackground produces the raw reply, and onSuccess or onFailure receives it.
 * onSuccess parses the JSON, sets WeatherApplication.isJiaMi and Constant.API_KEY, and passes the
 * switch flag and switchUrl on to set the ad flag before navigating.
 */
package com.ls2021.goodweather.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls2021.goodweather.MainTabNewActivity;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.bean.BiYingImgResponse;
import com.ls2021.goodweather.contract.SplashContract;
import com.ls2021.goodweather.utils.Constant;
import com.ls2021.goodweather.utils.SPUtils;
import com.ls2021.goodweather.utils.ScreenUtil;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.StatusBarUtil;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.async.AsyncTaskManager;
import com.ls2021.goodweather.utils.network.async.OnDataListener;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.ls2021.mvplibrary.bean.AppVersion;
import com.ls2021.mvplibrary.bean.Country;
import com.ls2021.mvplibrary.mvp.MvpActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

import retrofit2.Response;

/**
 * Splash flow: privacy consent, then SDK init, country seeding, image fetch and the ad switch
 * request. Every outcome of that request ends in start(boolean, String), which opens
 * MainTabNewActivity and finishes.
 */
public class SplashActivity extends MvpActivity<SplashContract.SplashPresenter> implements SplashContract.ISplashView, OnDataListener {
    /**
     * Holds the IS_AGREE_PRIVACY_PROTOCOL flag, read in initData and written by the dialog's agree
     * button.
     */
    private SharedPreferencesSettings sps;
    private RxPermissions rxPermissions;
    /**
     * Stored Country rows; only the size is checked, to decide whether to import the CSV.
     */
    private List<Country> list;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
         // Must exist before the consent check below and before the agree button writes through
         // it.
         sps = new SharedPreferencesSettings(context);
        WeatherApplication.getInstance().addActivity(SplashActivity.this);
        // Both must be set before start() calls request. With a null manager, request does
        // nothing and the splash never navigates.
        mAsyncTaskManager = AsyncTaskManager.getInstance(getApplicationContext());
        action = new SealHttpAction(SplashActivity.this);
        // The two agreement links opened from the consent dialog depend on
        // WeatherApplication.qudao: the four listed values get one pair and every other value gets
        // the second pair. They are static fields on AboutUsActivity and are set before the dialog
        // can open them.
        if (WeatherApplication.qudao.equals("yingyongbao")||WeatherApplication.qudao.equals("app360")||WeatherApplication.qudao.equals("baidu")||WeatherApplication.qudao.equals("sougou")){
            AboutUsActivity.YS_URL = "http://docs.example:8090/agreement/202106181405775678384635904/1";
            AboutUsActivity.YH_URL = "http://docs.example:8090/agreement/202106181405776155146977280/1";
        }else {
            AboutUsActivity.YH_URL = "http://docs.example:8090/agreement/202106291409812761117982720/1";
            AboutUsActivity.YS_URL = "http://docs.example:8090/agreement/202106291409811865143345152/1";
        }
        StatusBarUtil.transparencyBar(context);
        // The stored flag defaults to false, so a fresh install always sees the dialog.
        if (!sps.
                getPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", false)) {
            showPrivacyProtocolDialog();
        } else {
            startRequestPermissionAndInitSDK();
        }


    }


    /**
     * Reached from initData when consent is already stored, or from the agree button, so SDK
     * initialization never runs before consent.
     */
    public void startRequestPermissionAndInitSDK() {
        WeatherApplication.getInstance().initSDK();
        permissionVersion();
    }


    private void permissionVersion() {
        start();


    }

    /**
     * Country seeding runs synchronously on this thread before the two requests start. Only
     * the ad switch request decides navigation.
     */
    public void start() {
        initCountryData();
        mPresent.biying();
        request(SealHttpAction.REQUEST_CODE_AD);
    }

    private void initCountryData() {
        // A non-empty table skips the import, so the CSV is read at most once unless the table is
        // emptied.
        list = LitePal.findAll(Country.class);
        if (list.size() <= 0) {
            // The stream is closed by try-with-resources even when reading throws; an IOException
            // is only printed, and rows saved before it stay in the table.
            try (InputStream inputStream = getAssets().open("world_country.csv")) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                // 跳过表头
                bufferedReader.readLine();
                while ((line = bufferedReader.readLine()) != null) {
                    // 每行以逗号分隔：名称,代码
                    String[] split = line.split(",");
                    //新建国家对象用于保存解析后的国家信息
                    Country country = new Country();
                    // Example: a line "France,FR" saves name France and code FR; columns after the
                    // second are ignored, and each row is saved on its own.
                    country.setName(split[0]);
                    country.setCode(split[1]);
                    country.save();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected SplashContract.SplashPresenter createPresent() {
        return new SplashContract.SplashPresenter();
    }

    @Override
    public void getAppInfoResult(Response<AppVersion> appVersions) {
        // Copies the reply into a new AppVersion and keeps a single stored row: if the row with id
        // 1 exists it is overwritten with update(1), otherwise the copy is saved as new.
        if (appVersions.body() != null) {
            AppVersion appVersion = new AppVersion();
            appVersion.setName(appVersions.body().getName());
            appVersion.setVersion(appVersions.body().getVersion());
            appVersion.setVersionShort(appVersions.body().getVersionShort());
            appVersion.setChangelog(appVersions.body().getChangelog());
            appVersion.setUpdate_url(appVersions.body().getUpdate_url());
            appVersion.setInstall_url(appVersions.body().getInstall_url());
            // The size is kept as text, e.g. an fsize of 1048576 is stored as "1048576".
            appVersion.setAppSize(String.valueOf(appVersions.body().getBinary().getFsize()));

            if (LitePal.find(AppVersion.class, 1) != null) {
                appVersion.update(1);
            } else {
                appVersion.save();
            }
        }
    }

    @Override
    public void getBiYingResult(Response<BiYingImgResponse> biYingImgResponse) {
        // Only the first image is used; its relative URL gets the Bing host prefixed and is stored
        // under everydayTipImg through SPUtils.
        if (biYingImgResponse.body().getImages() != null) {
            String url = "http://cn.bing.com" + biYingImgResponse.body().getImages().get(0).getUrl();
            SPUtils.putString("everydayTipImg", url, context);
        } else {
            ToastUtils.showShortToast(context, "未获取到必应的图片");
        }
    }

    @Override
    public void getDataFailed() {
        Log.d("Network Error", "网络异常");
    }


    //隐私协议对话框
    private Dialog mDialog;


    /**
     * 显示隐私协议提示弹窗，用户点击同意即为同意隐私协议，点击取消则应用退出。
     */
    public void showPrivacyProtocolDialog() {
        // Returns early while the dialog is showing, so a repeated call can't stack a second one.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        //初始化对话框
        mDialog = new Dialog(SplashActivity.this, R.style.dialog_default_style);
        View customView = LayoutInflater.from(SplashActivity.this)
                .inflate(R.layout.customview_privacy_protocol, null);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.transparent)));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(customView);
        mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Blocks back press and outside taps, so the user must choose agree or disagree.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        final LinearLayout mLayout = mDialog.findViewById(R.id.ll_layout);
        ViewGroup.LayoutParams layoutparams = mLayout.getLayoutParams();
        ScreenUtil.init(this);
        layoutparams.width = (int) (ScreenUtil.getDialogWidth());
        mLayout.setLayoutParams(layoutparams);
        //设置隐私保护协议文字，部分特殊字体和颜色
        TextView mTextView = mDialog.findViewById(R.id.content);
        SpannableStringBuilder spannable = new SpannableStringBuilder("缩进" + getText(R.string.privacy_protocol_content));
        //前两个占位字符设为透明，作为首行缩进
        spannable.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannable);
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView mPP1 = mDialog.findViewById(R.id.privacy_protocol_content1);
        mPP1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //隐私协议中可点击的文字加下划线，点击打开对应的协议页面
        mPP1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content1) , AboutUsActivity.YH_URL);
            }
        });
        TextView mPP2 = mDialog.findViewById(R.id.privacy_protocol_content2);
        mPP2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPP2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens YS_URL, while the first link opens YH_URL; both were chosen in initData.
                ProgressWebActivity.start(SplashActivity.this, getString(R.string.privacy_protocol_content2) , AboutUsActivity.YS_URL);
            }
        });
        TextView mBtConfirm = mDialog.findViewById(R.id.yes);
        mBtConfirm.setText(getString(R.string.privacy_protocol_agree));
        //同意按钮：初始化SDK并记录用户已同意隐私协议
        mDialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SDK init and the launch work start before the flag is saved; the saved flag is
                // what makes later launches skip the dialog.
                startRequestPermissionAndInitSDK();
                sps.
                        setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.cancel).setVisibility(View.VISIBLE);
        TextView mBtCancel = mDialog.findViewById(R.id.cancel);
        mBtCancel.setText(getString(R.string.privacy_protocol_unagree));
        //不同意按钮：关闭弹窗并退出应用
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disagreeing finishes without saving the flag, so the dialog appears again on the
                // next launch.
                mDialog.dismiss();
                finish();
            }
        });
        mDialog.show();
    }

    /**
     * 启动异步请求
     *
     * @param what 执行请求的请求标识。
     */
    public void request(int what) {
        // 此方法是发起请求的方法，内部会回调onFailure\onSuccess。
        if (this.mAsyncTaskManager != null)
            this.mAsyncTaskManager.request(what, this);
    }

    /**
     * 启动异步请求
     *
     * @param key  执行请求的唯一Key。
     * @param what 执行请求的请求标识。
     */
    public void request(String key, int what) {
        if (this.mAsyncTaskManager != null)
            this.mAsyncTaskManager.request(key, what, this);
    }

    /**
     * 启动异步请求
     *
     * @param what     执行请求的请求标识。
     * @param isServer 传给请求管理器的标志。
     */
    public void request(int what, boolean isServer) {
        if (this.mAsyncTaskManager != null)
            this.mAsyncTaskManager.request(what, isServer, this);
    }

    /**
     * Null until initData assigns it; all three request overloads do nothing while it is null.
     */
    public AsyncTaskManager mAsyncTaskManager;

    /**
     * Performs the ad switch fetch inside doInBackground; created in initData.
     */
    protected SealHttpAction action;

    @Override
    public Object doInBackground(int requestCode, String delayedTime) throws HttpException {

        // Only REQUEST_CODE_AD does work. Any other code returns null, and onSuccess treats that as
        // start(false, "").
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_AD:
                // onSuccess casts this result to String and parses it as JSON; any other type
                // lands in its catch and navigates with the ad off.
                return action.getAppAd();
        }

        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // For REQUEST_CODE_AD, every branch, including any parse exception, calls start exactly
        // once. A non-null result for another code triggers nothing.
        if (result != null) {
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_AD:
                    try {
                        String str = (String) result;
                        JSONObject object = new JSONObject(str);
                        // Only code 200 with a non-empty data array is read further; any other
                        // reply goes to start(false, "").
                        if (object.getInt("code") == 200) {
                            String jiamiFlag = "0";
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                JSONObject o = jsonArray.getJSONObject(0);
                                // switchJiami defaults to "0". An empty value or "null" in any
                                // letter case also becomes "0", which clears isJiaMi; any other
                                // value, e.g. "1", sets it.
                                if (o.has("switchJiami")) {
                                    jiamiFlag = o.getString("switchJiami");
                                    if (jiamiFlag == null) {
                                        jiamiFlag = "";
                                    }
                                    if (TextUtils.isEmpty(jiamiFlag) || "null".equals(jiamiFlag.toLowerCase())) {
                                        jiamiFlag = "0";
                                    }
                                }
                                if ("0".equals(jiamiFlag)) {
                                    WeatherApplication.isJiaMi = false;
                                } else {
                                    WeatherApplication.isJiaMi = true;
                                }
                                // switchStatus is required: getString throws when it is absent,
                                // and the catch then calls start(false, "").
                                String flag = o.getString("switchStatus");

                                // API_KEY falls back to Constant.getApiKey() when switchRemark is
                                // missing or blank. For example, "  " trims to empty and keeps the
                                // default, while any non-blank remark replaces the key.
                                String message = Constant.getApiKey();
                                if (o.has("switchRemark")) {
                                    message = o.getString("switchRemark");
                                }
                                if (message == null) {
                                    message = "";
                                }
                                Constant.API_KEY = TextUtils.isEmpty(message.trim()) ? Constant.getApiKey() : message;


                                // switchUrl is read as a version number by start. A missing or
                                // empty value, or "null", becomes "", which fails to parse there
                                // and keeps the sentinel.
                                String switchUrl= "";
                                if (o.has("switchUrl")) {
                                    switchUrl = o.getString("switchUrl");
                                    if (TextUtils.isEmpty(switchUrl) || "null".equals(switchUrl.toLowerCase())) {
                                        switchUrl= "";
                                    }
                                }


                                // Only the exact string "1" asks for the ad; values such as "true"
                                // or "2" count as off.
                                if ("1".equals(flag)) {
                                    start(true, switchUrl);
                                } else {
                                    start(false, switchUrl);
                                }
                            } else {
                                start(false,"");
                            }
                        } else {
                            start(false,"");
                        }
                    } catch (Exception e) {
                        start(false,"");
                    }
                    break;
            }
        } else {
            start(false,"");
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Every failure still navigates, with the ad off, whatever the request code.
        start(false,"");
    }

    public int getAppVersionCode(Context context) {
        // Stays 1 if the package lookup throws, so start then compares the server value against 1.
        int versionCode = 1;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }


    public void start(boolean show,String switchUrl) {
        int versionCode = getAppVersionCode(SplashActivity.this);

        // 服务端下发的版本号与当前版本相同时不显示广告
        int serverVersionCode = 100000000;
        try {
            // An empty or non-numeric switchUrl throws NumberFormatException, which is caught here
            // so the sentinel stays.
            serverVersionCode = Integer.parseInt(switchUrl);
        }catch (Exception e){

        }


        // With show true and switchUrl "57", versionCode 57 gives isShowAd false and 58 gives true. A
        // non-numeric switchUrl keeps 100000000, which matches only that exact versionCode.
        if (show && (serverVersionCode == versionCode)) {
            WeatherApplication.isShowAd = false;
        } else {
            // Otherwise isShowAd mirrors show, so show false always turns the ad off.
            WeatherApplication.isShowAd = show;
        }
        // Both WeatherApplication flags are set before navigation begins.
        startJumpActivity();
    }

    public void startJumpActivity() {
        startActivity(new Intent(this,MainTabNewActivity.class));
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // doesn't return here.
        finish();
    }
}
