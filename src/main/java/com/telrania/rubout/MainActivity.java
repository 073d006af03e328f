/*
 * Runs the launch screen. Three start buttons each set one static mode flag and open
 * PreviewActivity, and a loaded AdMob interstitial is shown first when one is ready. At creation
 * the screen asks for storage and camera permissions and starts three Parse lookups. Each lookup
 * either reuses JSON cached by SaveJson or downloads the linked file with Volley, then fills one
 * of three lists: banner rows in a RecyclerView, promo entries rotated through two image buttons
 * by a Handler loop, and more-apps entries shown in the exit dialog. The lists, rotation counters
 * and handler are shared fields read from callbacks, so onCreate creates them before any load
 * starts.
 */
package com.telrania.rubout;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.rubout.Dialogs.LoadNativeAds;
import com.telrania.rubout.Dialogs.NativeListener;
import com.telrania.rubout.Pojos.BannerPOJO;
import com.telrania.rubout.Pojos.MoreAppPOJO;
import com.telrania.rubout.Pojos.PlayStorePOJO;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.utils.MyUtils;
import com.telrania.rubout.utils.SaveJson;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the NativeListener passed to LoadNativeAds; its onNativeAdLoaded callback does
 * nothing here.
 */
public class MainActivity extends AppCompatActivity implements NativeListener{

    /**
     * The annotated views and animations stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.img_splash_main)
    ImageView mSplashImage;
    @BindView(R.id.native_ad_container_main)
    RelativeLayout mNativeAdContainer;
    /**
     * Entries for the exit dialog grid, filled by jsonRequestMoreApps; whether it is empty decides
     * which exit prompt onBackPressed shows.
     */
    ArrayList<MoreAppPOJO> mAlMoreApps;
    @BindView(R.id.btn_promo1_main)
    ImageView mPromoBtn1;
    @BindView(R.id.btn_promo2_main)
    ImageView mPromoBtn2;
    /**
     * One Animation object shared by the three start buttons and both promo buttons in setAnim.
     */
    @BindAnim(R.anim.scale)
    Animation mAnimScale;
    @BindAnim(R.anim.slide_right)
    Animation mAnimSlideRight;
    @BindView(R.id.txt_moreapps_main)
    TextView mTxtMoreApps;

    /**
     * Public static mode flags set by startClick just before PreviewActivity opens; they stay null
     * until the first click.
     */
    public static Boolean sFrameEffectMode;
    public static Boolean sFilterMode;
    public static Boolean sEditMode;

    /**
     * Checked by hasPermissions and requested together, under request code 1, in onCreate.
     */
    String[] mPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    RvBannerAdapter mRvBannerAdapter;
    @BindView(R.id.rv_banner_main)
    RecyclerView mRvBanner;
    /**
     * Adapter for the exit grid, replaced by a new instance on every back press that shows the
     * custom dialog.
     */
    RVExit rvExit;
    @BindView(R.id.rootView_main)
    NestedScrollView mRootView;
    /**
     * mCount is the index of the next promo entry to load; mALPos is the index last loaded into
     * mPromoBtn2, which that button's click opens.
     */
    int mCount = 0, mALPos = 0;
    private LoadNativeAds mNativeAds;
    /**
     * Download URL of a Parse file; all three loaders write it, so it holds whichever lookup set
     * it last.
     */
    String mUrl;
    SaveJson saveJson;
    /**
     * Change tags from the three Parse rows (B banners, M more apps, P promo buttons), each saved
     * with its cached JSON.
     */
    String mJsonChangeTagB;
    String mJsonChangeTagM;
    ArrayList<BannerPOJO> mAlBanner;
    /**
     * Created in useHandler; Handler() binds to the looper of the creating thread, the main thread
     * here, so ticks may touch views.
     */
    Handler mHandler;
    String mJsonChangeTagP;
    ArrayList<PlayStorePOJO> mALPromoBtnList;
    /**
     * Mirrors mALPromoBtnList.size() after each add and is the bound at which mRunnable wraps
     * mCount back to 0.
     */
    int mAlSize;
    /**
     * Created once in onCreate; onBackPressed sets its content view again on each use.
     */
    Dialog mExitDialog;
    NativeAd mFbNativeAd;
    /**
     * Loaded in onCreate and reloaded after every close or failed load, so a later startClick can
     * find an ad ready.
     */
    private InterstitialAd mAdmobInterstitial;

