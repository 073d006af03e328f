/*
 * Lets the user place a cut-out bitmap as a movable sticker over a background, then renders the
 * result and passes it to the next screen. The background can be a server image, a gallery image
 * that goes through a crop screen, or a solid color. The sticker bitmap arrives through the static
 * field set by bitmapInformation before launch. It lives in mBackupBitmap, and the single child of
 * mFlSticker is built from it; flip and blend act on that child. Server backgrounds load in two
 * stages: a Parse query gives a JSON file URL, and Volley fetches the categories; the first
 * category's id then drives a second Parse query and Volley fetch for its background grid.
 */
package com.telrania.rubout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.telrania.rubout.Dialogs.LoadNativeAds;
import com.telrania.rubout.Pojos.BgMainPOJO;
import com.telrania.rubout.Pojos.BgSubPOJO;
import com.telrania.rubout.utils.MultiTouchListener;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.utils.MyUtils;
import com.telrania.rubout.utils.ResizeImage;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity {

    /**
     * Static handoff slot. onCreate reads it as the sticker bitmap, and onActivityResult reads it
     * again as the new background once request 10 returns RESULT_OK.
     */
    public static Bitmap SRecievedBitmapEdit;
    //butter
    @BindView(R.id.fl_container_edit)
    FrameLayout mFlContainer;
    @BindView(R.id.fl_sticker_edit)
    FrameLayout mFlSticker;
    @BindView(R.id.iv_main_edit)
    ImageView mMainIv;
    @BindView(R.id.iv_cropped_edit)
    ImageView mCroppedIv;
    @BindView(R.id.rv_bg_main_edit)
    RecyclerView mRvBgMain;
    @BindView(R.id.rv_bg_sub_edit)
    RecyclerView mRvBgSub;
    @BindView(R.id.rl_container_edit)
    RelativeLayout mRlContainer;
    @BindView(R.id.banner_ad_container_edit)
    LinearLayout mLlBannerAdContainer;
    @BindView(R.id.rootView_edit)
    RelativeLayout mRlRootView;
    @BindView(R.id.ll_bg_server_edit)
    LinearLayout mLlBgServer;
    @BindView(R.id.ll_mainlayout_edit)
    LinearLayout mLlmainlayout;
    @BindView(R.id.sb_blend_edit)
    SeekBar mSbBlend;
    /**
     * Button tints: setButtonColor paints every tab mDeactiveColor and the chosen one
     * mActiveColor, while mActiveGreenColor marks the selected category row.
     */
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindColor(R.color.edit_green)
    int mActiveGreenColor;
    @BindColor(R.color.black)
    int mDeactiveColor;

    //inventory
    int mBackgroundHeight;
    // Picasso holds a target weakly, so the background's target is kept here until it loads.
    Target mBgTarget;
    /**
     * mBgRefCode is the numeric category id that loadSubBackgrounds puts into its Parse query, so
     * it must be set before that call.
     */
    int mScreenWidth, mScreenHeight, mBgRefCode;
    /**
     * Half the measured width of the background grid, one column of the two-column staggered
     * layout.
     */
    int mRvWid;
    /**
     * The adapters hold these same list objects, and their bind code reads the fields directly, so
     * the JSON callbacks change them in place and then notify.
     */
    ArrayList<BgMainPOJO> mBGMainList;
    ArrayList<BgSubPOJO> mBgSubList;
    /**
     * Current sticker bitmap. Flip replaces it with a mirrored copy, and setCroppedIvParams
     * rebuilds the sticker view from it.
     */
    Bitmap mBackupBitmap;
    ProgressDialog mProgressDialog;
    /**
     * Tab icons and labels filled by setids; index 0 backgrounds, 1 gallery, 2 color, 3 flip, 4
     * blend, 5 next.
     */
    ImageView mArrIv[] = new ImageView[6];
    TextView mArrTv[] = new TextView[6];
    /**
     * Dialog offering square or portrait container shapes; its content is set in
     * createAspectRatioDialog and it also hosts the native ad container.
     */
    Dialog mDialogAspectRatio;
    /**
     * Both interstitials use the same ad unit id: the first plays before the gallery picker, the
     * second on a category tap.
     */
    private InterstitialAd mAdmobInterstitial;
    private InterstitialAd mAdmobInterstitialStk;
    private String mBgMainUrl, mBgSubUrl;
    AdView mAdView;
    BgMainAdapter bgMainAdapter;
    BgSubAdapter bgSubAdapter;
    ResizeImage mResizeImage;
    AdLoader.Builder mAdMobBuilder;
    RelativeLayout rlAdDialog;

    /**
     * Grid cell sizes in pixels, computed once in the grid's pre-draw listener and applied per
     * background type in BgSubAdapter.
     */
    double mSqrwid, mSqrhigh;
    double mPortraitWid, mPortraitHigh;
    double mLandWid, mLandHigh;


    /**
     * Position of the highlighted category row; it starts at 0 to match the first category, whose
     * backgrounds load automatically.
     */
    int mBgId = 0;
    /**
     * Callers store the sticker bitmap here before starting this activity; onCreate finishes at
     * once if it is still null.
     */
    public static void bitmapInformation(Bitmap bit) {
        SRecievedBitmapEdit = bit;
    }

    /**
     * Fetches the category JSON from url and expects a "categories" array whose entries may carry
     * "name" and "id". Entries are appended to mBGMainList, which is never cleared here, and the
     * first one then starts the sub-background load.
     */
    private void jsonRequestMainBg(String url) {

        // A GET with a null body; the Volley listener callbacks run on the main thread, so the
        // adapters can be touched directly.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            Log.i("jsonmainbg","start");
                            JSONArray jsonArray = jsonObject.getJSONArray("categories");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BgMainPOJO bgMainPOJO = new BgMainPOJO();
                                JSONObject jsonobject = jsonArray.getJSONObject(i);

                                // Missing keys leave the POJO field unset, so a nameless category
                                // still gets a row.
                                if (jsonobject.has("name")) {
                                    bgMainPOJO.setName(jsonobject.getString("name"));
                                }

                                if (jsonobject.has("id")) {
                                    bgMainPOJO.setRefcode(jsonobject.getString("id"));
                                }
                                Log.i("jsonmainbg","adding");
                                mBGMainList.add(bgMainPOJO);
                            }

                            bgMainAdapter.notifyDataSetChanged();
                            // The first category's id decides which sub-backgrounds load first.
                            // Ids must be numeric strings; with no categories, or a first one
                            // without an id, no sub-backgrounds load.
                            mBgRefCode = Integer.parseInt(mBGMainList.get(0).getRefcode());
                            // Chains straight into the second stage with the first category's id,
                            // which matches mBgId starting at 0.
                            loadSubBackgrounds();

                        } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
                            e.printStackTrace();
                            Log.i("jsonmainbg","exception"+ e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Log.i("jsonmainbg","vollery error"+volleyError.getMessage());
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Fetches one category's background list. The response carries an "imageurl" prefix and a
     * "backgrounds" array whose "image" values are appended to that prefix, so prefix P and image
     * "a.jpg" give the URL P + "a.jpg".
     */
    private void jsonRequestSubBg(String url) {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String imageurl;
                            imageurl = jsonObject.getString("imageurl");
                            // A host substring in the prefix is swapped for another before any
                            // image URL is built; a prefix without it is unchanged.
                            imageurl = imageurl.replace("legacy-assets.example", "assets-cdn.example");
                            JSONArray jsonArray = jsonObject.getJSONArray("backgrounds");
                            // Only the latest category's backgrounds are shown.
                            mBgSubList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BgSubPOJO bgSubPOJO = new BgSubPOJO();
                                JSONObject jsonobject = jsonArray.getJSONObject(i);

                                if (jsonobject.has("image")) {
                                    bgSubPOJO.setImage(imageurl + jsonobject.getString("image"));
                                }
                                // Type stays a string here and is parsed to 1, 2 or 3 at bind and
                                // click time; a non-numeric type makes those parses throw.
                                if (jsonobject.has("type")) {
                                    bgSubPOJO.setType(jsonobject.getString("type"));
                                }

                                mBgSubList.add(bgSubPOJO );
                            }

                            // On JSONException the list keeps whatever was cleared or added before
                            // the failure.
                            bgSubAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // The spinner of a category tap waits for these backgrounds.
                mProgressDialog.dismiss();
            }
        });
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Backgrounds tab, index 0: the panel opens only with a network connection; otherwise a toast
     * asks for one and everything stays hidden.
     */
    @OnClick(R.id.ll_backgrounds)
    void bgbtnClick(View view) {
        hideAll();
        setButtonColor(0);
        if (MyUtils.isNetworkAvailable(EditActivity.this)) {
            mLlBgServer.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Blend tab, index 4: shows the alpha slider that drives the sticker view's image alpha.
     */
    @OnClick(R.id.ll_blend)
    void blendClick(View view) {
        setButtonColor(4);
        hideAll();
        mSbBlend.setVisibility(View.VISIBLE);
    }


    /**
     * Color tab, index 2. On OK it paints a bitmap of mRlContainer's current size in the chosen
     * color and uses it as the background. The container must already be laid out, since
     * Bitmap.createBitmap rejects a zero width or height. Cancel does nothing.
     */
    @OnClick(R.id.ll_color)
    void colorClick(View view) {
        setButtonColor(2);
        ColorPickerDialogBuilder.with(EditActivity.this)
                .setTitle("select color")
                .initialColor(Color.RED)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(8)
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Bitmap mSrcBitmap = Bitmap.createBitmap(mRlContainer.getWidth(), mRlContainer.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mSrcBitmap);
                        canvas.drawColor(selectedColor);
                        mMainIv.setImageBitmap(mSrcBitmap);

                        // The user then picks the container shape that the color fills.
                        mDialogAspectRatio.show();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Wires the two shape choices into mDialogAspectRatio. onCreate calls it once, after the
     * dialog exists and before the native ad container is looked up inside its content.
     */
    public void createAspectRatioDialog() {
        mDialogAspectRatio.setContentView(R.layout.dialog_select_aspectratio);
        mDialogAspectRatio.findViewById(R.id.tv_square_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Square: the container fills the width and is as tall as the screen is wide, e.g.
                // 1080 by 1080 pixels on a 1080-wide screen.
                mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth));
                mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mScreenWidth));
                mDialogAspectRatio.cancel();
            }
        });
        mDialogAspectRatio.findViewById(R.id.tv_portrait_dlg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Portrait: both the container and the background view fill their parents.
                mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                mDialogAspectRatio.cancel();
            }
        });
    }

    /**
     * Flip tab, index 3. preScale(-1, 1) mirrors across the vertical axis, and the mirrored copy
     * replaces mBackupBitmap, so a second tap restores the original orientation. Only the image of
     * the first sticker child changes, so the view's position is kept. A later setCroppedIvParams
     * rebuilds the sticker from the flipped bitmap.
     */
    @OnClick(R.id.ll_flip)
    void flipClick(View view) {
        setButtonColor(3);
        int width = mBackupBitmap.getWidth();
        int height = mBackupBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        mBackupBitmap = Bitmap.createBitmap(mBackupBitmap, 0, 0, width, height, matrix, true);
        if (mFlSticker.getChildCount() != 0) {
            ImageView imageView = (ImageView) mFlSticker.getChildAt(0);
            imageView.setImageBitmap(mBackupBitmap);
        }
    }

    /**
     * Gallery tab, index 1. When an interstitial is ready it is shown, and its onAdClosed opens
     * the picker; otherwise the picker opens right away.
     */
    @OnClick(R.id.ll_gallery)
    void galleryClick(View view) {
        hideAll();
        setButtonColor(1);
        if (mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.show();
        } else {
            previewGallery();
        }
    }

    /**
     * Closes both bottom panels, the server background panel and the blend slider.
     */
    void hideAll() {
        mLlBgServer.setVisibility(View.GONE);
        mSbBlend.setVisibility(View.GONE);
    }

    /**
     * Listener for the gallery interstitial. Closing it requests the next ad and then opens the
     * picker, so the gallery path continues after the ad. A failed load requests again straight
     * away.
     */
    public void loadAdmobInterstital() {
        mAdmobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
                previewGallery();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz admob full  bgactivity error " + errorCode);
                mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Listener for the category interstitial. It only requests the next ad after close or failure;
     * the background load was already started by the tap.
     */
    public void loadAdmobInterstitalStk() {
        mAdmobInterstitialStk.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz admob full  bgactivity error " + errorCode);
                mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The banner view is added to its container before loading, so it shows as soon as an ad
     * arrives.
     */
    public void loadGmsBannerAd() {
        mLlBannerAdContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    /**
     * Looks up the first AppXML row with refCode 1142, reading only its JSON file fields. The
     * file's URL feeds jsonRequestMainBg when the network is up. A query error, or no network at
     * callback time, leaves the category list empty with no message.
     */
    public void loadMainBackgrounds() {

        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1142);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object,
                                 ParseException e) {
                    if (e == null) {

                        try {
                            ParseFile parseFile;
                            // The jsonFile column holds a ParseFile whose URL points to the
                            // category JSON.
                            parseFile = (ParseFile) object.get("jsonFile");
                            mBgMainUrl = parseFile.getUrl();

                            if (MyUtils.isNetworkAvailable(EditActivity.this)) {

                                jsonRequestMainBg(mBgMainUrl);
                            }
                        } catch (IllegalStateException illegalState) {
                            illegalState.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Loads the backgrounds for the category in mBgRefCode through the same Parse-then-Volley
     * chain used for the main list. It uses bgSubAdapter, which exists only after the grid's
     * pre-draw listener in onCreate has run.
     */
    public void loadSubBackgrounds() {
        // Old sub-backgrounds are dropped at once, and the grid with them.
        mBgSubList.clear();
        bgSubAdapter.notifyDataSetChanged();
        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            // mBgRefCode is read while the query is built, so a later tap does not change a
            // request already in flight.
            query.whereEqualTo("refCode", mBgRefCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object,
                                 ParseException e) {
                    if (e == null) {

                        try {
                            ParseFile parseFile;
                            parseFile = (ParseFile) object.get("jsonFile");
                            mBgSubUrl = parseFile.getUrl();

                            if (MyUtils.isNetworkAvailable(EditActivity.this)) {

                                jsonRequestSubBg(mBgSubUrl);
                            }
                        } catch (IllegalStateException illegalState) {
                            illegalState.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Next tab, index 5. It renders mFlContainer to a bitmap, which includes the background and
     * the sticker with their current transforms. It hands that bitmap to Edit2Activity through its
     * static setter, starts it, and closes this screen.
     */
    @OnClick(R.id.ll_next)
    void nextClick(View view) {
        setButtonColor(5);
        hideAll();
        Edit2Activity.bitmapInformation(MyUtils.loadBitmapFromView(mFlContainer));
        startActivity(new Intent(this, Edit2Activity.class));

        // Any receiver registered for this action string is asked to close its screen before this
        // one finishes.
        sendBroadcast(new Intent("finish_EraseCrop_activity"));

        finish();
    }

    /**
     * Handles two stages. The picker result is resized to the screen width and sent to the crop
     * screen under request 10. An OK result for request 10 then becomes the background, with the
     * container sized by the bitmap's shape.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            Image image = null;
            String path = null;
            // shouldHandle checks that the result belongs to the image picker; other results leave
            // path null and skip the crop step.
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                List<Image> imagesList = ImagePicker.getImages(data);
                // The picker runs in single mode, so only the first image is used.
                image = imagesList.get(0);
                path = image.getPath();
            }
            if (path != null) {
                EdmodoCropActivity.bitmapInformation(mResizeImage.getBitmap(path, mScreenWidth));
                Intent i = new Intent(getApplicationContext(), EdmodoCropActivity.class);
                startActivityForResult(i, 10);

            }

        } catch (Exception e) {
            Toast.makeText(this, "Please Select Image Again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {

                if (SRecievedBitmapEdit != null) {
                    // Three shapes. A square gives a screen-width square. A short image, whose
                    // height times 1.3 is under the screen width, keeps its own height with a
                    // wrapped width: 1000x600 on a 1080 screen gives 780 < 1080, so the height is
                    // 600. Otherwise the width follows the main layout height: 900x1200 has ratio
                    // 1.333, so a 1500 high layout gives a width of 1125.
                    if (SRecievedBitmapEdit.getWidth() == SRecievedBitmapEdit.getHeight()) {
                        mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth));
                        mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    } else if ((double) SRecievedBitmapEdit.getHeight() * 1.3 < mScreenWidth) {
                        mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, SRecievedBitmapEdit.getHeight()));
                    } else {
                        double ratio = (double) SRecievedBitmapEdit.getHeight() / (double) SRecievedBitmapEdit.getWidth();
                        mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        Log.i("portraitparams","ratio"+ratio);
                        Log.i("portraitparams","mfl width"+((double)mLlmainlayout.getHeight()/ratio));
                        mFlContainer.setLayoutParams(new LinearLayout.LayoutParams((int)((double)mLlmainlayout.getHeight()/ratio), RelativeLayout.LayoutParams.MATCH_PARENT));
                        mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    }
                    // setCroppedIvParams then recenters the sticker from mBackupBitmap, not from
                    // the new background.
                    mMainIv.setImageBitmap(SRecievedBitmapEdit);
                    setCroppedIvParams();
                }
            }
        }
    }

    /**
     * First back press only closes an open background panel; otherwise a confirmation dialog
     * decides whether to finish.
     */
    @Override
    public void onBackPressed() {
        if (mLlBgServer.getVisibility() == View.VISIBLE) {
            mLlBgServer.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Exit");
            // Not cancelable, so the user must answer Yes or No.
            builder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * The setup order matters. ButterKnife binds views before any use. Screen metrics come before
     * any sizing. setids fills the tab arrays before setButtonColor reads them. The aspect dialog
     * gets its content before the native ad container is found inside it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(EditActivity.this);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        setids();

        mDialogAspectRatio = new Dialog(this);
        createAspectRatioDialog();

        mResizeImage = new ResizeImage(EditActivity.this);
        mBGMainList = new ArrayList<>();
        mBgSubList = new ArrayList<>();
        bgMainAdapter = new BgMainAdapter(mBGMainList);
        mRvBgMain.setAdapter(bgMainAdapter);
        mRvBgMain.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The panel is shown only so the background grid gets measured and drawn once; the
        // pre-draw listener hides it again.
        mLlBgServer.setVisibility(View.VISIBLE);
        mRvBgSub.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        // Removing the listener so we don't get notified
                        // again
                        mRvBgSub.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Worked example for a measured width of 1080: cells are 540 wide, squares
                        // 540 high, portrait 540*850/612 = 750 high, and landscape 540*612/850 =
                        // 388.8, truncated to 388 at bind time.
                        mRvWid = mRvBgSub.getMeasuredWidth() / 2;
                        mSqrhigh=mSqrwid=mRvBgSub.getMeasuredWidth() / 2;
                        mPortraitWid=mRvBgSub.getMeasuredWidth()/2;
                        mPortraitHigh=(mPortraitWid * 850)/(double)612;
                        mLandWid=mRvBgSub.getMeasuredWidth()/2;
                        mLandHigh=(mLandWid * 612)/(double)850;

                        mLlBgServer.setVisibility(View.GONE);
                        bgSubAdapter = new BgSubAdapter(mBgSubList);
                        mRvBgSub.setAdapter(bgSubAdapter);
                        mRvBgSub.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });

        mProgressDialog = new ProgressDialog(this);

        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));

        // Built with the application context; its listener is attached in loadAdmobInterstital.
        mAdmobInterstitial = new InterstitialAd(getApplicationContext());
        mAdmobInterstitial.setAdUnitId(getString(R.string.admob_sticker_full_id));
        mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
        loadAdmobInterstital();

        mAdmobInterstitialStk = new InterstitialAd(getApplicationContext());
        mAdmobInterstitialStk.setAdUnitId(getString(R.string.admob_sticker_full_id));
        mAdmobInterstitialStk.loadAd(new AdRequest.Builder().build());
        loadAdmobInterstitalStk();

         // This container sits inside the dialog content set by createAspectRatioDialog, so it is
         // found only after that call.
         rlAdDialog = mDialogAspectRatio.findViewById(R.id.native_ad_container_dialog);
        new LoadNativeAds(this, rlAdDialog, this.getString(R.string.admob_sticker_native_id), () -> {
        });


        loadGmsBannerAd();

        // -1 greys every tab without highlighting one.
        setButtonColor(-1);

        loadMainBackgrounds();

        setFont(mRlRootView);
        // Without a handed-in bitmap the screen shows a toast and finishes. finish() does not
        // leave onCreate, so the rest of the setup still runs.
        if (SRecievedBitmapEdit != null) {
            mBackupBitmap = SRecievedBitmapEdit;
            setCroppedIvParams();
        } else {
            Toast.makeText(this, "Unknown Error Please Select Image Again", Toast.LENGTH_SHORT).show();
            finish();
        }



        // Clears three static mode flags on MainActivity.
        MainActivity.sFilterMode = false;
        MainActivity.sEditMode = false;
        MainActivity.sFrameEffectMode = false;

        // The progress goes straight to setImageAlpha, which takes 0 for transparent up to 255 for
        // opaque.
        mSbBlend.setProgress(225);
        mSbBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only the first child of mFlSticker is faded; setCroppedIvParams keeps exactly
                // one child there.
                if (mFlSticker.getChildCount() != 0) {
                    ImageView cropimage = (ImageView) mFlSticker
                            .getChildAt(0);
                    cropimage.setImageAlpha(progress);
                }
            }
        });

        // Tapping the canvas area hides the blend slider and clears the tab highlight; the
        // background panel is left alone.
        mRlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSbBlend.setVisibility(View.GONE);
                setButtonColor(-1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial = null;
        }

        // The banner is destroyed with the activity so it stops its ad work.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        // Forwards the lifecycle to the IronSource SDK, as it does in onResume.
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);

    }

    /**
     * Opens the picker for one image in folder view without the camera; the result arrives in
     * onActivityResult.
     */
    public void previewGallery() {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single()
                .start();
    }

    /**
     * Resets all six tabs, then highlights Pos. Pos must be below 6; any negative value leaves
     * every tab grey.
     */
    public void setButtonColor(int Pos) {
        for (ImageView imageView : mArrIv) {
            imageView.setColorFilter(mDeactiveColor);
        }
        for (TextView textView : mArrTv) {
            textView.setTextColor(mDeactiveColor);
        }

        if (Pos >= 0) {

            mArrIv[Pos].setColorFilter(mActiveColor);
            mArrTv[Pos].setTextColor(mActiveColor);

        }

    }

    /**
     * Rebuilds the sticker from mBackupBitmap, centered. Removing the old views keeps exactly one
     * child at index 0, which flip and blend rely on. The new view starts fully opaque and
     * untransformed, whatever the slider position or the earlier drag.
     */
    @SuppressLint("ClickableViewAccessibility")
    void setCroppedIvParams() {
        mFlSticker.removeAllViews();
        ImageView stkImage = new ImageView(EditActivity.this);

        stkImage.setImageBitmap(mBackupBitmap);
        RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        stkImage.setLayoutParams(Params);
        stkImage.setOnTouchListener(new MultiTouchListener());

        mFlSticker.addView(stkImage, Params);
    }

    /**
     * Walks the view tree depth-first and applies the asset font to every TextView, including
     * subclasses; groups are only recursed into. A typeface is created from the asset on each
     * call, recursive calls included.
     */
    public void setFont(View view) {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    setFont(child);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeFace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The array order must match the indices passed to setButtonColor by the tab handlers.
     */
    void setids() {

        mArrIv[0] = findViewById(R.id.image_backgrounds);
        mArrIv[1] = findViewById(R.id.image_gallery);
        mArrIv[2] = findViewById(R.id.image_color);
        mArrIv[3] = findViewById(R.id.image_flip);
        mArrIv[4] = findViewById(R.id.image_blend);
        mArrIv[5] = findViewById(R.id.image_next);

        mArrTv[0] = findViewById(R.id.text_backgrounds);
        mArrTv[1] = findViewById(R.id.text_gallery);
        mArrTv[2] = findViewById(R.id.text_color);
        mArrTv[3] = findViewById(R.id.text_flip);
        mArrTv[4] = findViewById(R.id.text_blend);
        mArrTv[5] = findViewById(R.id.text_next);

    }

    /**
     * Category list. It counts rows from its own list reference, which is mBGMainList, but binds
     * from mBGMainList directly.
     */
    private class BgMainAdapter extends RecyclerView.Adapter<BgMainAdapter.ViewHolder> {

        private ArrayList arrayList;

        BgMainAdapter(ArrayList arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // A negative adapter position means the row is not placed yet, so nothing is
                // bound.
                if (holder.getAdapterPosition() >= 0) {

                    holder.bgitemtext.setText(mBGMainList.get(holder.getAdapterPosition()).getName());
                    // A tap parses the category id, shows a spinner, may show the category
                    // interstitial, and reloads the grid. BgSubAdapter dismisses the spinner as
                    // images arrive, and the error path of jsonRequestSubBg dismisses it on
                    // failure.
                    holder.bgitemtext.setOnClickListener(view -> {
                        if (MyUtils.isNetworkAvailable(EditActivity.this)) {

                            mBgRefCode = Integer.parseInt(mBGMainList.get(holder.getAdapterPosition()).getRefcode());
                            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProgressDialog.setTitle("Loading Backgrounds..");
                            mProgressDialog.show();
                            if (mAdmobInterstitialStk.isLoaded())
                                mAdmobInterstitialStk.show();
                            loadSubBackgrounds();
                        } else {
                            Toast.makeText(EditActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                        }
                        // The highlight moves even without a network connection, and a full rebind
                        // clears the old green row.
                        mBgId = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    });
                    // Rows other than mBgId are reset to white, because recycled views may still
                    // carry green.
                    if (mBgId == position)
                        holder.bgitemtext.setTextColor(mActiveGreenColor);
                    else
                        holder.bgitemtext.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bg_main, parent, false);

            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView bgitemtext;

            ViewHolder(View view) {
                super(view);
                bgitemtext = view.findViewById(R.id.bg_main_text);
            }
        }
    }

    /**
     * Background grid. Each cell's size and type icon follow the item's type, and a tap loads the
     * full image as the background.
     */
    private class BgSubAdapter extends RecyclerView.Adapter<BgSubAdapter.ViewHolder> {

        private ArrayList arrayList;

        BgSubAdapter(ArrayList arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                if (holder.getAdapterPosition() >= 0) {
                    String image = mBgSubList.get(holder.getAdapterPosition()).getImage();

                    // Types 1, 2 and 3 map to the square, portrait and landscape cell sizes; any
                    // other number leaves a recycled cell's earlier size and icon.
                    if (mBgSubList.get(holder.getAdapterPosition()).getType() != null) {

                        switch (Integer.parseInt(mBgSubList.get(holder.getAdapterPosition()).getType())) {
                            case 1:
                                Log.i("imagetype", "square" + mSqrhigh);
                                holder.mImgType.setImageResource(R.drawable.thumb_square);
                                holder.mRlItem.setLayoutParams(new RelativeLayout.LayoutParams((int) mSqrwid, (int) mSqrhigh));
                                break;
                            case 2:
                                Log.i("imagetype", "portrait" + mPortraitHigh);
                                holder.mImgType.setImageResource(R.drawable.thumb_potrait);
                                holder.mRlItem.setLayoutParams(new RelativeLayout.LayoutParams((int) mPortraitWid, (int) mPortraitHigh));
                                break;
                            case 3:
                                Log.i("imagetype", "landscape" + mLandHigh);
                                holder.mImgType.setImageResource(R.drawable.thumb_landscape);
                                holder.mRlItem.setLayoutParams(new RelativeLayout.LayoutParams((int) mLandWid, (int) mLandHigh));
                                break;

                        }

                    } else {
                        holder.mImgType.setVisibility(View.GONE);
                    }


                    // The spinner closes once an item past position 3 or the last item finishes
                    // loading. With 2 items that is position 1; with 10 items it is position 4.
                    Picasso.get().load(image).placeholder(R.drawable.image_loading_portrait).into(holder.mBgItemImg, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.getAdapterPosition() > 3 || holder.getAdapterPosition() == (mBgSubList.size() - 1)) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });
                    holder.mBgItemImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The type is read at click time, so it matches the item under the
                            // current adapter position.
                            final String type = mBgSubList.get(holder.getAdapterPosition()).getType();
                            Picasso.get().load(mBgSubList.get(holder.getAdapterPosition()).getImage()).into(mBgTarget = new Target() {

                                @Override
                                public void onBitmapLoaded(Bitmap bit, Picasso.LoadedFrom from) {
                                    mMainIv.setImageBitmap(bit);
                                    // The async callback sets the background image, and records
                                    // its height for type 3 sizing.
                                    mBackgroundHeight = bit.getHeight();
                                    // A landscape container takes this height, known only once loaded.
                                    if ("3".equals(type)) {
                                        mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBackgroundHeight));
                                        mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBackgroundHeight));
                                    }
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            });

                            // The panel closes at once, before the background bitmap arrives.
                            mLlBgServer.setVisibility(View.GONE);
                            // The container is sized for the chosen background: type 1 is a
                            // screen-width square, 2 fills the parent, and 3 takes the full width
                            // and mBackgroundHeight. A background without a type leaves the size as it was.
                            if (type != null) switch (Integer.parseInt(type)) {
                                case 1:
                                    mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth));
                                    mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth));
                                    break;
                                case 2:
                                    mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                    mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                    break;
                                case 3:
                                    mFlContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBackgroundHeight));
                                    mMainIv.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBackgroundHeight));
                                    break;

                            }
                            // The sticker is recentered from mBackupBitmap to fit the resized
                            // container.
                            setCroppedIvParams();


                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_bg, parent, false);

            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * mBgItemImg shows the thumbnail, mImgType the shape icon, and mRlItem is the cell
             * resized per type.
             */
            ImageView mBgItemImg;
            ImageView mImgType;
            RelativeLayout mRlItem;


            ViewHolder(View view) {
                super(view);
                mBgItemImg = view.findViewById(R.id.iv_bg_item);
                mImgType = view.findViewById(R.id.iv_image_type);
                mRlItem = view.findViewById(R.id.rl_item_bg);


            }
        }
    }
}
