/*
 * Provides a photo-editing screen that receives a bitmap through a static field, shows it as the
 * bottom of three stacked layers, and lets the user add a GPU colour filter, a frame or template
 * image, and an overlay image whose opacity can be blended. A category tap (border, bokeh,
 * lighting or template) sets a mode flag, a Parse reference code and a content name. commonClick
 * then either lists files already saved in a hidden folder on external storage, or finds a JSON
 * file through a Parse query, fetches it with Volley and fills the server grid from it. The
 * download button saves those remote images into the folder with an AsyncTask and then reloads the
 * local grid. The mode flags pick which list the frame and server adapters read, so hideAll resets
 * them between categories, and interstitial ads gate both the category content load and the move
 * to FinalActivity.
 */
package com.telrania.rubout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.telrania.rubout.Dialogs.NativeAdDownloadDialog;
import com.telrania.rubout.Pojos.AfterEffectPOJO;
import com.telrania.rubout.utils.GPUImageFilterTools;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.view.CircleImageView;
import com.telrania.rubout.view.TouchImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Keeps all editor state in fields that the inner adapters, the download task and the click
 * handlers read and write directly. These all run on the main thread, except
 * DownloadImage.doInBackground, which only reads the download lists.
 */
public class FramesEffectActivity extends Activity
{

    @BindView(R.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R.id.effectsrecycler)
    RecyclerView mRvEffect;
    @BindView(R.id.rv_frame)
    RecyclerView mRvFrame;
    @BindView(R.id.serverrecycler)
    RecyclerView mRvServer;
    @BindView(R.id.ll_effect_layout)
    LinearLayout mLlEffectLayout;
    @BindView(R.id.ll_server)
    LinearLayout llServerLayout;
    @BindView(R.id.rootView_frames_effect)
    RelativeLayout mRootView;
    @BindView(R.id.loadingimg)
    ImageView mLoadingImage;

    /**
     * Tint pair used by setButtonHighlight: mActiveColor marks the selected bottom-bar category,
     * and mDeActiveColor resets every other one.
     */
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindColor(R.color.black)
    int mDeActiveColor;

    @BindView(R.id.ib_hide)
    ImageButton mHideIb;
    @BindView(R.id.ib_save_frames)
    ImageButton mSaveIb;
    @BindView(R.id.ib_delete)
    ImageButton mDeleteFrameIb;

    @BindView(R.id.ib_blend)
    ImageButton mBlendIb;
    @BindView(R.id.ll_seek_bar)
    LinearLayout llBlendSeekLayout;
    @BindView(R.id.sb_blend)
    SeekBar mSbBlend;

    @BindView(R.id.image_effects)
    ImageView mEffectImage;
    @BindView(R.id.text_effects)
    TextView mEffectText;
    @BindView(R.id.image_border)
    ImageView mBorderImage;
    @BindView(R.id.text_border)
    TextView mBorderText;
    @BindView(R.id.image_bokeh)
    ImageView mBokehImage;
    @BindView(R.id.text_bokeh)
    TextView mBokehText;
    @BindView(R.id.image_space)
    ImageView mSpaceImage;
    @BindView(R.id.text_space)
    TextView mSpaceText;
    @BindView(R.id.image_templates)
    ImageView mTemplateImage;
    @BindView(R.id.text_templates)
    TextView mTemplateText;

    @BindView(R.id.categorybtn)
    Button mCategoryBtn;

    /**
     * Filters in icon order, offset by one, because slot 0 of mArrFilterIcons is the no-effect
     * button. Tapping icon 3, for example, builds mArrFilters[2]. The icon array has one more
     * entry than this array, and EffectsAdapter relies on that gap.
     */
    GPUImageFilterTools.FilterType [] mArrFilters =
            new GPUImageFilterTools.FilterType[]{
                    GPUImageFilterTools.FilterType.ACV_AIMEI,
                    GPUImageFilterTools.FilterType.ACV_DANHUANG,
                    GPUImageFilterTools.FilterType.ACV_DANLAN,
                    GPUImageFilterTools.FilterType.ACV_FUGU,
                    GPUImageFilterTools.FilterType.ACV_GAOLENG,
                    GPUImageFilterTools.FilterType.ACV_HUAIJIU,
                    GPUImageFilterTools.FilterType.ACV_JIAOPIAN,
                    GPUImageFilterTools.FilterType.ACV_KEAI,
                    GPUImageFilterTools.FilterType.ACV_LOMO,
                    GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG,
                    GPUImageFilterTools.FilterType.ACV_NUANXIN,
                    GPUImageFilterTools.FilterType.ACV_QINGXIN,
                    GPUImageFilterTools.FilterType.ACV_RIXI,
                    GPUImageFilterTools.FilterType.ACV_WENNUAN,
                    GPUImageFilterTools.FilterType.ACV_CURVES01,
                    GPUImageFilterTools.FilterType.ACV_CURVES02,
                    GPUImageFilterTools.FilterType.ACV_CURVES03,
                    GPUImageFilterTools.FilterType.ACV_AQUA,
                    GPUImageFilterTools.FilterType.ACV_ARROW,
                    GPUImageFilterTools.FilterType.ACV_BERRY,
                    GPUImageFilterTools.FilterType.ACV_GREEN,
                    GPUImageFilterTools.FilterType.ACV_MIXED,
                    GPUImageFilterTools.FilterType.ACV_YELLOW,
                    GPUImageFilterTools.FilterType.ACV_ZEEBRA};
    int[] mArrFilterIcons = {
            R.drawable.btn_noeffect,
            R.drawable.effect1,
            R.drawable.effect2,
            R.drawable.effect3,
            R.drawable.effect4,
            R.drawable.effect5,
            R.drawable.effect6,
            R.drawable.effect7,
            R.drawable.effect8,
            R.drawable.effect9,
            R.drawable.effect10,
            R.drawable.effect11,
            R.drawable.effect12,
            R.drawable.effect13,
            R.drawable.effect14,
            R.drawable.effect15,
            R.drawable.effect16,
            R.drawable.effect17,
            R.drawable.effect18,
            R.drawable.effect19,
            R.drawable.effect20,
            R.drawable.effect21,
            R.drawable.effect22,
            R.drawable.effect23,
            R.drawable.effect24,
    };