    // Rotates the promo button icons every 3 seconds
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The next tick is posted even while the list is still empty, so the rotation
                // starts once the list arrives.
                if (mALPromoBtnList.size() > 0) {
                    // Trace with 3 entries: tick 1 loads entry 0 into mPromoBtn1, tick 2 loads
                    // entry 1 into mPromoBtn2, tick 3 loads entry 2 into mPromoBtn2 and mCount
                    // wraps to 0, and tick 4 loads entry 0 into mPromoBtn1 again. mPromoBtn1 only
                    // ever shows entry 0.
                    if (mCount == 0) {
                        Picasso.get().load(mALPromoBtnList.get(mCount).getIcon()).into(mPromoBtn1);
                    } else {
                        Picasso.get().load(mALPromoBtnList.get(mCount).getIcon()).into(mPromoBtn2);
                    }
                    // Records the entry just shown on mPromoBtn2 so its click opens that same entry.
                    // This must happen before mCount advances.
                    if (mCount != 0) mALPos = mCount;
                    mCount++;

                    // With a single entry, mCount wraps right after entry 0 is shown, so
                    // mPromoBtn2 never receives an image.
                    if (mCount == mAlSize) {
                        mCount = 0;
                    }
                }
                mHandler.postDelayed(mRunnable, 3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns false at the first permission not granted. Below API 23 permissions are granted at
     * install, so no check runs; a null context or null array also skips the check, and the result
     * is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends one BannerPOJO per package entry, skipping any entry with no packageId or whose
     * packageId is this app's own package, then refreshes the banner list. Image and icon names
     * are joined to imageUrl after its host is rewritten. Rows are appended, not replaced. A
     * JSONException stops parsing; rows added before it stay, but notifyDataSetChanged is then not
     * reached.
     */
    private void jsonRequestBanners(JSONObject response) {
        try {
            String imageURL = response.getString("imageUrl").replace("pixelforcepvtltd.com", "piccellsapp.com");
            JSONObject jsonObject = response.getJSONObject("promoPackages");
            JSONArray jsonArray = jsonObject.getJSONArray("packages");
            for (int i = 0; i < jsonArray.length(); i++) {
                BannerPOJO pojo = new BannerPOJO();
                JSONObject actor = jsonArray.getJSONObject(i);
                // Inside the kept entry, each optional field is copied only when present, so
                // absent ones keep BannerPOJO's defaults.
                if (actor.has("packageId") && !actor.getString("packageId").equals("com.telrania.rubout")) {
                    if (actor.has("imageNew")) {
                        pojo.setImageNew(imageURL + actor.getString("imageNew"));
                    }
                    if (actor.has("packageDesc")) {
                        pojo.setPackageDesc(actor.getString("packageDesc"));
                    }
                    if (actor.has("packageId")) {
                        pojo.setPackageId(actor.getString("packageId"));
                    }
                    if (actor.has("promoApp")) {
                        pojo.setPromoApp(actor.getString("promoApp"));
                    }
                    if (actor.has("icon")) {
                        pojo.setIcon(imageURL + actor.getString("icon"));
                    }
                    mAlBanner.add(pojo);
                }
            }
            mRvBannerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the banner parser, this one requires name, icon and appId in every entry: a missing
     * key throws and ends parsing, and entries already added stay. The stored appId is appUrl +
     * appId, the link the exit grid opens. No adapter is notified here, because onBackPressed
     * builds a fresh adapter that reads the list when the dialog is shown.
     */
    private void jsonRequestMoreApps(JSONObject response) {
        try {
            String iconUrl = response.getString("iconUrl");
            String appUrl = response.getString("appUrl");
            iconUrl = iconUrl.replace("pixelforcepvtltd.com", "piccellsapp.com");
            JSONArray jsonArray = response.getJSONArray("promoAds");

            for (int i = 0; i < jsonArray.length(); i++) {
                MoreAppPOJO modal = new MoreAppPOJO();
                JSONObject obj = jsonArray.getJSONObject(i);
                String appName = obj.getString("name");
                String icon = obj.getString("icon");
                String appId = obj.getString("appId");

                // Leaves this app's own package out of the exit grid.
                if (!appId.equals("com.telrania.rubout")) {
                    modal.setAppName(appName);
                    modal.setAppiconImage(iconUrl + icon);
                    modal.setAppId(appUrl + appId);
                    mAlMoreApps.add(modal);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list that mRunnable rotates; here this app's own package is not filtered out.
     * appId is stored twice: joined to appUrl as the link for ACTION_VIEW, and bare in packageAp
     * for the launch-intent lookup in the promo click handlers.
     */
    private void jsonRequestPromoButtons(JSONObject response) {
        try {
            String iconUrl = response.getString("iconUrl");
            String appUrl = response.getString("appUrl");
            iconUrl = iconUrl.replace("pixelforcepvtltd.com", "piccellsapp.com");
            JSONArray jsonArray = response.getJSONArray("promoAds2");
            for (int i = 0; i < jsonArray.length(); i++) {
                PlayStorePOJO ob = new PlayStorePOJO();
                JSONObject obj = jsonArray.getJSONObject(i);
                String appName = obj.getString("name");
                String path = obj.getString("icon");
                String appId = obj.getString("appId");
                ob.setName(appName);
                ob.setIcon(iconUrl + path);
                ob.setAppId(appUrl + appId);
                ob.setPackageAp(appId);
                mALPromoBtnList.add(ob);
                // Set after each add, so mAlSize equals the list size even when a later entry
                // throws and stops the loop.
                mAlSize = mALPromoBtnList.size();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches the listener that drives the interstitial. A failed load is retried at once.
     * Closing the ad requests the next one and then opens PreviewActivity, and that is how
     * startClick continues after it shows an ad.
     */
    private void loadAdMobInterstital() {
        mAdmobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("adzzz dialogad admob full ad loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                System.out.println("adzzz dialogad admob full ad error " + i);
                mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });
    }

    /**
     * Attaches the bound animations to the three start buttons, both promo buttons and the
     * more-apps label.
     */
    private void setAnim() {
        findViewById(R.id.btn_edit_main).setAnimation(mAnimScale);
        findViewById(R.id.btn_frame_main).setAnimation(mAnimScale);
        findViewById(R.id.btn_effect_main).setAnimation(mAnimScale);
        mPromoBtn1.setAnimation(mAnimScale);
        mPromoBtn2.setAnimation(mAnimScale);
        mTxtMoreApps.setAnimation(mAnimSlideRight);
    }

    /**
     * Walks the view tree depth first and applies the asset font to every TextView leaf, Buttons
     * included since they extend TextView. A ViewGroup is only recursed into, never styled itself.
     * An exception in one child's call is caught there, so its siblings are still visited.
     */
    private void setFont(View view) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    setFont(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the first rotation tick 3 seconds after onCreate, while the promo list may still
     * be empty.
     */
    private void useHandler() {
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 3000);
    }

    /**
     * Blocks the calling thread for the whole probe. onCreate, onBackPressed and both promo clicks
     * call it on the main thread, which the permitAll StrictMode policy set in onCreate allows.
     */
    public boolean hasInternetAccess() {
        if (MyUtils.isNetworkAvailable(getApplicationContext())) {
            try {
                HttpURLConnection urlc = (HttpURLConnection)
                        (new URL("http://clients3.google.com/generate_204")
                                .openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                // Connecting and waiting for the answer are each bounded, at 1.5 seconds.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Counts as reachable only when the response is 204 with an empty body. A network
                // that intercepts the request answers with another code or with a body. Any
                // IOException, a timeout included, or no network at all, yields false.
                boolean reachable = (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && urlc.getContentLength() == 0);
                // The connection is closed before the result is returned, so each call opens a
                // fresh one.
                urlc.disconnect();
                return reachable;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Looks up the first AppXML row with this refCode and fetches only jsonFile and jsonChangeTag.
     * If checkJsonChangeTag returns true for the fetched tag, the JSON cached under appbanners is
     * parsed. Otherwise the row's file is downloaded with Volley, cached with the new tag, and
     * then parsed. A failed lookup or download adds nothing, so the banner list stays empty.
     */
    public void loadBanners() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1150);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {

                            // String.valueOf returns the text null for a missing tag instead of
                            // throwing.
                            mJsonChangeTagB = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag banners " + mJsonChangeTagB);
                            if (saveJson.checkJsonChangeTag("appbanners", mJsonChangeTagB, MainActivity.this)) {
                                System.out.println("Jsonnn banners from memory");
                                JSONObject response = saveJson.getJsonFromInternalStorage("appbanners", MainActivity.this);
                                jsonRequestBanners(response);
                            } else {
                                System.out.println("Jsonnn banners from server");
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                mUrl = file.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // The JSON is saved before it is parsed, so a later launch
                                        // that gets the same tag reads it from storage.
                                        saveJson.saveJsonToInternalStorage("appbanners", mJsonChangeTagB, response, MainActivity.this);
                                        jsonRequestBanners(response);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                });
                                // Queued on the app-wide Volley queue held by MyApplication.
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadBanners, with its own refCode, the cache key moreapps, mJsonChangeTagM and
     * jsonRequestMoreApps as the parser.
     */
    public void loadMoreApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 535);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {

                            mJsonChangeTagM = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag moreapps " + mJsonChangeTagM);
                            if (saveJson.checkJsonChangeTag("moreapps", mJsonChangeTagM, MainActivity.this)) {
                                System.out.println("Jsonnn moreapps from memory");
                                JSONObject response = saveJson.getJsonFromInternalStorage("moreapps", MainActivity.this);
                                jsonRequestMoreApps(response);
                            } else {
                                System.out.println("Jsonnn moreapps from server");
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                mUrl = file.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        saveJson.saveJsonToInternalStorage("moreapps", mJsonChangeTagM, response, MainActivity.this);
                                        jsonRequestMoreApps(response);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadBanners, with its own refCode, the cache key playstoreitems,
     * mJsonChangeTagP and jsonRequestPromoButtons as the parser.
     */
    public void loadPromoButtons() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1149);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {

                            mJsonChangeTagP = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag " + mJsonChangeTagP);
                            if (saveJson.checkJsonChangeTag("playstoreitems", mJsonChangeTagP, MainActivity.this)) {
                                System.out.println("Jsonnn from memory");
                                JSONObject response = saveJson.getJsonFromInternalStorage("playstoreitems", MainActivity.this);
                                jsonRequestPromoButtons(response);
                            } else {
                                System.out.println("Jsonnn from server");
                                ParseFile file = (ParseFile) object.get("jsonFile");
                                mUrl = file.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        saveJson.saveJsonToInternalStorage("playstoreitems", mJsonChangeTagP, response, MainActivity.this);
                                        jsonRequestPromoButtons(response);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the exit prompt on each press. With no reachable internet or no more-apps entries, it
     * shows a plain Yes/No alert; otherwise it shows the custom dialog with a 3-column grid of
     * more-apps. The probe can block for about 3 seconds, its two 1.5 s timeouts, before either
     * prompt appears.
     */
    @Override
    public void onBackPressed() {
        if (!hasInternetAccess() || mAlMoreApps.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit");
            builder.setIcon(R.mipmap.ic_launcher);
            // Not cancelable, so only Yes or No closes the alert; Yes finishes the activity.
            builder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    }).create();
            builder.show();
        } else {
            // The content view is set again on each press, so the buttons and grid are looked up
            // and wired anew every time.
            mExitDialog.setContentView(R.layout.custom_exit);
            mExitDialog.setCancelable(false);

            final RecyclerView mRvExit = mExitDialog.findViewById(R.id.rv_exit);
            Button mBtnCancel = mExitDialog.findViewById(R.id.bt_cancel);

            Button mBtnOk = mExitDialog.findViewById(R.id.bt_ok);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });

            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mExitDialog.dismiss();
                }
            });
            // The new adapter reads mAlMoreApps as it is at this moment.
            rvExit = new RVExit();
            mRvExit.setAdapter(rvExit);
            mRvExit.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));
            rvExit.notifyDataSetChanged();
            mExitDialog.show();

        }
    }

    /**
     * Order matters: ButterKnife.bind must come before any use of the bound views, and the lists,
     * adapter and handler must exist before useHandler and the three loaders, whose ticks and
     * callbacks read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // permitAll lifts the main-thread network check, which hasInternetAccess needs for its
        // blocking probe.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        saveJson = new SaveJson();
        // Requests all three permissions together when any one of them is missing.
        if (!hasPermissions(MainActivity.this, mPermissions)) {
            ActivityCompat.requestPermissions(MainActivity.this, mPermissions, 1);
        }
        mNativeAds = new LoadNativeAds(this, mNativeAdContainer, getString(R.string.admob_main_native_id), this);
        mAdmobInterstitial = new InterstitialAd(this);
        mAdmobInterstitial.setAdUnitId(getString(R.string.admob_full_id));
        mAdmobInterstitial.loadAd(new AdRequest.Builder().build());
        loadAdMobInterstital();
        mExitDialog = new Dialog(MainActivity.this);
        mAlBanner = new ArrayList<>();
        mALPromoBtnList = new ArrayList<>();
        mRvBannerAdapter = new RvBannerAdapter();
        mRvBanner.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvBanner.setAdapter(mRvBannerAdapter);
        // Turning off nested scrolling lets the banner list scroll with the NestedScrollView root
        // instead of on its own.
        mRvBanner.setNestedScrollingEnabled(false);
        mAlMoreApps = new ArrayList<>();
        useHandler();
        setAnim();
        loadBanners();
        loadMoreApps();
        loadPromoButtons();
        setFont(mRootView);
        mNativeAdContainer.getParent().requestChildFocus(mNativeAdContainer, mNativeAdContainer);
        // A second blocking probe on the main thread; it only shows a toast and does not stop the
        // loads.
        if (!hasInternetAccess()) {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
        }
        // Opens entry 0, the only entry the rotation shows on this button. If the package is
        // installed, its launch intent is used; otherwise the appUrl + appId link opens with
        // ACTION_VIEW. A click before the list fills, or without internet, shows a toast instead.
        mPromoBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent launchIntent;
                    if (hasInternetAccess() && mALPromoBtnList.size() > 0) {
                        launchIntent = getPackageManager().getLaunchIntentForPackage(mALPromoBtnList.get(0).getPackageAp());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mALPromoBtnList.get(0).getAppId())));
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mPromoBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent launchIntent;
                    // Same launch-or-link choice as mPromoBtn1, but for the entry at mALPos.
                    if (hasInternetAccess() && mALPromoBtnList.size() > 0) {
                        // mALPos is the entry last loaded into mPromoBtn2 by the rotation.
                        launchIntent = getPackageManager().getLaunchIntentForPackage(mALPromoBtnList.get(mALPos).getPackageAp());
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mALPromoBtnList.get(mALPos).getAppId())));
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The promo rotation reposts itself, so it is stopped with the screen.
        mHandler.removeCallbacks(mRunnable);
        // Releases the native ads that LoadNativeAds managed for this screen.
        mNativeAds.destroyAds();
        if (mFbNativeAd != null) {
            mFbNativeAd.destroy();
        }
    }

    @Override
    public void onNativeAdLoaded() {

    }


    /**
     * Forwards the pause and resume of this activity to the IronSource SDK.
     */
    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    /**
     * Clears all three flags, then sets the one for the clicked id: btn_frame_main sets sEditMode,
     * btn_effect_main sets sFrameEffectMode and btn_edit_main sets sFilterMode, and any other id
     * leaves all three false. With an interstitial ready, the ad is shown and PreviewActivity
     * opens from onAdClosed; otherwise PreviewActivity opens at once.
     */
    public void startClick(View view) {
        sEditMode = false;
        sFrameEffectMode = false;
        sFilterMode = false;
        switch (view.getId()) {
            case R.id.btn_frame_main:
                sEditMode = true;
                break;
            case R.id.btn_effect_main:
                sFrameEffectMode = true;
                break;
            case R.id.btn_edit_main:
                sFilterMode = true;
                break;
        }
        if (mAdmobInterstitial.isLoaded()) {
            mAdmobInterstitial.show();
        } else {
            startActivity(new Intent(MainActivity.this, PreviewActivity.class));
        }
    }


    /**
     * Binds mAlBanner rows; getItemCount follows the list, so rows appear when jsonRequestBanners
     * notifies the adapter.
     */
    private class RvBannerAdapter extends RecyclerView.Adapter<RvBannerAdapter.ViewHolder> {

        @Override
        public RvBannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RvBannerAdapter.ViewHolder holder, int position) {
            // getAdapterPosition returns -1 while a holder is not attached to a valid position,
            // and such binds are skipped.
            if (mAlBanner.size() > 0 && holder.getAdapterPosition() >= 0) {
                holder.mItemPackageText.setText(mAlBanner.get(holder.getAdapterPosition()).getPackageDesc());
                Picasso.get().load(mAlBanner.get(holder.getAdapterPosition()).getIcon()).into(holder.mItemIcon);
                Picasso.get().load(mAlBanner.get(holder.getAdapterPosition()).getImageNew()).into(holder.mItemAppIcon);
                // Both the row and its button open the Play Store page built from packageId, but
                // only when promoApp is "1"; for any other value the click does nothing. The
                // position is read at click time, so it follows later moves of the row.
                holder.mItemBannerLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAlBanner.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mAlBanner.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
                holder.mItemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAlBanner.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mAlBanner.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mAlBanner.size();
        }

        /**
         * Caches the views of one ad_banner_layout row so binding does not search for them again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout mItemBannerLl;
            private ImageView mItemAppIcon, mItemIcon;
            private TextView mItemPackageText;
            private Button mItemBtn;

            ViewHolder(View itemView) {
                super(itemView);
                mItemBannerLl = itemView.findViewById(R.id.banner_layout);
                mItemAppIcon = itemView.findViewById(R.id.banner_icon_imageview);
                mItemIcon = itemView.findViewById(R.id.icon);
                mItemPackageText = itemView.findViewById(R.id.packageDesc);
                mItemBtn = itemView.findViewById(R.id.cta);
            }
        }
    }

    /**
     * Adapter for the exit grid over mAlMoreApps; each item click opens its stored appUrl + appId
     * link with ACTION_VIEW.
     */
    public class RVExit extends RecyclerView.Adapter<RVExit.ViewHolder> {

        @Override
        public RVExit.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_exit, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RVExit.ViewHolder holder, int i) {
            if (mAlMoreApps.size() > 0 && holder.getAdapterPosition() >= 0) {
                // Binding reads by the passed index i, while the click listener reads the holder's
                // current adapter position.
                holder.mItemTxt.setText(mAlMoreApps.get(i).getAppName());
                Picasso.get().load(mAlMoreApps.get(i).getAppiconImage()).into(holder.mItemImg);
                holder.mItemLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAlMoreApps.get(holder.getAdapterPosition()).getAppId()));
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mAlMoreApps.size();
        }

        /**
         * Caches the image, label and clickable container of one item_exit cell.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView mItemImg;
            private TextView mItemTxt;
            private LinearLayout mItemLL;

            ViewHolder(View itemView) {
                super(itemView);
                mItemImg = itemView.findViewById(R.id.iv_exit);
                mItemTxt = itemView.findViewById(R.id.tv_exit);
                mItemLL = itemView.findViewById(R.id.ll_exit);
            }
        }
    }
}
