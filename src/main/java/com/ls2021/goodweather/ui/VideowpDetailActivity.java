package com.ls2021.goodweather.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ls2021.goodweather.R;
import com.ls2021.goodweather.WeatherApplication;
import com.ls2021.goodweather.adapter.BaseRecAdapter;
import com.ls2021.goodweather.adapter.BaseRecViewHolder;
import com.ls2021.goodweather.bean.VideowpBean;
import com.ls2021.goodweather.local.DBHelper;
import com.ls2021.goodweather.utils.PermissionsUtils;
import com.ls2021.goodweather.utils.StatusBarCompat;
import com.ls2021.goodweather.utils.network.download.DownLoadCallback;
import com.ls2021.goodweather.utils.network.download.DownloadManager;
import com.ls2021.goodweather.view.MyVideoPlayer;
import com.lsweather.videowallpaper.VideoWallpaper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen vertical pager of video wallpapers. It opens on the video held in
 * WeatherApplication.VideowpBean, and each page can set a live wallpaper, save to the album,
 * toggle a favorite or share.
 */
public class VideowpDetailActivity extends Activity {
    private VideoWallpaper mVideoWallpaper;

    RecyclerView mRecyclerView;
    private DBHelper dbHelper;
    /**
     * Holds the tail of WeatherApplication.items that begins at the selected video. Adapter
     * positions index into this list.
     */
    private List<VideowpBean> urlList = new ArrayList<>();

    //控件
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private ListVideoAdapter videoAdapter;

    private static final int TYPE_COMMON_ITEM = 1;

    //当前播放位置索引
    private int currentPosition = 0;
    /**
     * This indexes WeatherApplication.items, while currentPosition indexes urlList. For the opened
     * video they differ by the number of skipped leading entries.
     */
    private int currentVideoIndex = 0;