    /**
     * mPhotoTV shows the photo or its filtered copy, and mTopTV is the single overlay view that
     * LocalAdapter moves into mRlOverlay for bokeh and lighting images.
     */
    TouchImageView mPhotoTV,mTopTV;

    RelativeLayout mRlLayers,mRlFrame,mRlOverlay;
    /**
     * mRelativeParams sizes the whole layer stack inside mRlContainer according to the received
     * bitmap's shape. mLayerParams makes each layer fill that stack.
     */
    RelativeLayout.LayoutParams mRelativeParams,mLayerParams;
    ImageView mFrameImageView;
    /**
     * Hand-off slot filled by bitmapInformation before this screen starts. onCreate reads it for
     * sizing and display, effectClick feeds it back to GPUImage, and onDestroy recycles it and
     * clears it.
     */
    public static Bitmap sReceivedBitmapFrame;
    int mScreenWidth, mScreenHeight;
    GPUImage mGPUImage;
    GPUImageFilter mFilter;
    /**
     * Parsed server entries, one list per category. Only the list matching the current mode flag
     * is filled and shown by FramesAdapter.
     */
    ArrayList<AfterEffectPOJO> mAlBorder,mAlBokeh,mAlSpace,mAlTemplate;
    /**
     * Parallel download lists that DownloadImage walks by index, saving the image at index i under
     * the name at index i. Entries are appended only when their JSON key is present, so the
     * indices line up only when every item carries a name and an image (plus a thumbnail and a
     * foreground for templates).
     */
    ArrayList<String> mAlGetItemUrls,mAlGetItemThumbnail,mAlGetItemForeground,mAlGetItemNames;
    /**
     * Files found on disk for each category, shown by LocalAdapter. For templates,
     * mTemplateThumbFiles feeds the grid and mTemplateFiles holds the matching foregrounds at the
     * same index.
     */
    ArrayList<File> mAlBorderFiles,mAlBokehFiles,mSpaceFiles,mTemplateThumbFiles,mTemplateFiles;

    /**
     * Index of the highlighted effect icon, where 0 means the unfiltered pass-through shader.
     */
    int mPos = 0;
    /**
     * Value matched against the Parse refCode column. The click handlers set 294 for borders, 295
     * for bokeh, 296 for lighting and 297 for templates.
     */
    int mRefCode = 0;

    EffectsAdapter mEffectsAdapter;
    FramesAdapter mFramesAdapter;
    LocalAdapter mLocalAdapter;

    /**
     * Current category name. It is used as the local folder name, as the key of the JSON array to
     * read, as the category button label and, for templates, as the switch to thumbnail and
     * foreground handling.
     */
    String mContentStr;
    String mUrl;

    /**
     * Category flags. Each click handler calls hideAll to clear all four before setting its own,
     * so at most one is true after a category tap. Both adapters check them in the same order:
     * border, bokeh, space, template.
     */
    Boolean
            mBorderMode,
            mTemplateMode,
            mBokehMode,
            mSpaceMode;

    /**
     * Must run before this activity is created, because onCreate reads the field immediately to
     * size the layers and set the photo.
     */
    public static void bitmapInformation(Bitmap bitmap){
        FramesEffectActivity.sReceivedBitmapFrame = bitmap;}

