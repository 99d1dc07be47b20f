/*
 * Runs the app's main tab screen and the chores tied to it: launch counting with a periodic rating
 * prompt, a first-launch location permission request, a double-back exit, and an in-app update
 * check. onCreate builds the tabs and reads and writes launch state in SharedPreferencesSettings.
 * onResume starts the update request whenever no download is running. Its JSON result goes to
 * onSuccess, which compares the server versionCode with the installed one and may open
 * showUpdateDialog. That dialog downloads the package through DownloadManager, checks the
 * package's signature, stores its path in apkFilePath and then calls startInstall. The isLoading
 * flag is shared between the download callbacks and onResume, and updateDialog keeps a second
 * update dialog from being stacked on the first.
 */
package com.ls2021.goodweather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ls2021.goodweather.ui.MainActivity;
import com.ls2021.goodweather.ui.MapWeatherActivity;
import com.ls2021.goodweather.ui.SettingActivity;
import com.ls2021.goodweather.ui.VideowpHomeActivity;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.ToastUtils;
import com.ls2021.goodweather.utils.network.download.DownLoadCallback;
import com.ls2021.goodweather.utils.network.download.DownloadManager;
import com.ls2021.goodweather.utils.network.SealHttpAction;
import com.ls2021.goodweather.utils.network.http.HttpException;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * request, doInBackground, onSuccess and onFailure are overrides and the action field is not
 * declared here, so BaseTabActivity supplies the request machinery; this class adds only the
 * update-check logic.
 */
