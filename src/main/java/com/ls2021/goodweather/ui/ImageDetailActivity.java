/*
 * Shows one wallpaper image passed in as a PicassoImageBean and offers four actions on it: set it
 * as the system wallpaper, save it to the gallery, toggle it as a favourite, or share the app. The
 * wallpaper path runs DownloadImage, which fetches and decodes the URL off the UI thread and
 * applies it in onPostExecute. The save path sets pType to 2, asks PermissionsUtils for storage
 * permissions, and once they are granted starts DownloadManager with a callback that shows
 * progress and inserts the finished file into MediaStore. Favourites are stored through
 * DBImageHelper keyed by the image id, and the heart icon is refreshed from the database after
 * each change.
 */
package com.ls2021.goodweather.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.bean.PicassoImageBean;
import com.ls2021.goodweather.local.DBImageHelper;
import com.ls2021.goodweather.utils.CameraWallpaperService;
import com.ls2021.goodweather.utils.FileToBitmap;
import com.ls2021.goodweather.utils.PermissionsUtils;
import com.ls2021.goodweather.utils.SharedPreferencesSettings;
import com.ls2021.goodweather.utils.StatusBarCompat;
import com.ls2021.goodweather.utils.network.download.DownLoadCallback;
import com.ls2021.goodweather.utils.network.download.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDetailActivity extends Activity {

    /**
     * Holds the last bitmap decoded by DownloadImage; it is assigned just before being handed to
     * WallpaperManager.
     */
    private Bitmap bitmap;

    /**
     * Spinner for the wallpaper flow: created in onPreExecute and dismissed on both branches of
     * onPostExecute.
     */
    private ProgressDialog progressDialog;
    private SharedPreferencesSettings sps;

    private DBImageHelper dbHelper;
    /**
     * The image this screen shows, read from the "obj" intent extra in onCreate; its getImg() URL
     * and getId() drive loading, wallpaper, download and favourites.
     */
    private PicassoImageBean obj;

    private ImageView iv_bg;
    public TextView tv_title, tv_tag;

    public ImageView iv_back;
    public LinearLayout ll_download, ll_like, ll_share;

    public LinearLayout ll_live;
    public ImageView iv_like, iv_live;

    /** * 记录处理类型 1: 设置壁纸 2: 下载图片 */
    private int pType;
    /**
     * Horizontal progress dialog for the gallery download, kept apart from progressDialog so the
     * two flows never share a dialog.
     */
    private ProgressDialog mProgressDialog;
    private FrameLayout bannerContainer;

    /**
     * Passed to PermissionsUtils.chekPermissions; passPermissons branches on pType, so pType must
     * be set before each check starts.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        public void passPermissons() {
            if (pType == 1) {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                // 请用户将该服务设为动态壁纸
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ImageDetailActivity.this, CameraWallpaperService.class));
                startActivity(intent);
            } else {
                try {
                    // The dialog is only built here and not shown; onLoading shows it once the
                    // first progress event arrives.
                    mProgressDialog = new ProgressDialog(ImageDetailActivity.this);
                    mProgressDialog.setTitle("提示");
                    mProgressDialog.setMessage("下载中, 请稍后...");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    //点击对话框外时，对话框不关闭。
                    mProgressDialog.setCancelable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadManager downloadManager = DownloadManager.getInstance();
                // 对监听进行设置
                downloadManager.setDownLoadCallback(new DownLoadCallback() {
                    @Override
                    public void onLoading(String currentUrl, int readBytes, int length) {
                        super.onLoading(currentUrl, readBytes, length);
                        try {
                            // Each progress event resets the maximum to the total length and the
                            // position to bytes read; for example length 200000 and readBytes
                            // 50000 show the bar a quarter full.
                            mProgressDialog.setMax(length);
                            mProgressDialog.show();
                            mProgressDialog.setIndeterminate(false);
                            mProgressDialog.setProgress(readBytes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(String currentUrl, String filePath) {
                        super.onSuccess(currentUrl, filePath);
                        try {
                            mProgressDialog.dismiss();

                            // Decodes the saved file against the screen width and height in
                            // pixels, then inserts it into the system gallery under the current
                            // millisecond time plus ".jpg".
                            DisplayMetrics dm = new DisplayMetrics();
                            int screenWidth, screenHeight;
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            screenWidth = dm.widthPixels;
                            screenHeight = dm.heightPixels;
                            Bitmap mBitmap = FileToBitmap.getBitmapFromFile(new File(filePath), screenWidth, screenHeight);
                            String picName = System.currentTimeMillis() + ".jpg";
                            String insertImage = MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), mBitmap, picName, "");
                            // insertImage returns the new item's URI string, or null when the
                            // insert fails, so null is reported as a save failure; an exception
                            // while decoding or inserting gets the same toast.
                            if (insertImage != null) {
                                showTipsDialog();
                            } else {
                                Toast.makeText(getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String currentUrl, String msg) {
                        super.onFailure(currentUrl, msg);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        mProgressDialog.dismiss();
                    }
                });
                // A null or empty URL is passed on as "", so addHandler always receives a non-null
                // string.
                String imgpath = obj.getImg();
                imgpath = TextUtils.isEmpty(imgpath) ? "" : imgpath;
                // 开始下载
                downloadManager.addHandler(imgpath);
            }

        }

        // Left empty: reaching it starts neither flow and shows nothing.
        public void forbitPermissons() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        WeatherApplication.getInstance().addActivity(this);
        sps = new SharedPreferencesSettings(ImageDetailActivity.this);
        dbHelper = new DBImageHelper(this);
        StatusBarCompat.translucentStatusBar(ImageDetailActivity.this, true);
        StatusBarCompat.changeToLightStatusBar(ImageDetailActivity.this);

        bannerContainer = findViewById(R.id.bannerContainer);
        obj = (PicassoImageBean) getIntent().getSerializableExtra("obj");

        iv_bg = findViewById(R.id.iv_bg);
        tv_title = findViewById(R.id.tv_title);
        tv_tag = findViewById(R.id.tv_tag);
        iv_back = findViewById(R.id.iv_back);
        iv_live = findViewById(R.id.iv_live);
        ll_download = findViewById(R.id.ll_download);
        ll_like = findViewById(R.id.ll_like);
        iv_like = findViewById(R.id.iv_like);
        ll_share = findViewById(R.id.ll_share);

        ll_live = findViewById(R.id.ll_live);

        // Only the visibility changes for this channel value; the favourite listener is still
        // attached further down.
        if (WeatherApplication.qudao.equals("huawei")) {//华为版屏蔽收藏
            ll_like.setVisibility(View.GONE);
        }

        try {
            String imgpath = obj.getImg();
            imgpath = TextUtils.isEmpty(imgpath) ? "" : imgpath;
            // Glide loads asynchronously with a cross-fade; any exception here is only logged so
            // the rest of the screen still sets up.
            Glide.with(this)
                    .load(imgpath)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iv_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //是否收藏
        boolean isCollected = dbHelper.isExistsImage(obj.getId());
        if (isCollected) {
            iv_like.setBackgroundResource(R.drawable.icon_love_selected);
        } else {
            iv_like.setBackgroundResource(R.drawable.icon_love_normal);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both the live row and its icon set pType to 1 and start DownloadImage directly, with no
        // permission check; the URL argument is only logged, because doInBackground reads
        // obj.getImg() again itself.
        ll_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pType = 1;
                String imgUrl = obj.getImg();
                imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
                Log.e("xxx", "000imgUrl--" + imgUrl);
                new DownloadImage().execute(imgUrl);
                Log.e("xxx", "00imgUrl2222--" + imgUrl);
            }
        });

        iv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pType = 1;
                String imgUrl = obj.getImg();
                imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
                Log.e("xxx", "imgUrl--" + imgUrl);
                new DownloadImage().execute(imgUrl);
                Log.e("xxx", "imgUrl2222--" + imgUrl);
            }
        });

        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With ads off the storage permission check starts at once; otherwise the same
                // check runs only after the user accepts showAdTipsDownloadDialog.
                if (!WeatherApplication.isShowAd) {//广告开关未开，直接解锁
                    pType = 2;
                    String[] permissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                    PermissionsUtils.getInstance().chekPermissions(ImageDetailActivity.this, permissions, permissionsResult);
                    return;
                }
                showAdTipsDownloadDialog();
            }
        });

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCollected = dbHelper.isExistsImage(obj.getId());
                if (isCollected) {
                    dbHelper.deleteImage(obj.getId());
                    Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
                } else {
                    //原先收藏的item个数
                    if (dbHelper.getImages().size() > 60) {//已超过收藏限制
                        Toast.makeText(getApplicationContext(), "收藏内容过多，请先取消一部分收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        String imgUrl = obj.getImg();
                        imgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
                        dbHelper.insertImage(obj.getId(), imgUrl);
                        Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                }
                //是否收藏
                boolean isCollected2 = dbHelper.isExistsImage(obj.getId());
                if (isCollected2) {
                    iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                } else {
                    iv_like.setBackgroundResource(R.drawable.icon_love_normal);
                }
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Shares plain text only, with this app's package name appended to the message.
                shareIntent.setType("text/plain");
                String text = "免费天气预报，支持15天查询、语音播报、网红爆款天气app、精准预报几点几分下雨下雪。" +
                        "https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });
    }

    /**
     * Not cancelable, so it closes only through a button: "好的" sets pType to 2 and runs the same
     * storage permission check as the direct path, while "取消" does nothing.
     */
    private void showAdTipsDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("解锁下载功能，需要观看一段小视频");
        builder.setCancelable(false);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pType = 2;
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,};
                PermissionsUtils.getInstance().chekPermissions(ImageDetailActivity.this, permissions, permissionsResult);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Shown from onSuccess once insertImage returns non-null; its only button just closes it.
     */
    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("图片下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results together with this activity and the request code to
        // PermissionsUtils, so the check started by chekPermissions can be completed there.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);
    }

    /**
     * Fetches the image on a background thread and sets it as the static system wallpaper;
     * onPreExecute and onPostExecute run on the UI thread, so the dialog and toasts are handled
     * only there.
     */
    class DownloadImage extends AsyncTask<String, Void, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageDetailActivity.this);
            progressDialog.setMessage("设置壁纸中 ...");
            progressDialog.show();
            Log.e("xxx", "----vvvv0000-------");
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                String imgpath = obj.getImg();
                imgpath = TextUtils.isEmpty(imgpath) ? "" : imgpath;
                // An empty path makes the URL constructor throw, which the outer catch turns into
                // a null result.
                URL url = new URL(imgpath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only connecting gets a 5000 ms timeout; any response other than HTTP 200 falls
                // through to return null.
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                try {
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream is = conn.getInputStream()) {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // which onPostExecute treats as failure.
                            return BitmapFactory.decodeStream(is);
                        }
                    }
                } finally {
                    // Runs whether decoding returned a bitmap, returned null or threw, so the
                    // connection is always released.
                    conn.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Object bm) {
            super.onPostExecute(bm);
            // A null result covers a bad URL, a non-200 status, a network error and an undecodable
            // image alike.
            if (bm != null) {
                bitmap = (Bitmap) bm;
                Log.e("xxx", "----vvvv1111-------");
                WallpaperManager wm = WallpaperManager.getInstance(ImageDetailActivity.this);
                try {
                    // The current wallpaper is cleared before the new bitmap is set; an
                    // IOException from either step shows the failure toast, and the spinner is
                    // dismissed in both outcomes.
                    clearWallpaper();
                    wm.setBitmap(bitmap);
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置成功", Toast.LENGTH_SHORT).show();
                    Log.e("xxx", "----vvvv3333-------");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("xxx", "----vvvv444-------");
                    Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            } else {
                Toast.makeText(ImageDetailActivity.this, "壁纸设置失败", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }
    }

}