    /**
     * Checks real reachability by requesting a fixed probe address, after a cheap connectivity
     * check. The request runs on the calling thread, and callers include click handlers, which is
     * why onCreate relaxes StrictMode. Returns false when no network is connected or any
     * IOException occurs.
     */
    public boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL("http://clients3.google.com/generate_204")
                                .openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Treats the network as online only on a 204 status with an empty body. A network
                // that answers with another status or adds a body counts as offline. The connect
                // attempt and the wait for the answer each give up after 1.5 s.
                boolean online = (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT &&
                        urlc.getContentLength() == 0);
                urlc.disconnect();
                return online;
            } catch (IOException e) {
                // Timeouts, DNS failures and refused connections all end here and fall through to
                // the false result.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reports only that the system has a connected active network, which can be true on a network
     * with no route to the internet. hasInternetAccess uses it as a first filter before its real
     * request.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameseffect);
        ButterKnife.bind(this);

        // Screen width and height in pixels, used below to size the layer stack for square and
        // short bitmaps.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;

        // Permitting everything on the main thread lets hasInternetAccess and its synchronous
        // network request run from click handlers and ad callbacks. Without this, Android's
        // default policy throws NetworkOnMainThreadException there.
        StrictMode.ThreadPolicy policy = new StrictMode.
                ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The layer views are built in code rather than inflated. mFrameImageView stretches frames
        // and template foregrounds to the full layer size with FIT_XY.
        mFrameImageView = new ImageView(this);
        mFrameImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTopTV = new TouchImageView(this);
        mPhotoTV = new TouchImageView(this);
        mRefCode = 0;

        // Lists start empty, so both grid adapters report zero items until a category loads
        // content.
        mAlBorder = new ArrayList<>();
        mAlBokeh = new ArrayList<>();
        mAlSpace = new ArrayList<>();
        mAlTemplate = new ArrayList<>();
        mAlGetItemNames = new ArrayList<>();
        mAlGetItemForeground = new ArrayList<>();
        mAlGetItemThumbnail = new ArrayList<>();
        mAlGetItemUrls = new ArrayList<>();

        mAlBorderFiles = new ArrayList<>();
        mAlBokehFiles = new ArrayList<>();
        mSpaceFiles = new ArrayList<>();
        mTemplateThumbFiles = new ArrayList<>();
        mTemplateFiles = new ArrayList<>();

        // GPUImage renders the filter preview into the layout's surfaceView, scaled to fit inside
        // it. This preview is separate from mRlLayers, so saveClick captures it only after
        // doneClick has copied the filtered bitmap into mPhotoTV.
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(findViewById(R.id.surfaceView));
        mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        // The effects strip scrolls horizontally and shows one icon per entry of mArrFilterIcons.
        mEffectsAdapter = new EffectsAdapter();
        mRvEffect.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mRvEffect.setAdapter(mEffectsAdapter);
        mEffectsAdapter.notifyDataSetChanged();

        mRlLayers = new RelativeLayout(this);
        mRlFrame = new RelativeLayout(this);
        mRlOverlay = new RelativeLayout(this);
        mFramesAdapter = new FramesAdapter();
        mLocalAdapter = new LocalAdapter();

        // Picks the layer-stack size. A square bitmap gets a screen-width square. Otherwise the
        // stack fills the parent when height × 1.3 reaches the screen width; for example, 900×1200
        // on a 1080-wide screen gives 1560 ≥ 1080. A shorter bitmap such as 600×800 gives 1040 <
        // 1080, so the stack keeps full width and takes the bitmap's 800 px height. With no
        // bitmap, the stack fills the parent.
        if(sReceivedBitmapFrame != null && sReceivedBitmapFrame.getHeight() > 0) {
            Log.i("bitzzzz height", " "+sReceivedBitmapFrame.getHeight());
            Log.i("bitzzzz width", " "+sReceivedBitmapFrame.getWidth());
            Log.i("bitzzzz screenwidth", " "+mScreenWidth);
            Log.i("bitzzzz screenheight", " "+mScreenHeight);

            if(sReceivedBitmapFrame.getWidth() == sReceivedBitmapFrame.getHeight()) {
                mRelativeParams = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
            }
            else{
                if(sReceivedBitmapFrame.getHeight() * 1.3 >= mScreenWidth){
                    mRelativeParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                }else{
                    mRelativeParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT,
                                    sReceivedBitmapFrame.getHeight());
                }
            }
        } else {
            mRelativeParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        mLayerParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Layer order inside mRlLayers is fixed by the order of addView calls, and later children draw
        // on top. mPhotoTV holds the photo, mRlFrame holds mFrameImageView for borders and templates, and
        // mRlOverlay holds mTopTV for bokeh and lighting overlays. saveClick captures all three layers
        // together.
        mRlContainer.addView(mRlLayers, mRelativeParams);
        mRlLayers.addView(mPhotoTV,mLayerParams);
        mRlLayers.addView(mRlFrame,mLayerParams);
        mRlFrame.addView(mFrameImageView, mLayerParams);
        mRlLayers.addView(mRlOverlay,mLayerParams);


        // FIT_XY stretches the photo to the stack size chosen above, ignoring its aspect ratio.
        mPhotoTV.setScaleType(ImageView.ScaleType.FIT_XY);
        mPhotoTV.setImageBitmap(sReceivedBitmapFrame);
        // mRvFrame shows files from local storage and mRvServer shows previews from the server,
        // both as three-column grids.
        mRvFrame.setAdapter(mLocalAdapter);
        mRvServer.setAdapter(mFramesAdapter);
        mRvFrame.setLayoutManager(new GridLayoutManager(this, 3));
        mRvServer.setLayoutManager(new GridLayoutManager(this, 3));
        setButtonHighlight(0);

        // Starts with no category flag set, so FramesAdapter and LocalAdapter both report zero
        // items.
        setModeFalse();


        // Opens on the effects panel with the no-effect icon selected. mPos = 0 matches the
        // pass-through shader set next.
        mPos = 0;
        mLlEffectLayout.setVisibility(VISIBLE);
        mGPUImage.setImage(sReceivedBitmapFrame);
        // Identity shader pair: the vertex shader passes positions and texture coordinates
        // through, and the fragment shader outputs each texel unchanged, so the preview matches
        // the source bitmap.
        mFilter = new GPUImageFilter("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        mGPUImage.setFilter(mFilter);
        // Highlights the Effects tab to match the effects panel shown above. The earlier call with
        // 0 had cleared every highlight.
        setButtonHighlight(1);

        // The banner is created in code and placed into mLlBannerAdContainer by loadGmsBannerAd.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        loadGmsBannerAd();

        // Interstitial shown before category content loads. loadAdMobInterstitialStk attaches the
        // listener that loads the content after the ad closes.
        mAdmobInterstitialStk = new InterstitialAd(getApplicationContext());
        mAdmobInterstitialStk.setAdUnitId(getString(R.string.admob_sticker_full_id));
        mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
        loadAdMobInterstitialStk();

        // Interstitial shown on save. Its listener moves on to FinalActivity when the ad closes.
        mAdmobInterstitial = new InterstitialAd(getApplicationContext());
        mAdmobInterstitial.setAdUnitId(getString(R.string.admob_full_id));
        mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
        loadAdMobInterstitial();

        setFont(mRootView);

        // The progress value goes straight to setImageAlpha on the overlay, where 0 is transparent
        // and 255 is opaque. Starting at 255 shows a newly applied overlay fully opaque.
        mSbBlend.setProgress(255);
        mSbBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTopTV.setImageAlpha(progress);
            }
        });
    }

    ///////////////// admob ad ////////////////////////////
    InterstitialAd mAdmobInterstitial, mAdmobInterstitialStk;
    AdView mAdView;
    @BindView(R.id.banner_ad_container_frame)
    LinearLayout mLlBannerAdContainer;

    /**
     * Forwards the pause to the IronSource SDK, which expects the host activity's lifecycle calls.
     */
    protected void onPause()
    {
        super.onPause();
        IronSource.onPause(this);
    }

    protected void onResume()
    {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Walks the view tree depth-first and sets the asset font on every TextView, including
     * subclasses such as Button. ViewGroups are only recursed into. The typeface is created again
     * from the asset on each call, including every recursive one.
     */
    public void setFont(View view) {

        Typeface font = Typeface.createFromAsset(getAssets(),"Montserrat-Regular.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setFont(child);
                }
            }
            else if (view instanceof TextView) {
                ((TextView) view).setTypeface(font);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the category flags and the four download lists. The parsed entry lists and the file
     * lists are left as they are.
     */
    public void setModeFalse(){
        mBorderMode = false;
        mBokehMode = false;
        mSpaceMode = false;
        mTemplateMode = false;
        mAlGetItemUrls.clear();
        mAlGetItemThumbnail.clear();
        mAlGetItemForeground.clear();
        mAlGetItemNames.clear();
    }

    /**
     * Resets all five bottom-bar tabs to the inactive tint, then tints one tab. 1 is effects, 2
     * border, 3 bokeh, 4 space and 5 templates. 0, or any other value, leaves every tab inactive.
     */
    public void setButtonHighlight(int pos) {
        mEffectImage.setColorFilter(mDeActiveColor);
        mBorderImage.setColorFilter(mDeActiveColor);
        mBokehImage.setColorFilter(mDeActiveColor);
        mSpaceImage.setColorFilter(mDeActiveColor);
        mTemplateImage.setColorFilter(mDeActiveColor);
        mEffectText.setTextColor(mDeActiveColor);
        mBorderText.setTextColor(mDeActiveColor);
        mBokehText.setTextColor(mDeActiveColor);
        mSpaceText.setTextColor(mDeActiveColor);
        mTemplateText.setTextColor(mDeActiveColor);

        switch (pos) {
            case 0: {
                break;
            }
            case 1: {
                mEffectImage.setColorFilter(mActiveColor);
                mEffectText.setTextColor(mActiveColor);
                break;
            }
            case 2:{
                mBorderImage.setColorFilter(mActiveColor);
                mBorderText.setTextColor(mActiveColor);
                break;
            }
            case 3:{
                mBokehImage.setColorFilter(mActiveColor);
                mBokehText.setTextColor(mActiveColor);
                break;
            }
            case 4:{
                mSpaceImage.setColorFilter(mActiveColor);
                mSpaceText.setTextColor(mActiveColor);
                break;
            }
            case 5:{
                mTemplateImage.setColorFilter(mActiveColor);
                mTemplateText.setTextColor(mActiveColor);
                break;
            }
        }
    }

    /**
     * Switching back to effects drops any earlier filter choice. The original received bitmap is
     * loaded into GPUImage again with the identity shader, and mPos = 0 moves the tick to the
     * no-effect icon.
     */
    @OnClick(R.id.ll_effects)
    public void effectClick(View vw) {
        hideAll();
        setButtonHighlight(1);
        mPos = 0;
        mEffectsAdapter.notifyDataSetChanged();
        mLlEffectLayout.setVisibility(VISIBLE);
        mGPUImage.setImage(sReceivedBitmapFrame);
        mFilter = new GPUImageFilter("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        mGPUImage.setFilter(mFilter);
    }

    /**
     * Shows the opacity slider in place of the local grid. The blend button becomes visible only
     * after an overlay is applied in LocalAdapter.
     */
    @OnClick(R.id.ib_blend)
    public void blendClick(View vw) {
        llBlendSeekLayout.setVisibility(VISIBLE);
        mRvFrame.setVisibility(GONE);
    }

    @OnClick(R.id.btn_close_blend)
    public void closeSeekClick(View vw) {
        llBlendSeekLayout.setVisibility(GONE);
    }

    /**
     * Sets up the border category only. The content itself is loaded by commonClick, which is
     * bound to the same view and reads mContentStr, mRefCode and mBorderMode from here.
     */
    @OnClick(R.id.ll_border)
    public void borderClick(View vw) {
        hideAll();
        setButtonHighlight(2);
        mRefCode = 294;
        mContentStr = "borders";
        mBorderMode = true;
    }

    /**
     * Same as borderClick, for the bokeh category, with its own code and folder name.
     */
    @OnClick(R.id.ll_bokeh)
    public void bokehClick(View vw) {
        hideAll();
        setButtonHighlight(3);
        mRefCode = 295;
        mContentStr = "bokeh";
        mBokehMode = true;
    }

    /**
     * Sets up the lighting category. The folder and JSON key are "lighting", and the mode flag is
     * mSpaceMode.
     */
    @OnClick(R.id.ll_space)
    public void spaceClick(View vw) {
        hideAll();
        setButtonHighlight(4);
        mRefCode = 296;
        mContentStr = "lighting";
        mSpaceMode = true;
    }

    /**
     * Selects templates, which DownloadImage and loadLocalContent handle as thumbnail and
     * foreground pairs.
     */
    @OnClick(R.id.ll_templates)
    public void templateClick(View vw) {
        hideAll();
        setButtonHighlight(5);
        mRefCode = 297;
        mContentStr = "templates";
        mTemplateMode = true;
    }

    @OnClick(R.id.ib_hide)
    public void hideClick(View vw) {
        hideAll();
    }

    /**
     * Puts the toolbar back in its idle state, where only the save button is visible, and empties
     * every entry, file and download list and all four flags. The next category therefore starts
     * with empty grids. Images already applied to the frame and overlay layers stay until
     * deleteFrameClick clears them.
     */
    public void hideAll(){
        setButtonHighlight(0);
        mRvFrame.setVisibility(GONE);
        mHideIb.setVisibility(GONE);
        mDeleteFrameIb.setVisibility(GONE);
        mSaveIb.setVisibility(VISIBLE);
        mRvFrame.setVisibility(GONE);
        mDeleteFrameIb.setVisibility(GONE);
        mLlEffectLayout.setVisibility(GONE);
        llServerLayout.setVisibility(GONE);
        mHideIb.setVisibility(GONE);
        mBlendIb.setVisibility(GONE);
        llBlendSeekLayout.setVisibility(GONE);

        mAlBorderFiles.clear();
        mAlBokehFiles.clear();
        mSpaceFiles.clear();
        mTemplateThumbFiles.clear();
        mTemplateFiles.clear();
        mAlBorder.clear();
        mAlBokeh.clear();
        mAlSpace.clear();
        mAlTemplate.clear();
        mAlGetItemUrls.clear();
        mAlGetItemThumbnail.clear();
        mAlGetItemForeground.clear();
        mAlGetItemNames.clear();

        mTemplateMode = false;
        mSpaceMode = false;
        mBokehMode = false;
        mBorderMode = false;
    }

    /**
     * Only sets the listener on the ad loaded in onCreate. When a shown exit ad is closed, the
     * listener does the navigation that saveClick skips when an ad is ready.
     */
    public void loadAdMobInterstitial() {
        mAdmobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
                finish();
            }
        });
    }

    /**
     * After the category ad closes, repeats commonClick's choice between local files, server
     * content and the offline toast, then loads the next ad. A failed load is retried at once with
     * a new request.
     */
    public void loadAdMobInterstitialStk() {
        mAdmobInterstitialStk.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("adzzz admob stickerfull frames effect error "+i);
                mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                if(isPathExists()){
                    loadLocalContent();
                }else if(hasInternetAccess()){
                    loadServerContent();
                }else{
                    Toast.makeText(FramesEffectActivity.this
                            ,"please enable internet",Toast.LENGTH_SHORT).show();
                }

                mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    // Gms ad load method
    public void loadGmsBannerAd() {
        mLlBannerAdContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Releases the banner, detaches the adapters so the RecyclerViews drop them, and recycles the
     * shared received bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }

        mRvFrame.setAdapter(null);
        mRvServer.setAdapter(null);
        mRvEffect.setAdapter(null);

        mFramesAdapter = null;
        mLocalAdapter = null;
        mEffectsAdapter = null;

        if(mAdmobInterstitialStk.isLoaded()){
            mAdmobInterstitialStk = null;
        }

        if (sReceivedBitmapFrame != null) {
            sReceivedBitmapFrame.recycle();
            sReceivedBitmapFrame = null;
        }
    }

    /**
     * Runs for each category tap. If the category ad is ready, it is shown and its close listener
     * loads the content. Otherwise the content loads at once: from the local folder when it
     * exists, from the server when the probe succeeds, or else a toast is shown. For example, an
     * existing <storage>/.rubout/bokeh folder means bokeh content is read from disk even when
     * online.
     */
    @OnClick({R.id.ll_border, R.id.ll_bokeh, R.id.ll_space, R.id.ll_templates})
    public void commonClick(View vw) {
        if(mAdmobInterstitialStk.isLoaded()){
            mAdmobInterstitialStk.show();
        }else{
            if(isPathExists()){
                loadLocalContent();
            }else if(hasInternetAccess()){
                loadServerContent();
            }else{
                Toast.makeText(this,"please enable internet"
                        ,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the server panel and looks up the Parse object of class AppXML whose refCode equals
     * mRefCode, fetching only its file and change-tag fields. The callback takes the file's URL
     * and passes it to makeJsonObjectRequest, so the server grid fills only after both steps
     * finish. Any query error shows a toast.
     */
    public void loadServerContent(){
        llServerLayout.setVisibility(VISIBLE);
        mCategoryBtn.setText(mContentStr);
        try{
            ParseQuery query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile",
                    "jsonChangeTag"));
            query.whereEqualTo("refCode", mRefCode);
            query.getFirstInBackground(new GetCallback<ParseObject>()
            {
                @Override
                public void done(ParseObject object,
                                 ParseException e)
                {
                    if (e == null)
                    {
                        try
                        {
                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System
                                    .out.println("changeTag:" + object.get("jsonChangeTag"));

                            try
                            {
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                mUrl = parseFile.getUrl();
                            }
                            catch (Exception exe)
                            {
                                exe.printStackTrace();
                            }

                            // Probes connectivity again before the Volley request. If the probe
                            // fails, nothing is requested and no message is shown.
                            if(hasInternetAccess()){
                                makeJsonObjectRequest(mUrl);
                            }
                        }
                        catch (IllegalStateException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        Toast.makeText(FramesEffectActivity.this,"Error occurred plz try again", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Expects a JSON object with an imageUrl base, a banner file name and an array keyed by
     * mContentStr. Each item's file name is appended to the base. For example, base "B/" and image
     * "a.png" give "B/a.png", which is stored on the entry and in the download lists. Volley
     * delivers the response on the main thread, so the lists and adapter can be updated directly.
     */
    public void makeJsonObjectRequest(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String BaseImage = response.getString("imageUrl");
                            String bannerImg = response.getString("banner");
                            // Rewrites one host string inside the base URL before any image path
                            // is built, so the banner and every item URL use the rewritten base.
                            BaseImage = BaseImage.replace("old-assets.example", "new-assets.example");

                            // Set banner image
                            Picasso.get()
                                    .load(BaseImage+bannerImg)
                                    .into(mLoadingImage);

                            // Throws JSONException when the response has no array for the current
                            // category. The catch below then leaves the lists partly filled or
                            // empty, with no message.
                            JSONArray itemArray = response.getJSONArray(mContentStr);

                            for (int i = 0; i < itemArray.length(); i++) {
                                AfterEffectPOJO mObj = new AfterEffectPOJO();

                                /**
                                 * Take a JSON object from the JSON array
                                 * */
                                JSONObject c = itemArray.getJSONObject(i);

                                if (c.has("name")) {
                                    String str = c.getString("name");
                                    mObj.setName(str);
                                    mAlGetItemNames.add(str);
                                }

                                if (c.has("changeTag")) {
                                    mObj.setChangeTag(c.getString("changeTag"));
                                }

                                if (c.has("image")) {
                                    String str = c.getString("image");
                                    mObj.setImage(BaseImage+str);
                                    mAlGetItemUrls.add(BaseImage+str);
                                }

                                if (c.has("productId")) {
                                    mObj.setProductId(c.getString("productId"));
                                }

                                // Only templates carry a thumbnail for the grid preview and a
                                // foreground for the frame layer. Other categories use their image
                                // field for both.
                                if(mContentStr.equalsIgnoreCase("templates")){
                                    if (c.has("thumbnail")) {
                                        String str = c.getString("thumbnail");
                                        mObj.setThumbnail(BaseImage+str);
                                        mAlGetItemThumbnail.add(BaseImage+str);
                                    }

                                    if (c.has("foreground")) {
                                        String str = c.getString("foreground");
                                        mObj.setForeground(BaseImage+str);
                                        mAlGetItemForeground.add(BaseImage+str);
                                    }
                                }

                                // adding model to an array list
                                if (mBorderMode) {
                                    mAlBorder.add(mObj);
                                }
                                else if(mBokehMode){
                                    mAlBokeh.add(mObj);
                                }
                                else if(mSpaceMode){
                                    mAlSpace.add(mObj);
                                }
                                else if(mTemplateMode){
                                    mAlTemplate.add(mObj);
                                }
                            }
                            // Refreshes only the server grid. The local grid changes after
                            // DownloadImage writes the files and calls loadLocalContent.
                            mFramesAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FramesEffectActivity.this,"Error occurred plz try again", Toast.LENGTH_SHORT).show();
            }

        });

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Shows server previews for the current mode: the image URL for borders, bokeh and lighting,
     * and the thumbnail for templates. Items cannot be applied from here. A tap only tells the
     * user to download first.
     */
    public class FramesAdapter extends
            RecyclerView.Adapter<FramesAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            if(mBorderMode){
                return mAlBorder.size();
            }else if(mBokehMode){
                return mAlBokeh.size();
            }else if(mSpaceMode){
                return mAlSpace.size();
            }else if(mTemplateMode){
                return mAlTemplate.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            try {
                // getAdapterPosition returns -1 for a holder that is being removed. Such holders
                // are skipped rather than indexing the list.
                if (holder.getAdapterPosition() >= 0) {

                    if(mBorderMode){
                        Picasso.get()
                                .load(mAlBorder.get(position).getImage()).fit()
                                .into(holder.mItemServerImg);
                    }else if(mBokehMode){
                        Picasso.get()
                                .load(mAlBokeh.get(position).getImage()).fit()
                                .into(holder.mItemServerImg);
                    }else if(mSpaceMode){
                        Picasso.get()
                                .load(mAlSpace.get(position).getImage()).fit()
                                .into(holder.mItemServerImg);
                    }else if(mTemplateMode){
                        Picasso.get()
                                .load(mAlTemplate.get(position).getThumbnail()).fit()
                                .into(holder.mItemServerImg);
                    }

                    holder.mItemServerImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(FramesEffectActivity.this, "click download button to apply",
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public FramesAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent,int viewType) {
            View view = getLayoutInflater().
                    inflate(R.layout.item_server,parent,false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mItemServerImg;

            ViewHolder(View itemView)
            {
                super(itemView);
                mItemServerImg= itemView.findViewById(R.id.itemserver);
            }
        }
    }

    /**
     * Shows files already on disk for the current mode and applies the tapped one. Borders and
     * template foregrounds go into the frame layer, and bokeh and lighting images go into the
     * overlay layer above it. Template thumbnails and foregrounds are matched by index, so both
     * lists must be sorted the same way, as loadLocalContent does.
     */
    public class LocalAdapter extends
            RecyclerView.Adapter<LocalAdapter.ViewHolder> {

        @Override
        public int getItemCount() {

            if(mBorderMode){
                return mAlBorderFiles.size();
            }else if(mBokehMode){
                return mAlBokehFiles.size();
            }else if(mSpaceMode){
                return mSpaceFiles.size();
            }else if(mTemplateMode){
                return mTemplateThumbFiles.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            try {
                if (holder.getAdapterPosition() >= 0) {

                    if(mBorderMode){
                        Picasso.get()
                                .load(mAlBorderFiles.get(holder.getAdapterPosition()))
                                .into(holder.mItemImg);
                    }else if(mBokehMode){
                        Picasso.get()
                                .load(mAlBokehFiles.get(holder.getAdapterPosition()))
                                .into(holder.mItemImg);
                    }else if(mSpaceMode){
                        Picasso.get()
                                .load(mSpaceFiles.get(holder.getAdapterPosition()))
                                .into(holder.mItemImg);
                    }else if(mTemplateMode){
                        Picasso.get()
                                .load(mTemplateThumbFiles.get(holder.getAdapterPosition()))
                                .into(holder.mItemImg);
                    }
                    holder.mItemImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mBorderMode){
                                Picasso.get()
                                        .load(mAlBorderFiles.get(holder.getAdapterPosition()))
                                        .into(mFrameImageView);
                            }else  if(mBokehMode){
                                // mTopTV is a single reused view, and a view can have only one
                                // parent. Clearing mRlOverlay first prevents the addView call from
                                // throwing when an overlay is already shown.
                                mRlOverlay.removeAllViews();
                                mRlOverlay.addView(mTopTV, mLayerParams);
                                Picasso.get()
                                        .load(mAlBokehFiles.get(holder.getAdapterPosition()))
                                        .into(mTopTV);
                                // The blend slider only affects mTopTV, so its button appears only
                                // after an overlay image is set.
                                mBlendIb.setVisibility(VISIBLE);

                            }else  if(mSpaceMode){
                                mRlOverlay.removeAllViews();
                                mRlOverlay.addView(mTopTV, mLayerParams);
                                Picasso.get()
                                        .load(mSpaceFiles.get(holder.getAdapterPosition()))
                                        .into(mTopTV);
                                mBlendIb.setVisibility(VISIBLE);
                            }else if(mTemplateMode){
                                // Loads the foreground at the same index as the tapped thumbnail,
                                // relying on the name sort done in loadLocalContent.
                                Picasso.get()
                                        .load(mTemplateFiles.get(holder.getAdapterPosition()))
                                        .into(mFrameImageView);
                            }

                            // Collapses the grid after applying and shows save again. The applied
                            // image stays until deleteFrameClick or another selection replaces it.
                            mRvFrame.setVisibility(GONE);
                            mHideIb.setVisibility(GONE);
                            mDeleteFrameIb.setVisibility(GONE);
                            mSaveIb.setVisibility(VISIBLE);
                        }

                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public LocalAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent,int viewType) {
            View view = getLayoutInflater().
                    inflate(R.layout.item_server,parent,false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mItemImg;

            ViewHolder(View itemView)
            {
                super(itemView);
                mItemImg = itemView.findViewById(R.id.itemserver);
            }
        }
    }

    /**
     * First back press only closes an open server panel. Otherwise a confirmation dialog appears,
     * which the user must answer with Yes or No because setCancelable(false) blocks dismissing it.
     */
    @Override
    public void onBackPressed() {
        if(llServerLayout.getVisibility() == VISIBLE){
            llServerLayout.setVisibility(GONE);
            return;
        }else{
            AlertDialog.Builder builder = new AlertDialog.
                    Builder(FramesEffectActivity.this);
            builder.setTitle("Exit");
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new
                                    DialogInterface.OnClickListener() {
                                        public void onClick
                                                (DialogInterface dialog, int id) {
                                            FramesEffectActivity.this.finish();
                                        }
                                    })

                    .setNegativeButton("No",
                            new DialogInterface.
                                    OnClickListener() {
                                public void onClick
                                        (DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * One icon per entry of mArrFilterIcons. Position 0 restores the identity shader and position
     * n builds mArrFilters[n - 1]. The selected position is remembered in mPos and marked with a
     * tick image.
     */
    public class EffectsAdapter extends
            RecyclerView.Adapter<EffectsAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return mArrFilterIcons.length;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            try {
                if (holder.getAdapterPosition() >= 0) {
                    // The normal icon is set first on every bind, so a recycled holder that showed
                    // the tick earlier reverts before the check below.
                    holder.mItemEffectImg.setImageResource(mArrFilterIcons[position]);

                    holder.mItemEffectImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.getAdapterPosition() == 0) {
                                mFilter = new GPUImageFilter("" +
                                        "attribute vec4 position;\n" +
                                        "attribute vec4 inputTextureCoordinate;\n" +
                                        " \n" +
                                        "varying vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "    gl_Position = position;\n" +
                                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                        "}", "" +
                                        "varying highp vec2 textureCoordinate;\n" +
                                        " \n" +
                                        "uniform sampler2D inputImageTexture;\n" +
                                        " \n" +
                                        "void main()\n" +
                                        "{\n" +
                                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                        "}");
                            } else {
                                mFilter = GPUImageFilterTools.createFilterForType(FramesEffectActivity.this,
                                        mArrFilters[holder.getAdapterPosition() - 1]);
                            }

                            mGPUImage.setFilter(mFilter);
                            mPos = holder.getAdapterPosition();
                            // Rebinds every item so the old tick is replaced by its icon and the
                            // new position gets the tick.
                            notifyDataSetChanged();

                        }
                    });

                    // Replaces the selected icon with a tick. For example, with mPos = 5, position
                    // 5 shows tickhighlight. Position 0 uses its own tick image, tickhighlight2.
                    if (mPos == position) {
                        if(position == 0) {
                            holder.mItemEffectImg.setImageResource(R.drawable.tickhighlight2);
                        } else {
                            holder.mItemEffectImg.setImageResource(R.drawable.tickhighlight);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public EffectsAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent,int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_effect,parent,false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView mItemEffectImg;

            ViewHolder(View itemView)
            {
                super(itemView);
                mItemEffectImg = itemView.findViewById(R.id.itemeffect);
            }
        }
    }

    /**
     * Tests only that the category folder exists, for example <external storage>/.rubout/borders.
     * An empty folder still counts and sends commonClick to the local loader.
     */
    public Boolean isPathExists(){
        File file = new File(Environment.getExternalStorageDirectory().toString()+ "/.rubout/"+mContentStr);
        return file.exists();
    }

    /**
     * Appends every regular file under the folder to the list, going into subfolders depth-first.
     * File.listFiles returns null for a missing folder or one that cannot be read, which makes the
     * loop throw. loadLocalContent catches that and shows its error toast. The order of files is
     * not specified, so callers that pair two lists sort them.
     */
    public void listFiles(String directoryName, ArrayList<File> files) {
        File directory = new File(directoryName);

        // get all the files from a directory
        File[] fList = directory.listFiles();
        for (File file : fList) {
            Log.e("path : ","  "+ file);
            if (file.isFile()) {
                files.add(file);
            } else if (file.isDirectory()) {
                listFiles(file.getAbsolutePath(), files);
            }
        }
    }

    /**
     * Reads the current category's folder into its file list and shows the local grid with the
     * delete and hide buttons. Templates read two folders, for example .rubout/templates for
     * thumbnails and .rubout/templatesforeground for foregrounds. Lists are appended to rather
     * than cleared here, so hideAll, run by every category tap, keeps a repeated load from
     * doubling entries.
     */
    public void loadLocalContent(){
        try{

            String path = Environment.getExternalStorageDirectory().toString()
                    +"/.rubout/"+mContentStr;
            String pathFgd = Environment.getExternalStorageDirectory().toString()
                    +"/.rubout/"+mContentStr+"foreground";

            if(mBorderMode) {
                listFiles(path,mAlBorderFiles);
            }
            else if (mBokehMode) {
                listFiles(path,mAlBokehFiles);
            }
            else if(mSpaceMode){
                listFiles(path,mSpaceFiles);
            }
            else if(mTemplateMode){
                // Template thumbnails and foregrounds live in two sibling folders under the same
                // file names. The thumbnail at position n is applied as the foreground at index n,
                // so both lists are sorted by name into the same order.
                listFiles(path,mTemplateThumbFiles);
                listFiles(pathFgd,mTemplateFiles);
                Collections.sort(mTemplateThumbFiles);
                Collections.sort(mTemplateFiles);
            }

            // Swaps the toolbar into selection mode: the grid, delete and hide are shown and save
            // is hidden until an item is applied or the panel is hidden.
            mRvFrame.setVisibility(VISIBLE);
            mDeleteFrameIb.setVisibility(VISIBLE);
            mHideIb.setVisibility(VISIBLE);
            mSaveIb.setVisibility(GONE);
            mLocalAdapter.notifyDataSetChanged();

        }catch (Exception e){
            Toast.makeText(this,"Error occurred plz try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens mRlLayers (photo, frame and overlay as currently drawn) through its drawing cache.
     * The GPUImage preview is a separate view and is not part of this capture. The cache is copied
     * because it is destroyed right after. The copy goes to FinalActivity, either at once or, when
     * the exit ad is ready, after that ad closes.
     */
    @OnClick(R.id.ib_save_frames)
    public void saveClick(View vw) {
        setButtonHighlight(0);
        Bitmap cs;
        mRlLayers.setDrawingCacheEnabled(true);
        cs = Bitmap.createBitmap(mRlLayers.getDrawingCache());
        mLlEffectLayout.setVisibility(GONE);
        FinalActivity.bitmapInformation(cs);
        mRlLayers.destroyDrawingCache();

        if(mAdmobInterstitial.isLoaded()){
            mAdmobInterstitial.show();
        }else{
            startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
            finish();
        }

    }

    /**
     * Writes the bitmap as <external storage>/.rubout/<folder>/<imgName>.png and creates the
     * folder if needed, then asks the media scanner to index the file. Errors are printed, and the
     * file is skipped.
     */
    public void SaveImage(String imgName, Bitmap bm, String folder) {
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root+"/.rubout/"+folder);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            File file = new File(myDir, imgName+".png");
            // Skips any name whose canonical path leaves the target folder. For example, a
            // server-supplied name like "../x" resolves outside it and nothing is written.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                return;
            }
            fos = new FileOutputStream(file);
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress
                        (Bitmap.CompressFormat.PNG,100, bos);
                bos.flush();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads every item in the current download lists and saves it to the category folder,
     * showing a dialog that cannot be cancelled while it runs. The dialog is shown and closed on
     * the main thread, while the downloads run in doInBackground. Afterwards the server panel
     * closes and the local grid is rebuilt from the folder that was just written.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadImage extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        Bitmap thumnail;
        Bitmap forground;
        NativeAdDownloadDialog nativeAdDownloadDialog =
                new NativeAdDownloadDialog(FramesEffectActivity.this);

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // For borders, bokeh and lighting, each image URL at index i is saved under the
                // name at index i. Images that fail to load are skipped, and an exception stops
                // the remaining items.
                if(!mContentStr.equalsIgnoreCase("templates")){

                    for(int i=0;i<mAlGetItemUrls.size();i++) {
                        bitmap = getBitmapFromURL(mAlGetItemUrls.get(i));

                        if(bitmap != null){
                            SaveImage(mAlGetItemNames.get(i),bitmap,mContentStr);
                        }
                    }

                } else{
                    // Each template saves its thumbnail in the category folder and its foreground
                    // in the "<category>foreground" folder under the same name. LocalAdapter later
                    // pairs them by sorted index.
                    for (int i = 0; i < mAlGetItemThumbnail.size(); i++) {
                        thumnail = getBitmapFromURL(mAlGetItemThumbnail.get(i));
                        forground = getBitmapFromURL(mAlGetItemForeground.get(i));
                        if(thumnail != null){
                            SaveImage(mAlGetItemNames.get(i),thumnail,mContentStr);
                        }
                        if(forground != null){
                            SaveImage(mAlGetItemNames.get(i),forground,mContentStr+"foreground");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            nativeAdDownloadDialog.dismiss();
            llServerLayout.setVisibility(GONE);
            loadLocalContent();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nativeAdDownloadDialog.show();
            nativeAdDownloadDialog.setCancelable(false);
        }
    }

    /**
     * Fetches the URL on the calling thread and decodes the body. Returns null on an IOException,
     * and also when the data cannot be decoded, since BitmapFactory.decodeStream returns null
     * then. The stream is closed by try-with-resources before the connection is released in
     * finally.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each click starts a new task over whatever the last server response put into the download
     * lists.
     */
    @OnClick(R.id.downloadbtn)
    public void downloadClick(View vw) {
       new DownloadImage().execute();
    }

    /**
     * Clears the layer that belongs to the current mode. Borders and templates empty the frame
     * image. Bokeh and lighting empty the overlay and remove mTopTV from mRlOverlay, so a later
     * selection can add it again. hideAll then resets the toolbar and clears the mode, which is
     * why the mode must be checked first.
     */
    @OnClick(R.id.ib_delete)
    public void deleteFrameClick(View vw) {
        if(mTemplateMode || mBorderMode){
            mFrameImageView.setImageBitmap(null);
        }else if(mBokehMode || mSpaceMode){
            mTopTV.setImageBitmap(null);
            mRlOverlay.removeAllViews();
        }

        hideAll();

    }

    /**
     * Commits the previewed filter to the photo layer. effectClick reloads the original received
     * bitmap into GPUImage, so each commit applies one filter to the original image rather than
     * stacking filters.
     */
    @OnClick(R.id.done)
    public void doneClick(View vw) {
        hideAll();
        mSaveIb.setVisibility(VISIBLE);
        Bitmap bm;
        // The bitmap returned by mGPUImage.getBitmapWithFilterApplied() replaces the photo layer, so later saves capture it
        // in place of the received image.
        bm = mGPUImage.getBitmapWithFilterApplied();
        mPhotoTV.setImageBitmap(bm);
    }

}