public class MainTabNewActivity extends BaseTabActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime;
    /**
     * Set in setupView and read by every tab indicator's click listener.
     */
    private TabHost mTabHost;
    /**
     * Created in onCreate, before any dialog or callback reads it. It holds the useCount, rate,
     * isFirstTimeAuth and authDialogShow keys.
     */
    private SharedPreferencesSettings sps;
    /**
     * Path of the downloaded package. It is written only after the signature check passes, and
     * startInstall reads it, so it must be set before startInstall runs.
     */
    private String apkFilePath;
    /**
     * True from the first download progress event until the download succeeds or fails; onResume
     * skips the version check while it is true, so coming back to the screen mid-download starts
     * no second check.
     */
    private boolean isLoading = false;
    /**
     * Last update dialog shown, kept so showUpdateDialog can tell whether one is still on screen.
     */
    private AlertDialog updateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Must follow setContentView, because setupView looks up the TabHost in that layout.
        setupView();
        // Registered with WeatherApplication; dispatchKeyEvent later calls finishAll on the same
        // instance.
        WeatherApplication.getInstance().addActivity(this);

        sps = new SharedPreferencesSettings(this);
        // The stored count is read and written back one higher, so it includes this launch: a
        // first launch reads the default 0 and stores 1.
        int useCount = sps.getPreferenceValue("useCount",0);
        sps.setPreferenceValue("useCount",useCount + 1);

        boolean rate = sps.getPreferenceValue("rate",false);
        // Uses the new count, for example stored 9 becomes 10 and 10 % 10 == 0 shows the prompt,
        // while 10 through 18 do not; 19 becomes 20 and prompts again. Once rate is stored true,
        // the prompt never appears.
        if(!rate && (useCount + 1)%10 == 0){
            showStar();
        }

        getPackageManager();
        // Runtime permissions exist from M on, so M itself asks too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The flag is cleared right after the request is issued, not after the user answers,
            // so the system prompt is offered from here only on the first launch; later launches
            // only check and toast.
            boolean isFirstTimeAuth = sps.getPreferenceValue("isFirstTimeAuth", true);
            if(isFirstTimeAuth) {
                // The subscribe callback receives whether the permission was granted. On a grant,
                // a fresh instance of this activity is started and this one finished, so every
                // tab's content activity is created again with location allowed.
                new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showShortToast(this, "权限未开启,功能无法使用");
                    }
                });
                sps.setPreferenceValue("isFirstTimeAuth", false);
            }else {
                // Later launches never prompt again; a missing grant only produces a short toast.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShortToast(this, "权限未开启,功能无法使用");
                }
            }

        }
    }

    private void showNormalDialog(){
        if(WeatherApplication.isShowAd){
            if("vivo".equals(WeatherApplication.qudao) || "baidu".equals(WeatherApplication.qudao)|| "ali".equals(WeatherApplication.qudao)){
                boolean authDialogShow = sps.getPreferenceValue("authDialogShow", false);
                if(!authDialogShow) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("为了更好的功能体验，本页面需要申请如下权限:\n" +
                            "1.定位权限:用于定位当前城市，从而查天气;\n" +
                            "缺少权限将影响您正常使用！");
                    builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                                if (granted) {
                                    Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    ToastUtils.showShortToast(MainTabNewActivity.this, "权限未开启,功能无法使用");
                                }
                            });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    sps.setPreferenceValue("authDialogShow", true);

                    builder.show();
                }
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("尊敬的用户，您好！检测到您部分权限没有开启，将影响您使用，权限说明如下:\n" +
                        "1.没有定位权限:我们定位城市功能、地图天气功能都将无法正常使用;\n" +
                        "2.没有录音权限:语音识别城市，搜索天气功能，将无法使用；\n\n" +
                        "是否需要开启权限?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                ToastUtils.showShortToast(MainTabNewActivity.this, "权限未开启,功能无法使用");
                            }
                        });
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }
        }else {
            if("xiaomi".equals(WeatherApplication.qudao)){
                AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
                builder.setTitle("提示");
                builder.setCancelable(false);
                builder.setMessage("尊敬的用户，您好！检测到您部分权限没有开启，将影响您使用，权限说明如下:\n" +
                        "1.没有定位权限:我们定位城市功能、地图天气功能都将无法正常使用;\n\n" +
                        "是否需要开启权限?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                            if (granted) {
                                Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtils.showShortToast(MainTabNewActivity.this, "权限未开启,功能无法使用");
                            }
                        });
                    }

                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.show();
            }else {
                if("vivo".equals(WeatherApplication.qudao) || "baidu".equals(WeatherApplication.qudao) || "ali".equals(WeatherApplication.qudao)){
                    boolean authDialogShow = sps.getPreferenceValue("authDialogShow", false);
                    if(!authDialogShow) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("为了更好的功能体验，本页面需要申请如下权限:\n" +
                                "1.定位权限:用于定位当前所在城市，从而查天气;\n" +
                                "缺少权限将影响您正常使用！");
                        builder.setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                                    if (granted) {
                                        Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        ToastUtils.showShortToast(MainTabNewActivity.this, "权限未开启,功能无法使用");
                                    }
                                });

                            }
                        });
                        builder.setNegativeButton("就这样使用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        sps.setPreferenceValue("authDialogShow", true);

                        builder.show();
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
                    builder.setTitle("提示");
                    builder.setCancelable(false);
                    builder.setMessage("尊敬的用户，您好！检测到您部分权限没有开启，将影响您使用，权限说明如下:\n" +
                            "1.没有定位权限:我们定位城市功能、地图天气功能都将无法正常使用;\n" +
                            "2.没有录音权限:语音识别城市，搜索天气功能，将无法使用；\n\n" +
                            "是否需要开启权限?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new RxPermissions(MainTabNewActivity.this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
                                if (granted) {
                                    Intent intent = new Intent(MainTabNewActivity.this, MainTabNewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    ToastUtils.showShortToast(MainTabNewActivity.this, "权限未开启,功能无法使用");
                                }
                            });
                        }

                    });
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }
            }
        }
    }

    private void setupView() {
        // The host has to carry the framework id android.R.id.tabhost, and because it is found
        // with findViewById, setup() must run before any addTab call.
        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup();

        // The first tab is always MainActivity with tag tab1, whatever the channel.
        TabHost.TabSpec spec = mTabHost.newTabSpec("tab1")
                .setIndicator(createTabView(this, getString(R.string.tab1), R.drawable.selector_tab_1))
                .setContent(new Intent(this, MainActivity.class));
        mTabHost.addTab(spec);

        // WeatherApplication.qudao picks one of three tab sets. If it contains this substring, the
        // set is video and settings (3 tabs). If it exactly equals either of the two names below,
        // the set is map and settings (3 tabs). Otherwise it is map, video and settings (4 tabs).
        if(WeatherApplication.qudao.contains("yingyongbao")){
            TabHost.TabSpec spec3 = mTabHost.newTabSpec("tab2")
                    .setIndicator(createTabView(this, getString(R.string.tab4), R.drawable.selector_tab_4))
                    .setContent(new Intent(this, VideowpHomeActivity.class));
            mTabHost.addTab(spec3);

            TabHost.TabSpec spec4 = mTabHost.newTabSpec("tab3")
                    .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                    .setContent(new Intent(this, SettingActivity.class));
            mTabHost.addTab(spec4);
        }else {
            TabHost.TabSpec spec2 = mTabHost.newTabSpec("tab2")
                    .setIndicator(createTabView(this, getString(R.string.tab2), R.drawable.selector_tab_2))
                    .setContent(new Intent(this, MapWeatherActivity.class));
            mTabHost.addTab(spec2);

            if("oppo".equals(WeatherApplication.qudao) || "meizu".equals(WeatherApplication.qudao)){
                TabHost.TabSpec spec4 = mTabHost.newTabSpec("tab3")
                        .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                        .setContent(new Intent(this, SettingActivity.class));
                mTabHost.addTab(spec4);
            }else {
                TabHost.TabSpec spec3 = mTabHost.newTabSpec("tab3")
                        .setIndicator(createTabView(this, getString(R.string.tab4), R.drawable.selector_tab_4))
                        .setContent(new Intent(this, VideowpHomeActivity.class));
                mTabHost.addTab(spec3);

                TabHost.TabSpec spec4 = mTabHost.newTabSpec("tab4")
                        .setIndicator(createTabView(this, getString(R.string.tab5), R.drawable.selector_tab_5))
                        .setContent(new Intent(this, SettingActivity.class));
                mTabHost.addTab(spec4);
            }
        }

        // Each branch adds tags tab1, tab2, … in order, and this loop relies on that: it maps an
        // indicator's index to tag "tab" + (index + 1), so index 2 selects "tab3". A skipped or
        // reordered tag would make a click select the wrong tab or none.
        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {
            // A final copy is needed because the anonymous listener captures it, while i keeps
            // changing.
            final int index = i;
            // Replacing each indicator's click listener means selection happens only through
            // setCurrentTabByTag below, after the scale animation starts on the tapped indicator.
            mTabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(AnimationUtils.loadAnimation(MainTabNewActivity.this, R.anim.small_big_scale));
                    mTabHost.setCurrentTabByTag("tab" + (index + 1));
                }
            });
        }
    }

    private View createTabView(Context context, String content, int iconResId) {
        // Inflated without a parent; the TabHost attaches the returned view as the indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_tab_view, null);
        ((ImageView) view.findViewById(R.id.tab_widget_icon)).setImageResource(iconResId);
        ((TextView) view.findViewById(R.id.tab_widget_content)).setText(content);
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime 0, the first press is always more than 2000 ms later, so it
            // shows the hint and records the time. A second press 1500 ms after that calls
            // finishAll; one at 2500 ms shows the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                WeatherApplication.getInstance().finishAll();
            }
            // Every back key-down is consumed here, so a single back press never reaches super and
            // never closes the activity.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from the
        // installer or from settings repeats the check.
        if (!isLoading) {
            doUpdateVersion();
        }
    }

    /**
     * 更新版本
     */
    public void doUpdateVersion() {
        // REQUEST_CODE_UPDATE must match the case in doInBackground and in onSuccess. Any other
        // code returns null from doInBackground, and onSuccess ignores null.
        request(SealHttpAction.REQUEST_CODE_UPDATE);
    }

    /**
     * Falls back to 0 when the own package cannot be found, and then any positive server
     * versionCode counts as newer.
     */
    private int getVersionCode(){
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_UPDATE:
                // The result is expected to be the JSON response text, since onSuccess casts it to
                // String.
                return action.updateAppVersion();
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object obj) {
        if (obj == null) {
            return;
        }
        switch (requestCode){
            case SealHttpAction.REQUEST_CODE_UPDATE:
                try {
                    // Expected shape:
                    // {"code":200,"data":[{"versionCode":"…","downloadUrl":"…","updateContent":"…"}]}.
                    // Only the first element of data is read, and an empty array or a code other
                    // than 200 does nothing. A failed cast or a missing key throws and ends in the
                    // catch below with no dialog.
                    String jsonStr = (String) obj;
                    JSONObject rootJson = new JSONObject(jsonStr);
                    int code = rootJson.getInt("code");
                    if(code == 200){
                        JSONArray jsonArray = rootJson.getJSONArray("data");
                        if(jsonArray.length() > 0){
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String versionCode = jsonObject.getString("versionCode");
                            int localVersionCode = getVersionCode();
                            // versionCode arrives as text and is parsed. A server "110" against a
                            // local 109 opens the dialog; "109" or lower does nothing. Non-numeric
                            // text throws NumberFormatException, which the catch below absorbs.
                            if(Integer.parseInt(versionCode) > localVersionCode){
                                showUpdateDialog(jsonObject.getString("downloadUrl"), versionCode, jsonObject.getString("updateContent"));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or cast failure ends quietly after printing the trace; the user
                    // sees nothing.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object obj) {

    }

    private void showUpdateDialog(final String url, String versionCode, String updateContent) {
        // A check on a later resume stacks no second dialog over one that still shows.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        // An empty or null updateContent falls back to a generic new-version message.
        builder.setMessage(TextUtils.isEmpty(updateContent) ? "发现新版本，请更新" : updateContent);
        // Not cancelable and with only a positive button, so the dialog leaves the screen only
        // when that button is tapped, and the tap starts the download.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Created on the tap but shown only from the first onLoading call, so no empty
                // progress bar appears before any data arrives.
                final ProgressDialog mProgressDialog = new ProgressDialog(MainTabNewActivity.this);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("下载中, 请稍后...");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                DownloadManager downloadManagerInstance = DownloadManager.getInstance();
                // The callback is set on the DownloadManager singleton before addHandler hands it
                // the url.
                downloadManagerInstance.setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onLoading(String url, int loadedSize, int amountSize) {
                        super.onLoading(url, loadedSize, amountSize);
                        // Max and progress come straight from each event, for example loadedSize
                        // 512 with amountSize 2048 fills a quarter of the bar. The dialog's show()
                        // is called on every event.
                        mProgressDialog.setMax(amountSize);
                        mProgressDialog.show();
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(loadedSize);
                        isLoading = true;
                    }

                    @Override
                    public void onSuccess(String url, String filePath) {
                        super.onSuccess(url, filePath);
                        // Cleared before the signature check, so even a rejected package lets the
                        // next resume check again.
                        isLoading = false;
                        mProgressDialog.dismiss();
                        // The package is rejected unless it parses, carries this app's package
                        // name and has the same signing certificates as the installed app. On
                        // rejection apkFilePath is not updated and no installer starts.
                        if (!isSignedLikeThisApp(filePath)) {
                            Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set before startInstall, because startInstall reads this field rather
                        // than taking a parameter.
                        apkFilePath = filePath;
                        startInstall();
                    }

                    @Override
                    public void onFailure(String url, String msg) {
                        super.onFailure(url, msg);
                        // Clears the flag so the next resume can check again; msg from
                        // DownloadManager is shown as a toast.
                        isLoading = false;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                });
                downloadManagerInstance.addHandler(url);
            }
        });
        // builder.show() returns the created dialog, which is stored for the guard at the top of
        // this method.
        updateDialog = builder.show();
    }

    private boolean isSignedLikeThisApp(String path) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the archive's package name and signatures without installing it.
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same count and an equal Signature at each index, so an
            // extra, missing or reordered certificate fails the check.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding the own package makes the check fail instead of passing.
            e.printStackTrace();
            return false;
        }
    }

    private void startInstall() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.ls2021.goodweather.fileprovider",
                    new File(apkFilePath));
            // Lets the receiving installer open the file through the content URI, which it cannot
            // reach without these grants.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android N, a plain file URI can be passed directly.
            uri = Uri.fromFile(new File(apkFilePath));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This MIME type marks the data as an Android package, so the system's package installer
        // handles the intent.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        // The intent carries only the market details URI for this package; the method returns true
        // when at least one activity resolves for it with MATCH_DEFAULT_ONLY.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    /**
     * Called from onCreate on every tenth launch until rate is stored true. It is not cancelable,
     * so the user must pick one of the two buttons.
     */
    public void showStar(){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainTabNewActivity.this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.star_title)).setMessage(getString(R.string.star_content));
            builder.setPositiveButton(getString(R.string.star_rate), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If no app resolves the market URI, tapping rate does nothing and rate stays
                    // false, so the prompt returns at the next multiple of ten.
                    if (hasAnyMarketInstalled(MainTabNewActivity.this)){
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // Stored only after the store page was launched, which stops all later
                        // prompts.
                        sps.setPreferenceValue("rate",true);
                    }
                }
            });
            // The thanks button leaves rate false, so the prompt comes back ten launches later.
            builder.setNegativeButton(getString(R.string.star_thanks), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.show();
    }
}
