/*
 * Runs a photo-editing screen over a background bitmap that the caller hands over through
 * bitmapInformation() before launch. A bottom toolbar switches between GPU filter effects, overlay
 * and sticker packs, movable text stickers, and saving. Pack categories come from JSON files
 * hosted on Parse, cached in internal storage and keyed by a change tag. Choosing a pack either
 * reads its images from a folder on external storage, or fetches its item list so that
 * DownloadImage can save the whole pack and then show it from disk. mOnlineMode, mStickerMode and
 * the fields set on a category tap are shared by the adapters, ad callbacks and download task, and
 * saving renders the edit container into a bitmap for FinalActivity.
 */
package com.telrania.rubout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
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
import com.telrania.rubout.Pojos.StickerPOJO;
import com.telrania.rubout.Pojos.StickerSubPOJO;
import com.telrania.rubout.TextSticker.BitmapStickerIcon;
import com.telrania.rubout.TextSticker.DeleteIconEvent;
import com.telrania.rubout.TextSticker.FlipHorizontallyEvent;
import com.telrania.rubout.TextSticker.FlipVerticallyEvent;
import com.telrania.rubout.TextSticker.FontProvider;
import com.telrania.rubout.TextSticker.FontsAdapter;
import com.telrania.rubout.TextSticker.Sticker;
import com.telrania.rubout.TextSticker.TextSticker;
import com.telrania.rubout.TextSticker.TextStickerView;
import com.telrania.rubout.TextSticker.ZoomIconEvent;
import com.telrania.rubout.utils.GPUImageFilterTools;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.utils.MyUtils;
import com.telrania.rubout.utils.SaveJson;
import com.telrania.rubout.view.CircleImageView;
import com.telrania.rubout.view.StickerView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit2Activity extends Activity {

    /**
     * Toolbar tint colours. setButtonColor paints the chosen tool with mActiveColor and every
     * other tool with mDeactiveColor.
     */
    @BindColor(R.color.black)
    int mDeactiveColor;
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindView(R.id.rl_container_edit2)
    RelativeLayout mRLContainerEdit2;
    @BindView(R.id.rootView_edit2)
    RelativeLayout mRlRootBg;
    @BindView(R.id.fl_container_edit2)
    FrameLayout mFlContainerEdit2;
    /**
     * The opacity, shadow and size panels are shown one at a time by textClick. hideAll,
     * seekbarClose and a tap on the container hide all three together.
     */
    @BindView(R.id.ll_opacity_text)
    LinearLayout mLlOpacityText;
    @BindView(R.id.ll_shadow_text)
    LinearLayout mLlShadowText;
    @BindView(R.id.ll_size_text)
    LinearLayout mLlSizeText;
    @BindView(R.id.sb_opacity_text)
    SeekBar mSbOpacityText;
    @BindView(R.id.sb_shadow_text)
    SeekBar mSbShadowText;
    @BindView(R.id.sb_size_text)
    SeekBar mSbSizeText;
    /**
     * Toolbar labels and icons, filled by setIds in the order effects, overlays, stickers, text,
     * save. setButtonColor indexes both arrays in that same order and walks every entry, so setIds
     * has to run before it.
     */
    TextView[] mArrTv = new TextView[5];
    ImageView[] mArrIv = new ImageView[5];
    @BindView(R.id.ll_effect_layout_edit2)
    LinearLayout mLlEffectLayout;
    @BindView(R.id.rv_main_sticker_edit2)
    RecyclerView mRvMainSticker;
    @BindView(R.id.rv_sub_sticker_edit2)
    RecyclerView mRVSubSticker;
    @BindView(R.id.rv_effect_edit2)
    RecyclerView mRvEffect;
    @BindView(R.id.iv_main_edit2)
    ImageView mMainImage;
    @BindView(R.id.text_sticker_view_edit2)
    TextStickerView mTextStickerView;
    /**
     * Background image shared with the launching screen through bitmapInformation(). onCreate
     * reads it with no null check, and onDestroy recycles it and sets it to null, so each launch
     * needs a fresh bitmap.
     */
    public static Bitmap SRecievedBitmapBG;
    @BindView(R.id.ib_hide_bg)
    ImageButton mHideIb;
    @BindView(R.id.scroll_text_edit2)
    HorizontalScrollView mScrollText;
    @BindView(R.id.banner_ad_container_edit2)
    LinearLayout mLlBannerAdContainer;
    AdView mAdView;
    /**
     * One MainAdapter serves both the sticker and overlay categories. Its list is swapped by
     * stickerclick and overlayclick.
     */
    MainAdapter mMainAdapter;
    Subadapter mSubAdapter;
    SaveJson mSaveJson;
    /**
     * Remote items of the chosen pack, holding names and image URLs. Subadapter shows this list
     * while mOnlineMode is true and mBitmapList while it is false.
     */
    ArrayList<StickerSubPOJO> mSubList;
    /**
     * mStickerList and mOverlayList are appended to by the Parse loads that start in onCreate.
     * mMainList is created in onCreate.
     */
    ArrayList<StickerPOJO> mStickerList, mOverlayList, mMainList;
    /**
     * mFileName is the chosen pack's package id and names its folder under .RubOutStickers. The
     * mJsonTag fields hold the change tags read from Parse, so the Volley callbacks can store each
     * tag with the JSON they download.
     */
    String mFileName, mJsonTagOverlay, mJsonTagSticker, mUrlSubCategory, mUrlOverlya, mUrlSticker;
    /**
     * refCode of the tapped category, parsed from its id. It is used for loadSubStickers both
     * directly and from the sticker ad's close callback.
     */
    int mSRefCode;
    ArrayList<Bitmap> mBitmapList;
    /**
     * The sticker interstitial stands in front of opening a category, and the other one stands in
     * front of leaving for FinalActivity. Each one's onAdClosed carries on with the step that the
     * ad interrupted.
     */
    private InterstitialAd mAdmobInterstitialStk;
    private InterstitialAd mAdmobInterstitial;
    /**
     * mOnlineMode picks Subadapter's data source and what a tap on an item does. mStickerMode is
     * true after the stickers button and false after the overlays button; it picks the JSON array
     * that jsonReqSubStickers reads and the wording of the unlock dialog.
     */
    boolean mOnlineMode, mStickerMode;
    /**
     * Folder of the chosen pack. Both the category tap and the sticker ad's close callback check
     * whether it exists, to choose between disk and server.
     */
    File mNewFilePath;

    //filters,effects
    GPUImageFilter mFilter;
    /**
     * Adapter position of the selected effect, where 0 is the no-effect entry. EffectsAdapter
     * draws a tick on this position.
     */
    int mPos = 0;
    EffectsAdapter mEffectsAdapter;
    GPUImage mGPUImage;
    /**
     * Filter types for effect positions 1 to 24. Position p uses entry p - 1, because position 0
     * of the icon list is the no-effect button.
     */
    GPUImageFilterTools.FilterType mArrFilters[] = {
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

    /**
     * 25 icons, one more than mArrFilters. Their count sets the length of the effect list through
     * getItemCount.
     */
    int[] mArrFilterIcons = {
            R.drawable.btn_noeffect, R.drawable.effect1,
            R.drawable.effect2, R.drawable.effect3,
            R.drawable.effect4, R.drawable.effect5,
            R.drawable.effect6, R.drawable.effect7,
            R.drawable.effect8, R.drawable.effect9,
            R.drawable.effect10, R.drawable.effect11,
            R.drawable.effect12, R.drawable.effect13,
            R.drawable.effect14, R.drawable.effect15,
            R.drawable.effect16, R.drawable.effect17,
            R.drawable.effect18, R.drawable.effect19, R.drawable.effect20,
            R.drawable.effect21, R.drawable.effect22, R.drawable.effect23,
            R.drawable.effect24
    };

    /**
     * Must receive a non-null bitmap before this activity starts, because onCreate displays it and
     * sizes the text sticker layer from its width and height.
     */
    public static void bitmapInformation(Bitmap bmp) {
        SRecievedBitmapBG = bmp;
    }

    /*
     * Parsing the stickers json and adding its categories to the sticker list.
     */
    private void jsonReqStickers(JSONObject response) {
        // The base image URL goes through a substring replacement and is then prefixed to each
        // category's relative image name. Each array entry becomes one StickerPOJO, and keys that
        // are absent leave their fields unset. A JSON error stops the loop, but the entries
        // already appended stay in mStickerList.
        try {
            // Parsing json object response and getting json array from it.
            String ImageUrl = response.getString("imageUrl").replace("legacy-host.example", "images-host.example");
            JSONArray categoryArray = response.getJSONArray("categories");
            for (int i = 0; i < categoryArray.length(); i++) {
                StickerPOJO stickerpojo = new StickerPOJO();
                JSONObject category = categoryArray.getJSONObject(i);
                if (category.has("name")) {
                    stickerpojo.setName(category.getString("name"));
                }
                if (category.has("image")) {
                    stickerpojo.setImage(ImageUrl + category.getString("image"));
                }

                if (category.has("packageId")) {
                    stickerpojo.setPackageid(category.getString("packageId"));
                }
                if (category.has("id")) {
                    stickerpojo.setId(category.getString("id"));
                }
                // Entries are appended to whatever mStickerList already holds. They appear on
                // screen once stickerclick points MainAdapter at this list and notifies it.
                mStickerList.add(stickerpojo);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * Parsing the overlays json and adding its categories to the overlay list.
     */
    private void jsonReqOverlays(JSONObject response) {
        // Parses in the same way as jsonReqStickers but fills mOverlayList, which overlayclick
        // hands to MainAdapter.
        try {
            // Parsing json object response and getting json array from it.
            String ImageUrl = response.getString("imageUrl").replace("legacy-host.example", "images-host.example");
            JSONArray categoryArray = response.getJSONArray("categories");
            for (int i = 0; i < categoryArray.length(); i++) {
                StickerPOJO overlaypojo = new StickerPOJO();
                JSONObject category = categoryArray.getJSONObject(i);
                if (category.has("name")) {
                    overlaypojo.setName(category.getString("name"));
                }
                if (category.has("packageId")) {
                    overlaypojo.setPackageid(category.getString("packageId"));
                }
                if (category.has("id")) {
                    overlaypojo.setId(category.getString("id"));
                }
                if (category.has("image")) {
                    overlaypojo.setImage(ImageUrl + category.getString("image"));
                }
                mOverlayList.add(overlaypojo);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /*
     * Fetching substickers/suboverlays jsonArray from server and parsing it.
     */
    private void jsonReqSubStickers(String urlsub) {
        // Set before the request goes out, so Subadapter counts and binds mSubList while the
        // response is pending, and the callers have already cleared that list.
        mOnlineMode = true;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlsub, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Parsing json object response and getting json array from it.
                    String ImageUrl = response.getString("imageUrl");
                    // The array key follows the last toolbar choice: "stickers" after the stickers
                    // button and "overlays" after the overlays button.
                    JSONArray itemArray = response.getJSONArray(mStickerMode ? "stickers" : "overlays");
                    for (int i = 0; i < itemArray.length(); i++) {
                        StickerSubPOJO stickerpojo = new StickerSubPOJO();
                        JSONObject item = itemArray.getJSONObject(i);
                        if (item.has("name")) {
                            stickerpojo.setName(item.getString("name"));
                        }
                        if (item.has("image")) {
                            stickerpojo.setImage(ImageUrl + item.getString("image"));
                        }
                        // Each item keeps its name, which DownloadImage later uses as the file
                        // name of the saved PNG.
                        mSubList.add(stickerpojo);

                    }

                    // Runs once, after the whole array has been parsed. A JSON error partway
                    // through skips this refresh, so the items added so far stay unseen until the
                    // next notify.
                    mSubAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged. mSubList stays as the caller cleared it, so the
                // sub grid stays empty.
                Log.e("substicker volley error", "" + error);
            }
        });
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Template text sticker built in onCreate. The toolbar and seekbar handlers act on
     * mTextStickerView.getCurrentSticker(), not on this field.
     */
    private TextSticker mTextSticker;
    /**
     * The image sticker currently in edit mode. It stays null until the first image sticker is
     * added, which is why saveclick checks mStickerSet before touching it.
     */
    private StickerView mCurrentView;
    /**
     * Image stickers in drawing order, with the last one on top. onTop and onDeleteClick keep this
     * list in step with the layer's children.
     */
    private ArrayList<View> mViews;
    private String TAG = "EditImage2 ";
    private FontProvider mFontProvider;
    boolean mStickerSet;
    /**
     * mOldText prefills the text edit dialog, and mNewText receives what the user typed.
     */
    String mNewText, mOldText;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fullscreen flag is set before setContentView. ButterKnife.bind comes before any
        // bound view is used, and setIds comes before setButtonColor(-1).
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit2);
        ButterKnife.bind(this);

        // Walks the whole inflated tree under the root layout and applies the app font to every
        // TextView in it.
        setFont(mRlRootBg);
        mStickerList = new ArrayList<>();
        mOverlayList = new ArrayList<>();
        mMainList = new ArrayList<>();
        mSubList = new ArrayList<>();
        mBitmapList = new ArrayList<>();
        setIds();
        //Initialising main and sub adapters
        mMainAdapter = new MainAdapter(mStickerList);
        mSubAdapter = new Subadapter();

        mRvMainSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRVSubSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvMainSticker.setAdapter(mMainAdapter);
        mRVSubSticker.setAdapter(mSubAdapter);
        mSaveJson = new SaveJson();
        mHideIb = findViewById(R.id.ib_hide_bg);
        mViews = new ArrayList<>();
        // GPUImage draws into the layout's surface view. CENTER_INSIDE fits the whole image inside
        // that view without cropping.
        mGPUImage = new GPUImage(this);
        mGPUImage.setGLSurfaceView(findViewById(R.id.surfaceView));
        mGPUImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mEffectsAdapter = new EffectsAdapter();
        mRvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvEffect.setAdapter(mEffectsAdapter);
        mEffectsAdapter.notifyDataSetChanged();
        mMainImage.setImageBitmap(SRecievedBitmapBG);
        // The text sticker layer takes the bitmap's pixel size, so stickers line up with the
        // image. For example, a 1080 x 1350 bitmap gives layout params of 1080 by 1350.
        int w = SRecievedBitmapBG.getWidth();
        int h = SRecievedBitmapBG.getHeight();
        mTextStickerView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        ///////////////////////////////  text effects ////////////////////////
        mFontProvider = new FontProvider(getResources());
        // Four corner handles are attached to each text sticker: delete at top right, zoom at
        // bottom right, horizontal flip at top left, and vertical flip at bottom left.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_delete), BitmapStickerIcon.RIGHT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_resize), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip), BitmapStickerIcon.LEFT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon flipZIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.icon_flip_vertical), BitmapStickerIcon.LEFT_BOTTOM);
        flipZIcon.setIconEvent(new FlipVerticallyEvent());
        mTextStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, flipZIcon));
        mTextStickerView.setLocked(false);
        mTextStickerView.setConstrained(true);
        mTextSticker = new TextSticker(Edit2Activity.this);
        mTextSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        mTextSticker.setText("Hello, world!");
        mTextSticker.setTextColor(Color.BLACK);
        mTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        mTextSticker.resizeText();
        mTextStickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Only text stickers open the editor. The dialog is prefilled with the current
                // text, and Update writes the typed text back to the current sticker and resizes
                // it to fit. The dialog cannot be cancelled by tapping outside it.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    LayoutInflater li = LayoutInflater.from(Edit2Activity.this);
                    View promptsView = li.inflate(R.layout.dialog_textsticker, null);
                    mOldText = ((TextSticker) mTextStickerView.getCurrentSticker()).getText();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit2Activity.this);
                    alertDialogBuilder.setView(promptsView);
                    final EditText userInputDialogEditText = promptsView.findViewById(R.id.dialogEditText);
                    userInputDialogEditText.setText(mOldText);
                    userInputDialogEditText.requestFocus();
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Update Text",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            mTextSticker = new TextSticker(getApplicationContext());
                                            mNewText = userInputDialogEditText.getText().toString();
                                            ((TextSticker) mTextStickerView.getCurrentSticker()).setText(mNewText + "");
                                            ((TextSticker) mTextStickerView.getCurrentSticker()).resizeText();
                                            mTextStickerView.invalidate();
                                            float hightTxtSticker = mTextSticker.getHeight();
                                            System.out.println("height of sticker " + hightTxtSticker);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {


            }

            @Override
            public void onStickerNotClicked() {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mTextStickerView.invalidate();
                    Log.d(TAG, "onStickerNotClicked");
                }
            }
        });

        // The banner is created here and added to its container by loadGmsBannerAd further down.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        // Both interstitials start loading now, so one may be ready by the time a category is
        // tapped or Save is pressed.
        mAdmobInterstitialStk = new InterstitialAd(getApplicationContext());
        mAdmobInterstitialStk.setAdUnitId(getString(R.string.admob_sticker_full_id));
        mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
        mAdmobInterstitial = new InterstitialAd(getApplicationContext());
        mAdmobInterstitial.setAdUnitId(getString(R.string.admob_full_id));
        mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
        loadStickers();
        loadOverlays();
        loadAdMobInterstitialStk();
        loadAdMobInterstitial();
        loadGmsBannerAd();
        // -1 greys every toolbar item and highlights none.
        setButtonColor(-1);
        // A tap on the container outside its children closes the seekbar panels and the text
        // toolbar, and leaves the sticker grids as they are.
        mRLContainerEdit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlOpacityText.setVisibility(View.GONE);
                mLlSizeText.setVisibility(View.GONE);
                mLlShadowText.setVisibility(View.GONE);
                if (mScrollText.getVisibility() == View.VISIBLE) {
                    mScrollText.setVisibility(View.GONE);
                }
            }
        });

        // Closes every panel, including this button itself, and both sticker grids, so the image
        // can be seen unobstructed.
        mHideIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
                mRvMainSticker.setVisibility(View.GONE);
                mRVSubSticker.setVisibility(View.GONE);
            }
        });
        // Set before the listener is attached, so this starting value changes no sticker.
        mSbOpacityText.setProgress(255);
        mSbOpacityText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setAlpha((int) (i / 1.2));
                    mTextStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbShadowText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    // i / 8 is integer division done before the cast, so the shadow moves in whole
                    // steps. For example, progress 17 gives 2.0 and progress 7 gives 0.0.
                    float shadowLayer = (float) (i / 8);
                    ((TextSticker) mTextStickerView.getCurrentSticker())
                            .setShadow(shadowLayer);
                    mTextStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mSbSizeText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only values from 20 through 90 reach the sticker. Dragging outside that range
                // leaves the last in-range size in place.
                if (i >= 20 && i <= 90) {
                    if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) mTextStickerView.getCurrentSticker()).setTextsize(i);
                        mTextStickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Takes edit mode off the previous view before giving it to the new one, so the old view's
     * controls disappear.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Lays a full-size image sticker over the text layer, records it in mViews and makes it the
     * view being edited. mStickerSet tells saveclick that mCurrentView is now set.
     */
    public void addStickerViewBitmap(Bitmap bitmap) {

        mStickerSet = true;

        final StickerView stickerView = new StickerView(this);
        stickerView.setImageBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removing the view from both mViews and the layer keeps the indexes that onTop
                // uses in line with the drawing order.
                mViews.remove(stickerView);
                mTextStickerView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is already set when this callback runs, because
                // addStickerViewBitmap ends by making this view current.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the view to the end of mViews, and does nothing when it is already last.
                // The layer's child order follows, so the view is drawn above the others.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });

        // The view spans the whole layer, so it can be dragged anywhere over the image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mTextStickerView.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    @OnClick(R.id.done_edit2)
    public void doneClick(View view) {

        // The GPUImage's filtered output replaces what the main image view shows.
        // SRecievedBitmapBG stays unchanged, so a later effects session starts again from the
        // original.
        hideAll();
        Bitmap bmp = mGPUImage.getBitmapWithFilterApplied();
        mMainImage.setImageBitmap(bmp);

    }

    @OnClick(R.id.ll_effects)
    void effectsClick(View view) {
        // Resets the selection to no-effect and loads the original bitmap into GPUImage with a
        // pass-through filter. Reopening effects therefore drops any earlier preview choice.
        hideAll();
        setButtonColor(0);
        mPos = 0;
        mEffectsAdapter.notifyDataSetChanged();
        mLlEffectLayout.setVisibility(View.VISIBLE);
        mGPUImage.setImage(SRecievedBitmapBG);
        // The vertex shader passes positions and texture coordinates through unchanged. The
        // fragment shader outputs each sampled texel as it is, so the image renders without any
        // effect.
        mFilter = new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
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
     * Horizontal list of effect thumbnails. Tapping one sets that filter on mGPUImage as a
     * preview, and doneClick later applies it to the main image.
     */
    public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.item_effect, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // A negative adapter position means the holder is no longer tied to an item, so
                // binding is skipped.
                if (holder.getAdapterPosition() >= 0) {
                    holder.mItemEffectImg.setImageResource(mArrFilterIcons[position]);
                    holder.mItemEffectImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the item is tapped, not when it was bound,
                            // so it stays correct after the list is rebound.
                            if (holder.getAdapterPosition() == 0) {
                                mFilter = new GPUImageFilter(
                                        "attribute vec4 position;\n" +
                                                "attribute vec4 inputTextureCoordinate;\n" +
                                                " \n" +
                                                "varying vec2 textureCoordinate;\n" +
                                                " \n" +
                                                "void main()\n" +
                                                "{\n" +
                                                "    gl_Position = position;\n" +
                                                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                                                "}",
                                        "varying highp vec2 textureCoordinate;\n" +
                                                " \n" +
                                                "uniform sampler2D inputImageTexture;\n" +
                                                " \n" +
                                                "void main()\n" +
                                                "{\n" +
                                                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                                "}");
                            } else {
                                // Shifted by one to skip the no-effect slot. For example, tapping
                                // position 3 uses mArrFilters[2].
                                mFilter = GPUImageFilterTools.createFilterForType(Edit2Activity.this, mArrFilters[holder.getAdapterPosition() - 1]);
                            }
                            mGPUImage.setFilter(mFilter);
                            mPos = holder.getAdapterPosition();
                            // Rebinds every item, so the previous selection gets its normal icon
                            // back and the new one shows a tick.
                            EffectsAdapter.this.notifyDataSetChanged();
                        }
                    });

                        // The selected item's icon is replaced by a tick image, and the no-effect
                        // entry uses a tick image of its own.
                        if (mPos == position) {
                            if(position == 0){
                                holder.mItemEffectImg.setImageResource(R.drawable.tickhighlight2);
                            }else {
                                holder.mItemEffectImg.setImageResource(R.drawable.tickhighlight);
                            }

                        }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            return mArrFilterIcons.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private CircleImageView mItemEffectImg;

            ViewHolder(View itemView) {
                super(itemView);
                mItemEffectImg = itemView.findViewById(R.id.itemeffect);
            }
        }
    }

    /**
     * Blocking download and decode of one image, called from DownloadImage's background thread. It
     * returns null on an I/O error and also when BitmapFactory cannot decode the bytes.
     */
    public Bitmap getBitFromUrl(String url) {
        try {
            Bitmap bitmap;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, and the finally block disconnects the
            // connection even when decoding throws.
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Hides every panel, list and the hide button. Each toolbar handler calls this first so that
     * only its own panel is left open.
     */
    public void hideAll() {
        mScrollText.setVisibility(View.GONE);
        mLlOpacityText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.GONE);
        mLlEffectLayout.setVisibility(View.GONE);
    }

    /**
     * Only attaches the listener, since the ad was already requested in onCreate. Closing the ad
     * continues the save that saveclick started by opening FinalActivity and finishing this
     * screen.
     */
    public void loadAdMobInterstitial() {
        mAdmobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(Edit2Activity.this, FinalActivity.class));
                finish();
            }

        });
    }

    /**
     * The close callback repeats the category tap's branch. It relies on mNewFilePath, mFileName
     * and mSRefCode, which the tap set before showing the ad.
     */
    public void loadAdMobInterstitialStk() {
        mAdmobInterstitialStk.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An existing folder means the pack was saved earlier, so it is shown from disk.
                // Otherwise the list is cleared and the pack's item list is fetched.
                if (mNewFilePath.exists()) {
                    mOnlineMode = false;
                    showStickers();
                } else {
                    mOnlineMode = true;
                    mSubList.clear();
                    loadSubStickers(mSRefCode);
                }
                mRvMainSticker.setVisibility(View.GONE);
                mRVSubSticker.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("adzzz admob full  bgactivity error " + i);
                // Each failed load sends a fresh request straight away, so loading keeps being
                // retried.
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdmobInterstitialStk.loadAd(adRequest);
            }
        });
        // This request follows the one already sent in onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdmobInterstitialStk.loadAd(adRequest);
    }

    public void loadGmsBannerAd() {
        // The banner goes into the bottom container before it loads, so it appears there once an
        // ad arrives.
        mLlBannerAdContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /*
     * Loading overlays json from memory, or from the Parse file if its change tag differs, and parsing it with jsonReqOverlays().
     */
    public void loadOverlays() {
        // The Parse lookup runs in the background. When the stored change tag matches the server's
        // tag, the cached JSON is parsed. Otherwise the linked file is fetched with Volley, saved
        // with the new tag, and then parsed. A Parse error skips all of this and leaves
        // mOverlayList empty.
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 270);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {

                        try {
                            mJsonTagOverlay = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag overlay " + mJsonTagOverlay);
                            // A matching tag means the copy in internal storage is current, so no
                            // download is needed.
                            if (mSaveJson.checkJsonChangeTag("overlays", mJsonTagOverlay, Edit2Activity.this)) {
                                System.out.println("Jsonnn overlay from memory");

                                JSONObject response = mSaveJson.getJsonFromInternalStorage("overlays", Edit2Activity.this);
                                jsonReqOverlays(response);

                            } else {
                                System.out.println("Jsonnn overlay from server");
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                mUrlOverlya = parseFile.getUrl();

                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                        mUrlOverlya, (JSONObject) null, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The response is saved together with its tag before
                                        // parsing, so the next launch can read it from the cache.
                                        mSaveJson.saveJsonToInternalStorage("overlays", mJsonTagOverlay, response, Edit2Activity.this);
                                        jsonReqOverlays(response);

                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("overlays volley error", "" + error);
                                    }
                                });
                                // Adding request to request queue
                                MyApplication.getInstance().addToRequestQueue(jsonObjReq);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Loading stickers json from memory, or from the Parse file if its change tag differs, and parsing it with jsonReqStickers().
     */
    public void loadStickers() {
        // Follows the same cache-or-fetch path as loadOverlays, using refCode 201, the "stickers"
        // storage key and mStickerList.
        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 201);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            mJsonTagSticker = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag sticker " + mJsonTagSticker);
                            if (mSaveJson.checkJsonChangeTag("stickers", mJsonTagSticker, Edit2Activity.this)) {
                                System.out.println("Jsonnn sticker from memory");

                                JSONObject response = mSaveJson.getJsonFromInternalStorage("stickers", Edit2Activity.this);
                                jsonReqStickers(response);

                            } else {
                                System.out.println("Jsonnn sticker from server");

                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                mUrlSticker = parseFile.getUrl();

                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                                        mUrlSticker, (JSONObject) null, new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        mSaveJson.saveJsonToInternalStorage("stickers", mJsonTagSticker, response, Edit2Activity.this);
                                        jsonReqStickers(response);

                                    }
                                }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("sticker volley error", "" + error);
                                    }
                                });

                                MyApplication.getInstance().addToRequestQueue(jsonObjReq);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Looking up the category file on Parse and calling jsonReqSubStickers() when the network is available.
     */
    public void loadSubStickers(int packId) {
        // Looks up the Parse record whose refCode is the tapped category's id and reads the URL of
        // its JSON file.
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", packId);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                // If reading the file URL fails, nothing is fetched, so no
                                // earlier category's stickers come back.
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                mUrlSubCategory = parseFile.getUrl();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }

                            // Without a network connection nothing is requested, so the sub grid
                            // stays empty.
                            if (MyUtils.isNetworkAvailable(Edit2Activity.this)) {
                                jsonReqSubStickers(mUrlSubCategory);
                            }
                        } catch (IllegalStateException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Exit confirmation. Because it cannot be cancelled by tapping outside, only Yes, which
        // finishes the screen, or No closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setTitle("Exit");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Edit2Activity.this.finish();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdmobInterstitialStk.isLoaded()) {
            mAdmobInterstitialStk = null;
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        // The shared background is recycled and set to null once this screen is gone, so a new
        // launch needs a fresh bitmap through bitmapInformation().
        if (SRecievedBitmapBG != null) {
            SRecievedBitmapBG.recycle();
            SRecievedBitmapBG = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the activity's pause and resume to IronSource, as its lifecycle calls require.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @OnClick(R.id.ll_overlays)
    void overlayclick(View view) {
        // Overlays share the sticker flow. mStickerMode false makes jsonReqSubStickers read the
        // "overlays" array and gives the unlock dialog its overlay wording. The network is
        // required because category images load from URLs.
        hideAll();
        setButtonColor(1);
        mStickerMode = false;
        if (MyUtils.isNetworkAvailable(this)) {
            // Points the single MainAdapter at the overlay categories. The notify is needed
            // because the adapter instance stays the same while its list changes.
            mMainAdapter.arrayList = mOverlayList;
            mMainAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "please enable internet for overlays", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Async task to save the downalod stickers in sd card.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadImage extends AsyncTask<String, String, Bitmap> {

        Bitmap bmp;
        NativeAdDownloadDialog nativeAdDownloadDialog = new NativeAdDownloadDialog(Edit2Activity.this);

        // Runs in UI before background thread is called
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            nativeAdDownloadDialog.show();
            nativeAdDownloadDialog.setCancelable(false);

        }

        @Override
        protected Bitmap doInBackground(String... url1) {
            try {
                // Items whose image fails to download or decode are skipped. An exception stops
                // the loop, and the images saved up to that point are still shown afterwards.
                for (int i = 0; i < mSubList.size(); i++) {
                    bmp = getBitFromUrl(mSubList.get(i).getImage());
                    if (bmp != null) {
                        saveStickers(mSubList.get(i).getName(), bmp, mFileName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the last decoded bitmap, which onPostExecute does not use.
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            nativeAdDownloadDialog.dismiss();
            // Switches the sub grid to disk mode and lists whatever files the folder now holds.
            showStickers();
        }

    }

    /**
     * Writes a bitmap as external storage/.RubOutStickers/<cat>/<filename>.png, creating the
     * category folder first if needed. Each path is checked against its folder before anything is
     * written.
     */
    public void saveStickers(String filename, Bitmap bitmap, String cat) {

        File baseDir = new File(Environment.getExternalStorageDirectory().toString() + "/.RubOutStickers/");
        String filePath = Environment.getExternalStorageDirectory().toString() + "/.RubOutStickers/" + cat;
        File newFilePath = new File(filePath);
        // The category has to resolve inside the sticker root. For example, cat "../Pictures"
        // resolves to a sibling of .RubOutStickers, so it is logged and nothing is written.
        if (!isWithinFolder(baseDir, newFilePath)) {
            Log.e(TAG, "sticker category outside sticker folder: " + cat);
            return;
        }
        if (!newFilePath.exists()) {
            newFilePath.mkdirs();

        }
        try {
            File f_name = new File(filePath, filename + ".png");
            // The item name is checked the same way, so a name such as "../x" that resolves
            // outside the category folder is not written.
            if (!isWithinFolder(newFilePath, f_name)) {
                Log.e(TAG, "sticker name outside sticker folder: " + filename);
                return;
            }
            FileOutputStream fout = new FileOutputStream(f_name);
            try (BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            }
            // Adds the new file to the media index. The completion callback does nothing.
            MediaScannerConnection.scanFile(this,
                    new String[]{f_name.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before comparing. If
     * either path cannot be resolved, the result is false.
     */
    private static boolean isWithinFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator stops false matches on a shared prefix. For example, with base
            // /s/.RubOutStickers, the file /s/.RubOutStickersX/a fails the test because it does
            // not start with "/s/.RubOutStickers/".
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @OnClick(R.id.ll_save)
    void saveclick(View view) {
        hideAll();
        setButtonColor(4);
        // Takes the image sticker's edit controls off before the snapshot. The check is needed
        // because mCurrentView stays null until the first image sticker is added.
        if (mStickerSet)
            mCurrentView.setInEdit(false);
        mTextStickerView.setLocked(true);
        // Snapshots the frame container, holding the image and the sticker layers, and hands the
        // bitmap to FinalActivity before it starts.
        FinalActivity.bitmapInformation(MyUtils.loadBitmapFromView(mFlContainerEdit2));

        // When the ad is ready, FinalActivity is started from its onAdClosed. Otherwise it starts
        // here straight away.
        if (mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.show();
        } else {
            startActivity(new Intent(Edit2Activity.this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Hides the three seekbar panels and leaves the other panels and lists as they are.
     */
    public void seekbarClose(View view) {
        mLlOpacityText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
    }

    /**
     * pos must be -1 or from 0 to 4. For example, setButtonColor(2) greys every item and then
     * tints the stickers icon and label, while -1 leaves them all grey.
     */
    public void setButtonColor(int pos) {
        for (ImageView iv : mArrIv) {
            iv.setColorFilter(mDeactiveColor);
        }
        for (TextView tv : mArrTv) {
            tv.setTextColor(mDeactiveColor);
        }
        if (pos >= 0) {
            mArrIv[pos].setColorFilter(mActiveColor);
            mArrTv[pos].setTextColor(mActiveColor);
        }
    }

    /*
     * Applying the app font to every text view under the given view
     */
    public void setFont(View view) {
        // Descends through every ViewGroup and sets the typeface on each TextView it reaches. Each
        // level of the recursion loads the font asset again.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {

            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setFont(child);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The array indexes set here are the ones that the toolbar handlers pass to setButtonColor:
     * effects 0, overlays 1, stickers 2, text 3, save 4.
     */
    void setIds() {
        mArrIv[0] = findViewById(R.id.image_effects);
        mArrIv[1] = findViewById(R.id.image_overlays);
        mArrIv[2] = findViewById(R.id.image_stickers);
        mArrIv[3] = findViewById(R.id.image_text);
        mArrIv[4] = findViewById(R.id.image_save);

        mArrTv[0] = findViewById(R.id.text_effects);
        mArrTv[1] = findViewById(R.id.text_overlays);
        mArrTv[2] = findViewById(R.id.text_stickers);
        mArrTv[3] = findViewById(R.id.text_text);
        mArrTv[4] = findViewById(R.id.text_save);

    }

    /**
     * Names of the files found in the chosen pack's folder during the last showStickers call.
     */
    String[] mFileNames;

    /*
     * Display stickers from sdcard using bitmap array list adapter
     */
    public void showStickers() {

        // Rebuilds mBitmapList from the folder named by mFileName. A missing folder leaves the
        // list empty.
        if (!mBitmapList.isEmpty())
            mBitmapList.clear();
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/.RubOutStickers/" + mFileName);
        Bitmap myBitmap;
        if (file.exists()) {
            mFileNames = file.list();
            if (mFileNames != null) {
                // Walks the listing from its last entry to its first. Java does not fix the order
                // that File.list returns, so the displayed order follows the file system.
                for (int i = mFileNames.length - 1; i >= 0; i--) {
                    myBitmap = BitmapFactory.decodeFile(file.getPath() + "/" + mFileNames[i]);
                    mBitmapList.add(myBitmap);

                }
            }
        }
        // Disk mode is set before the notify, so Subadapter counts and binds mBitmapList.
        mOnlineMode = false;
        mSubAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.ll_stickers)
    void stickerclick(View view) {
        hideAll();
        setButtonColor(2);
        // Sticker mode makes jsonReqSubStickers read the "stickers" array. The network is required
        // because category thumbnails load from URLs.
        mStickerMode = true;
        if (MyUtils.isNetworkAvailable(this)) {
            mMainAdapter.arrayList = mStickerList;
            mMainAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "please enable internet for stickers", Toast.LENGTH_SHORT).show();
        }
    }

    public void textClick(View view) {
        Toast toast;
        // Dispatches on the tapped button's id. Every styling action needs a TextSticker to be the
        // current sticker and shows a toast otherwise, while adding text works with no selection.
        switch (view.getId()) {
            case R.id.btn_bold_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setBold(true);
                    mTextStickerView.invalidate();
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_underline_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setUnderline(true);
                    mTextStickerView.invalidate();
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_italic_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setStyle(-0.25F);
                    mTextStickerView.invalidate();
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_add_text:
                // Builds a new text sticker with a transparent background and centred placeholder
                // text, sizes it to that text, and adds it to the layer.
                TextSticker mSticker = new TextSticker(Edit2Activity.this);
                mSticker.setText("Hello, world!");
                mSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                mSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                mSticker.resizeText();
                mTextStickerView.addSticker(mSticker);
                toast = Toast.makeText(this, "Double tap text to edit text", Toast.LENGTH_LONG);
                toast.show();
                break;
            case R.id.btn_color_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ColorPickerDialogBuilder.with(this)
                            .setTitle("select color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(8)
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    // The current sticker is checked again when OK is pressed,
                                    // since the picker only reads it at that moment.
                                    if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                                        ((TextSticker) mTextStickerView.getCurrentSticker()).setTextColor(selectedColor);
                                        mTextStickerView.invalidate();
                                    }
                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_font_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {

                    // Font names map to asset files by appending ".ttf"; for example, a name X
                    // loads "X.ttf". The text is resized after the typeface changes, so the
                    // sticker fits the new font.
                    List<String> fonts = mFontProvider.getFontNames();
                    FontsAdapter mFontAdapter = new FontsAdapter(this, fonts, mFontProvider);
                    new AlertDialog.Builder(this)
                            .setTitle("SELECT FONT")
                            .setAdapter(mFontAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mTextSticker instanceof TextSticker) {
                                        String fontName = fonts.get(which) + ".ttf";
                                        Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
                                        ((TextSticker) mTextStickerView.getCurrentSticker()).setTypeface(typeface);
                                        ((TextSticker) mTextStickerView.getCurrentSticker()).resizeText();
                                        mTextStickerView.invalidate();
                                    }
                                }
                            })
                            .show();
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_opacity_text:
                // Each of the opacity, shadow and size buttons opens its own panel and hides the
                // other two.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.VISIBLE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_shadow_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.VISIBLE);
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
            case R.id.btn_size_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.VISIBLE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    toast.show();
                }
                break;
        }
    }

    @OnClick(R.id.ll_text)
    void textclick(View view) {
        hideAll();
        setButtonColor(3);
        // Opens the text toolbar, from whose buttons textClick is reached.
        mScrollText.setVisibility(View.VISIBLE);
    }

    /*
     * Adapter class for displaying category names.
     */
    private class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
        /**
         * The list currently shown, replaced by stickerclick or overlayclick before they notify
         * this adapter.
         */
        ArrayList<StickerPOJO> arrayList;

        MainAdapter(ArrayList<StickerPOJO> arrayList) {
            this.arrayList = arrayList;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = getLayoutInflater().inflate(R.layout.item_sticker, viewGroup, false);
            return new MainAdapter.ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final MainAdapter.ViewHolder holder, final int i) {
            if (holder.getAdapterPosition() >= 0) {
                // Picasso loads each category thumbnail from the URL built by the JSON parsers.
                Picasso.get()
                        .load(arrayList.get(holder.getAdapterPosition()).getImage())
                        .into(holder.itemimg);
                holder.itemtext.setText(arrayList.get(holder.getAdapterPosition()).getName());

                holder.itemimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The category id must be a numeric string, because it becomes the refCode
                        // for loadSubStickers(); a category without one opens nothing.
                        if (arrayList.get(holder.getAdapterPosition()).getId() == null) return;
                        // mSRefCode, mFileName and mNewFilePath are set together before the ad is
                        // shown, because the ad's close callback reads all three.
                        mSRefCode = Integer.parseInt(arrayList.get(holder.getAdapterPosition()).getId());
                        mFileName = arrayList.get(holder.getAdapterPosition()).getPackageid();
                        mNewFilePath = new File(Environment.getExternalStorageDirectory().toString() + "/.RubOutStickers/" + mFileName);
                        // When the sticker ad is ready, the category opens only after the ad is
                        // closed, through loadAdMobInterstitialStk's listener.
                        if (mAdmobInterstitialStk.isLoaded()) {
                            mAdmobInterstitialStk.show();
                        } else {
                            // An existing folder means the pack was saved earlier, so it is shown
                            // from disk and no network request is made.
                            if (mNewFilePath.exists()) {
                                mOnlineMode = false;
                                showStickers();
                            } else {
                                mOnlineMode = true;
                                // Cleared before loading, so the new pack's items are not mixed
                                // with those of an earlier pack.
                                mSubList.clear();
                                loadSubStickers(mSRefCode);
                            }
                            mRvMainSticker.setVisibility(View.GONE);
                            mRVSubSticker.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView itemimg;
            TextView itemtext;

            ViewHolder(View view) {
                super(view);
                itemimg = view.findViewById(R.id.item_img);
                itemtext = view.findViewById(R.id.item_text);
            }
        }
    }

    /*
     * Adapter class for displaying sub category names.
     */
    private class Subadapter extends RecyclerView.Adapter<Subadapter.ViewHolder> {
        Subadapter() {

        }

        @Override
        public Subadapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each item of the chosen pack is shown from either remote thumbnails or images
            // decoded from disk, depending on mOnlineMode.
            View view = getLayoutInflater().inflate(R.layout.item_substicker, viewGroup, false);
            return new Subadapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final Subadapter.ViewHolder holder, int i) {
            if (holder.getAdapterPosition() >= 0) {
                // Online mode shows remote thumbnails. Tapping any one of them offers to download
                // the whole pack.
                if (mOnlineMode) {
                    Picasso.get()
                            .load(mSubList.get(holder.getAdapterPosition()).getImage())
                            .into(holder.itemimg);
                    holder.itemimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit2Activity.this);
                            alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
                            String title = "Free Stickers";
                            String message = "Do you want to Unlock these Stickers for Free?";
                            if (!mStickerMode) {
                                title = "Free Overlays";
                                message = "Do you want to Unlock these Overlays for Free?";
                            }
                            alertDialogBuilder.setTitle(title);
                            alertDialogBuilder
                                    .setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // Downloads every item in mSubList, not just the one
                                                    // tapped, and then switches the grid to disk mode.
                                                    new DownloadImage().execute();
                                                    dialog.cancel();
                                                }
                                            })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    });
                } else {
                    // Disk mode shows the decoded images. A tap adds that image as a movable
                    // sticker and closes the grid.
                    holder.itemimg.setImageBitmap(mBitmapList.get(holder.getAdapterPosition()));
                    holder.itemimg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            addStickerViewBitmap(mBitmapList.get(holder.getAdapterPosition()));
                            mRVSubSticker.setVisibility(View.GONE);
                            mHideIb.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the mode, so mOnlineMode has to match the list just filled before
            // a notify, as showStickers and jsonReqSubStickers ensure.
            return mOnlineMode ? mSubList.size() : mBitmapList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView itemimg;

            ViewHolder(View itemView) {
                super(itemView);

                itemimg = itemView.findViewById(R.id.item_simg);
            }

        }
    }

}