    private boolean mIsExpress = true;
    private boolean mIsLoaded = false;
    private ProgressDialog mProgressDialog;
    private String mHorizontalCodeId;
    private String mVerticalCodeId;
    /**
     * The permission callback reads this only when the download finishes, so each button must set
     * it before requesting permission. Any value other than "1" saves to the album.
     */
    private String type = "1"; //1:设置壁纸 2:保存本地相册


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        WeatherApplication.getInstance().addActivity(this);
        StatusBarCompat.translucentStatusBar(this, true);
        StatusBarCompat.changeToLightStatusBar(this);
        mVideoWallpaper = new VideoWallpaper();
        dbHelper = new DBHelper(this);
        initView();
        addListener();
    }

    /**
     * The dialog cannot be cancelled from outside. "OK" runs the same permission check and reuses
     * whatever type was last set; "cancel" does nothing.
     */
    private void showAdTipsDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("观看一段小视频，可以继续下载");
        builder.setCancelable(false);
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //获取权限
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionsUtils.getInstance().chekPermissions(VideowpDetailActivity.this, permissions, permissionsResult);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_RecyclerView);
        urlList = new ArrayList<>();
        // pos starts far above any index, so entries before the matching id are skipped. Example:
        // with 5 items and a match at index 2, urlList holds items 2, 3 and 4, and
        // currentVideoIndex is 2. If no id matches, nothing is added. A bean whose lookup throws
        // is left out and the loop continues.
        int pos = 100000;
        for (int i = 0; i < WeatherApplication.items.size(); i++) {
            try {
                VideowpBean bean = WeatherApplication.items.get(i);
                if (bean.getId().equals(WeatherApplication.VideowpBean.getId())) {
                    currentVideoIndex = i;
                    pos = i;
                }
                if (pos <= i) {
                    urlList.add(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //添加滚动辅助类
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        videoAdapter = new ListVideoAdapter(urlList);
        // The vertical layout, the PagerSnapHelper and MATCH_PARENT item heights together give
        // exactly one video per screen.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(videoAdapter);
    }

    private void addListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //当前滚动停止
                        try {
                            // On idle, the snap view is the page that settled on screen. Its
                            // adapter position becomes currentPosition.
                            View view = snapHelper.findSnapView(layoutManager);
                            int position = recyclerView.getChildAdapterPosition(view);
                            // Playback restarts only when the page changes. Every player is
                            // released first so that only one video plays, then the new page's
                            // player starts.
                            if (currentPosition != position) {
                                //释放之前播放的视频资源
                                MyVideoPlayer.releaseAllVideos();
                                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                                if (holder != null && holder instanceof VideoViewHolder) {
                                    VideoViewHolder newHolder = (VideoViewHolder) holder;
                                    newHolder.mp_video.startVideo();
                                }
                            }
                            // If anything above throws, the catch skips this line and
                            // currentPosition keeps its old value. The download buttons use
                            // whatever is stored here.
                            currentPosition = position;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //正在拖
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //正在滑动
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            //在各个Activity中的onPause()方法中调用， 离开当前Activity时，暂停正在播放的视频。
            MyVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            //在各个Activity中的onDestroy()方法中调用， 销毁当前Activity时，释放所有播放视频占用的资源。
            MyVideoPlayer.releaseAllVideos();
        } catch (Exception e) {
        }
        // The download manager outlives this screen, so it lets go of its callback.
        DownloadManager.getInstance().setDownLoadCallback(new DownLoadCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //在各个Activity中的onResume()方法中调用， 重新回到当前Activity时，重新播放之前暂停的视频。
            MyVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
            // If resuming playback throws, the activity is closed.
            finish();
        }
    }

    /**
     * Binds one full-screen page per VideowpBean.
     */
    class ListVideoAdapter extends BaseRecAdapter<VideowpBean, VideoViewHolder> {

        public ListVideoAdapter(List<VideowpBean> list) {
            super(list);
        }

        @Override
        public void onHolder(VideoViewHolder vH, VideowpBean bean, int position) {
            vH.rl_content.setVisibility(View.VISIBLE);
            vH.ad_layout.setVisibility(View.GONE);
            // The height is forced to MATCH_PARENT so each row fills the RecyclerView and the snap
            // helper moves one video at a time.
            vH.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            vH.mp_video.setUp(bean.getViewVideo(), "第" + position + "个视频", 0);
            //开始播放视频
            if (position == 0) {//仅让第一个开始播放
                // Page 0 is the video the user opened, because urlList starts there. Every later
                // page is started by the scroll listener.
                vH.mp_video.startVideo();
            }
            vH.mp_video.setFullScreen();
            Glide.with(context)
                    .load(bean.getViewVideo())//设置视频第一帧为封面
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(vH.mp_video.thumbImageView);
            vH.mp_video.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //判断是否已收藏
            boolean isExists = dbHelper.isExistsVideo(bean.getId());
            // Holders are recycled, so the favorite icon is read from the database on every bind.
            if (isExists) {
                vH.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
            } else {
                vH.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
            }

            //初始化
            vH.tv_title.setText(bean.getNickname());
            vH.tv_tag.setText(bean.getTag());

            //返回首页
            vH.iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            vH.iv_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("xxx", "bean.getVideo()==>" + bean.getVideo());
                    // Marks this request as "set wallpaper" before the permission check, which may
                    // call back immediately.
                    type = "1";
                    //获取文件读写权限
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsUtils.getInstance().chekPermissions(VideowpDetailActivity.this, permissions, permissionsResult);
                }
            });

            vH.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type = "2";
                    //获取文件读写权限
                    String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsUtils.getInstance().chekPermissions(VideowpDetailActivity.this, permissions, permissionsResult);
                }
            });

            //收藏
            vH.ll_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dbHelper.isExistsVideo(bean.getId())) {
                        dbHelper.deleteVideos(bean.getId()); //记录已存在，点击按钮就删除
                        Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Adding is refused only when more than 60 are saved. With 60 saved a 61st
                        // is still accepted; at 61 further adds are refused.
                        if(dbHelper.getVideos().size() > 60){
                            Toast.makeText(getApplicationContext(), "收藏内容过多，请先取消一部分收藏", Toast.LENGTH_SHORT).show();
                        }else {
                            dbHelper.insertVideo(bean.getId(),bean.getTag(),bean.getVideo(),bean.getViewVideo(),bean.getImg(),bean.getNickname());
                            Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    //判断是否已收藏
                    boolean isExists = dbHelper.isExistsVideo(bean.getId());
                    // The icon is re-read from the database rather than inferred from the branch
                    // taken, so a refused add keeps the normal icon.
                    if (isExists) {
                        vH.iv_like.setBackgroundResource(R.drawable.icon_love_selected);
                    } else {
                        vH.iv_like.setBackgroundResource(R.drawable.icon_love_normal);
                    }
                }
            });

            //分享
            vH.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends plain text with the app's package name appended. No video data is
                    // shared.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareText = "免费天气预报，支持15天查询、语音播报、网红爆款天气app、精准预报几点几分下雨下雪。https://sj.qq.com/myapp/detail.htm?apkName=" + getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(intent, "分享到"));
                }
            });
        }

        @Override
        public VideoViewHolder onCreateHolder() {
            return new VideoViewHolder(getViewByRes(R.layout.item_video_detail));
        }
    }

    public class VideoViewHolder extends BaseRecViewHolder {

        public View rootView;
        public MyVideoPlayer mp_video;
        public TextView tv_title;
        public TextView tv_tag;
        public ImageView iv_back;
        public ImageView iv_live;
        public LinearLayout ll_live;
        public LinearLayout ll_download;
        public LinearLayout ll_like, ll_share;
        public ImageView iv_like;
        public View rl_content;
        public FrameLayout ad_layout;
        public FrameLayout bannerContainer;


        public VideoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mp_video = itemView.findViewById(R.id.mp_video);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            iv_back = itemView.findViewById(R.id.iv_back);
            iv_live = itemView.findViewById(R.id.iv_live);
            ll_live = itemView.findViewById(R.id.ll_live);
            ll_download = itemView.findViewById(R.id.ll_download);
            ll_like = itemView.findViewById(R.id.ll_like);
            iv_like = itemView.findViewById(R.id.iv_like);
            ll_share = itemView.findViewById(R.id.ll_share);
            rl_content = itemView.findViewById(R.id.rl_content);
            ad_layout = itemView.findViewById(R.id.ad_layout);
            bannerContainer = itemView.findViewById(R.id.bannerContainer);
        }
    }

    /**
     * One callback serves every button. The download always targets urlList.get(currentPosition),
     * the page the scroll listener last recorded, not the holder whose button was tapped.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
            //赋予读写权限后下载视频
            try {
                // A fresh dialog is built for each request. The callbacks below use
                // mProgressDialog, and each call on it is wrapped in its own try.
                mProgressDialog = new ProgressDialog(VideowpDetailActivity.this);
                mProgressDialog.setTitle("提示");
                if ("1".equals(type)) {
                    mProgressDialog.setMessage("设置动态壁纸，需要先下载壁纸到手机本地。下载中, 请稍后...");
                } else {
                    mProgressDialog.setMessage("下载中, 请稍后...");
                }
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.setDownLoadCallback(new DownLoadCallback() {
                @Override
                public void onLoading(String url, int current, int total) {
                    super.onLoading(url, current, total);
                    // A screen the user has left shows no more dialogs.
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // The dialog first appears with the first progress report, not when the
                        // download starts. The max is reset on each update.
                        mProgressDialog.setMax(total);
                        mProgressDialog.show();
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgress(current);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String url, String value) {
                    super.onSuccess(url, value);
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // value is treated as the local path of the downloaded file.
                    // A screen the user has left still saves the video, but shows no dialog.
                    if ("1".equals(type)) {
                        if (!isFinishing()) {
                            showNormalDialog(value);
                        }
                    } else {
                        if (!isFinishing()) {
                            showTipsDialog();
                        }
                        // The completion dialog is shown before the MediaStore insert runs.
                        saveVideo(VideowpDetailActivity.this, new File(value));
                    }
                }

                @Override
                public void onFailure(String url, String value) {
                    super.onFailure(url, value);
                    // On failure, value is shown as the toast text.
                    Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();
                    try {
                        mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            downloadManager.addHandler(urlList.get(currentPosition).getVideo());
        }

        @Override
        public void forbitPermissons() {

        }
    };

    private void showTipsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("视频下载完成，已保存到手机相册");
        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 将视频保存到手机相册
     *
     * @param context
     * @param file
     */
    public static void saveVideo(Context context, File file) {
        // Registers the file in MediaStore under its absolute path, then broadcasts a media scan
        // for the returned uri.
        ContentResolver contentResolver = context.getContentResolver();
        long createTime = System.currentTimeMillis();
        // One currentTimeMillis value is used for the taken, modified and added dates.
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getVideoContentValues(context, file, createTime));
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * 设置当前视频的相关信息
     *
     * @param context
     * @param file
     * @param time
     * @return
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        // MIME type is fixed to mp4 whatever the file holds. SIZE comes from File.length(), which
        // is 0 for a missing file.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        return values;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is required, or PermissionsUtils never reaches passPermissons or
        // forbitPermissons.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Both buttons set the sound mode first, then pass the downloaded path to setToWallPaper.
     * Dismissing the dialog sets nothing.
     */
    private void showNormalDialog(String value) {
        final String finalValue = value;
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("壁纸设置");
        normalDialog.setPositiveButton("有声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mVideoWallpaper.setVoiceNormal(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, finalValue);
                    }
                });
        normalDialog.setNegativeButton("无声设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mVideoWallpaper.setVoiceSilence(VideowpDetailActivity.this);
                        mVideoWallpaper.setToWallPaper(VideowpDetailActivity.this, finalValue);
                    }
                });
        // 显示
        normalDialog.show();
    }
}
