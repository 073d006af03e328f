/*
 * Shows the share screen for a finished picture. onCreate saves the static bitmap handed over
 * through bitmapInformation as a JPEG on external storage. The share, Instagram and Facebook
 * handlers send that file as a content or file URI, and only after shareFile has been set. The
 * screen also shows a one-time rating dialog, a native ad, and a list of promoted apps. That list
 * comes from a Parse row whose JSON is cached by change tag and drawn by the inner RecyclerView
 * adapter. Buttons that need the network first run a blocking reachability probe, which is why
 * onCreate relaxes the thread policy.
 */
package com.telrania.rubout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.rubout.Dialogs.LoadNativeAds;
import com.telrania.rubout.Dialogs.NativeListener;
import com.telrania.rubout.Dialogs.RatingDialog;
import com.telrania.rubout.Pojos.BannerPOJO;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.utils.SaveJson;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalActivity extends Activity implements NativeListener {

    /**
     * Used only as the subject extra on share intents; the saved file gets a UUID name instead.
     */
    String filename = "Rub Out";
    @BindView(R.id.rv_banner_final)
    RecyclerView recyclerView;
    @BindView(R.id.native_ad_container_final)
    RelativeLayout mNativeAdContainer;
    @BindView(R.id.rootView_final)
    NestedScrollView mRootView;
    @BindView(R.id.ll_playStore)
    LinearLayout mPlayStoreLl;
    @BindAnim(R.anim.shake)
    Animation mAnimShake;
    /**
     * Banner rows parsed from the promo JSON: jsonRequestBanners appends to it and the adapter
     * reads it by position.
     */
    ArrayList<BannerPOJO> mAlBanner;
    RvBannerAdapter mRvBannerAdapter;
    /**
     * Change tag from the Parse row, kept in a field so the Volley success listener can store the
     * downloaded JSON under it.
     */
    String mJsonChangeTagB;
    String mUrl;
    private LoadNativeAds mNativeAds;
    SharedPreferences sharedPreferences;
    /**
     * Null until SaveImage succeeds; each share handler checks it before building an intent.
     */
    File shareFile;
    /**
     * Static so the screen that produced the picture can hand it over before this activity starts;
     * onCreate saves it and the Facebook SDK share posts it directly.
     */
    public static Bitmap sShareBitmap;
    SaveJson saveJson;

    /**
     * Returns a new bitmap with the watermark drawn at 250x70 in the bottom-right corner; for a
     * 1080x1920 input it is drawn at (830, 1850). Any exception returns the input unchanged.
     */
    private Bitmap addWaterMark(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            // For inputs narrower than 250 or shorter than 70 the offset goes negative and the
            // watermark is clipped at the left or top edge.
            canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.image_watermark), 250, 70, false), width - 250, height - 70, null);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @OnClick(R.id.ll_insta_final)
    public void instaClick(View view) {
        if (shareFile == null) {
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // hasInternetAccess does a blocking HTTP request on the UI thread, so the tap waits up to
        // the connect and read timeouts.
        if (hasInternetAccess()) {
            // If the target package is not installed, the tap does nothing and shows no message.
            if (appInstalledOrNot("com.instagram.android")) {
                Intent instagram = new Intent();
                instagram.setAction(Intent.ACTION_SEND);
                instagram.setPackage("com.instagram.android");
                instagram.setType("image/jpeg");
                instagram.putExtra(Intent.EXTRA_SUBJECT, filename);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // shareFile is set by SaveImage in onCreate once the picture is written;
                    // until then each share button only says that it could not be saved.
                    contentUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", shareFile);
                } else {
                    // Before Android N a plain file URI is sent. From N on, the FileProvider
                    // content URI is used, because a file URI sent to another app can fail there
                    // with FileUriExposedException.
                    contentUri = Uri.parse("file:" + shareFile);
                }
                instagram.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(instagram);
            }
        } else {
            Toast.makeText(this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must be called before this activity is created; only the reference is stored.
     */
    public static void bitmapInformation(Bitmap bitmap) {
        sShareBitmap = bitmap;
    }

    /**
     * Each call writes a new UUID-named JPEG at quality 100, so repeated calls never overwrite.
     * shareFile is assigned only once the write has succeeded; a failed write is told to the user.
     */
    public void SaveImage(Bitmap finalBitmap) {
        String fileName = String.valueOf(UUID.randomUUID());
        String path = Environment.getExternalStorageDirectory().toString() + "/RubOut/";

        File myDir = new File(path);
        if (!myDir.exists()) {
            // If the directory cannot be created, opening the stream below throws and the catch
            // reports the failure.
            myDir.mkdirs();
        }
        String fname = fileName + ".jpg";
        File file = new File(path, fname);
        try {
            FileOutputStream fos = new FileOutputStream(file);

            // try-with-resources closes the buffered stream, and fos with it, even when compress
            // throws.
            try (BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // A null bitmap, for example when bitmapInformation was never called, throws here
                // and ends in the catch with shareFile left unchanged.
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
            shareFile = file;

            // Asks the media scanner to index the new file so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(FinalActivity.this, new String[]{shareFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file so a failed save leaves nothing behind.
            file.delete();
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ll_fb_final)
    public void fbClick(View view) {
        if (shareFile == null) {
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same flow as instaClick, but the share only goes ahead when an activity resolves the
        // intent.
        if (hasInternetAccess()) {
            if (appInstalledOrNot("com.facebook.katana")) {
                Intent facebook = new Intent();
                facebook.setAction(Intent.ACTION_SEND);
                facebook.setPackage("com.facebook.katana");
                facebook.setType("image/jpeg");
                facebook.putExtra(Intent.EXTRA_SUBJECT, filename);
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", shareFile);
                } else {
                    contentUri = Uri.parse("file:" + shareFile);
                }
                facebook.putExtra(Intent.EXTRA_STREAM, contentUri);
                // When no activity resolves the intent, neither the SDK post nor the intent runs.
                if (facebook.resolveActivity(getPackageManager()) != null) {
                    // Posts the in-memory sShareBitmap through the SDK, not the saved JPEG, and
                    // then opens the app with the file.
                    sharePhotoToFacebook();
                    startActivity(facebook);
                }
            }
        } else {
            Toast.makeText(this, "Please enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ShareApi.share is given no callback, so the outcome of this post is never reported.
     */
    private void sharePhotoToFacebook() {

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(sShareBitmap)
                .setCaption("share photo to facebook")
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        ShareApi.share(content, null);
    }

    @Override
    public void onBackPressed() {


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        // Non-cancelable, so only Yes (finish) or No (dismiss) closes it, and Back never leaves
        // without confirmation.
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        FinalActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();

        builder.show();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which maps to
     * false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        // Must run right after setContentView so the bound fields are set before the steps below
        // use them.
        ButterKnife.bind(this);
        // Lifts the main-thread network ban so hasInternetAccess can open its HTTP connection from
        // click handlers without NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        // An exception in any of these steps skips all the steps after it; for example, if
        // building the ad loader fails, the picture is never saved.
        try {
            mAlBanner = new ArrayList<>();
            mRvBannerAdapter = new RvBannerAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(FinalActivity.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(mRvBannerAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            // Activity-private preferences: "key" is 0 on the first visit, so the rating dialog
            // shows once and then 1 is stored.
            sharedPreferences = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            saveJson = new SaveJson();
            if (sharedPreferences.getInt("key", 0) == 0) {
                rateApp();
                editor.putInt("key", 1);
                editor.apply();
            }


            mNativeAds = new LoadNativeAds(this
                    , mNativeAdContainer
                    , getString(R.string.admob_share_native_id)
                    , this);

            mPlayStoreLl.setAnimation(mAnimShake);

            // Saves the handed-over bitmap before any share button can be tapped; on failure
            // shareFile stays null and the buttons report it.
            SaveImage(sShareBitmap);

            setFont(mRootView);
            // Starts the asynchronous banner fetch last; the adapter is already attached, so rows
            // appear when it is notified.
            loadBanners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the IronSource SDK, which tracks the activity lifecycle.
        IronSource.onPause(FinalActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(FinalActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Native ads are released before the activity itself is torn down.
        mNativeAds.destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @OnClick(R.id.ll_playStore)
    public void playStoreClick(View view) {
        if (hasInternetAccess()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
        } else {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports only that a network is connected, not that it reaches the internet;
     * hasInternetAccess adds that check.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // Confirms real connectivity by expecting an empty 204 reply from a known endpoint
    public boolean hasInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204")
                        .openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                // Each timeout is 1500 ms, so an unreachable endpoint can hold the caller for up
                // to about three seconds.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Example: a 204 reply with length 0 gives true, a 200 reply with a body gives
                // false, and a timeout throws IOException, which gives false.
                boolean online = (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT &&
                        urlc.getContentLength() == 0);
                urlc.disconnect();
                return online;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public void loadBanners() {
        try {

            // Fetches the first "AppXML" row with this refCode and reads only the JSON file and
            // its change tag.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1151);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            mJsonChangeTagB = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag banners " + mJsonChangeTagB);
                            // If the tag matches the stored one, the cached copy is current and is
                            // read from internal storage with no download.
                            if (saveJson.checkJsonChangeTag("finalbanners", mJsonChangeTagB, FinalActivity.this)) {
                                System.out.println("Jsonnn banners from memory");
                                JSONObject response = saveJson.getJsonFromInternalStorage("finalbanners", FinalActivity.this);
                                jsonRequestBanners(response);
                            } else {
                                System.out.println("Jsonnn banners from server");
                                // Otherwise the file is downloaded through the shared Volley
                                // queue, saved under the new tag, and then rendered.
                                ParseFile parseFile = (ParseFile) object.get("jsonFile");
                                mUrl = parseFile.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, mUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        saveJson.saveJsonToInternalStorage("finalbanners", mJsonChangeTagB, response, FinalActivity.this);
                                        jsonRequestBanners(response);
                                    }
                                }, new Response.ErrorListener() {
                                    // A failed download is dropped here, so no banners appear.
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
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

    private void jsonRequestBanners(JSONObject response) {
        try {
            // Expects an object with "imageUrl" and "promoPackages.packages"; if either is missing
            // a JSONException is thrown and nothing is added.
            String sImageUrl = response.getString("imageUrl");
            // Every occurrence of the first host string in the base URL is swapped for the second
            // before file names are appended.
            sImageUrl = sImageUrl.replace("oldhost.example", "newhost.example");
            JSONArray jsonArray = response.getJSONObject("promoPackages").getJSONArray("packages");

            for (int i = 0; i < jsonArray.length(); i++) {
                BannerPOJO bannerPOJO = new BannerPOJO();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("packageId")) {
                    // Entries without packageId, or naming this app itself, are skipped.
                    if (!(jsonObject.getString("packageId").equals("com.telrania.rubout"))) {
                        if (jsonObject.has("imageNew")) {
                            // Example: base ".../img/" plus imageNew "b.png" gives
                            // ".../img/b.png"; any field missing from an entry stays unset on the
                            // POJO.
                            String imageUrl = sImageUrl + jsonObject.getString("imageNew");
                            bannerPOJO.setImageNew(imageUrl);
                        }
                        if (jsonObject.has("packageDesc")) {
                            bannerPOJO.setPackageDesc(jsonObject.getString("packageDesc"));
                        }
                        if (jsonObject.has("packageId")) {
                            bannerPOJO.setPackageId(jsonObject.getString("packageId"));
                        }
                        if (jsonObject.has("promoApp")) {
                            bannerPOJO.setPromoApp(jsonObject.getString("promoApp"));
                        }
                        if (jsonObject.has("icon")) {
                            String icon = sImageUrl + jsonObject.getString("icon");
                            bannerPOJO.setIcon(icon);
                        }
                        // Rows are appended without clearing, so a second call adds to the rows
                        // already there.
                        mAlBanner.add(bannerPOJO);
                    }
                }
            }
            // Reached only when the whole array parses; an exception partway through leaves the
            // rows added so far in the list without notifying the adapter.
            mRvBannerAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth first and sets the font on each TextView, Buttons included since
     * they extend TextView.
     */
    private void setFont(View view) {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    setFont(group.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable, so the user must act inside the dialog to dismiss it.
     */
    public void rateApp() {
        RatingDialog ratingDialog = new RatingDialog(FinalActivity.this);
        ratingDialog.setCancelable(false);
        ratingDialog.show();

    }

    @OnClick(R.id.ll_Share_final)
    public void shareClick(View view) {
        if (shareFile == null) {
            Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Unlike the other share buttons, this one does no connectivity or installed-app check,
        // and the system chooser picks the receiver.
        shareIntent.putExtra("sms/body", filename);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Made with Android App - Rub Out... ");

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(FinalActivity.this, getApplicationContext().getPackageName() + ".provider", shareFile);
        } else {
            contentUri = Uri.parse("file:" + shareFile);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        startActivity(Intent.createChooser(shareIntent, "Share image by..."));
    }

    @Override
    public void onNativeAdLoaded() {

    }

    /**
     * Inflates one banner row per entry in mAlBanner; clicks open the store listing only for
     * entries whose promoApp is "1".
     */
    private class RvBannerAdapter extends RecyclerView.Adapter<RvBannerAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            if (mAlBanner.size() > 0) {
                // getAdapterPosition returns NO_POSITION (-1) while a layout is pending, so
                // binding is skipped in that case.
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    holder.mItemPackageText.setText(mAlBanner.get(holder.getAdapterPosition()).getPackageDesc());
                    Picasso.get().load(mAlBanner.get(holder.getAdapterPosition()).getIcon()).into(holder.mItemIcon);
                    Picasso.get().load(mAlBanner.get(holder.getAdapterPosition()).getImageNew()).into(holder.mItemAppIcon);
                    // The listeners read the position at click time, so a recycled holder acts on
                    // the item it currently shows.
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
        }

        @Override
        public int getItemCount() {
            return mAlBanner.size();
        }

        /**
         * Looks up its five child views once per inflated row so later rebinds reuse them.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout mItemBannerLl;
            private ImageView mItemAppIcon;
            private ImageView mItemIcon;
            private TextView mItemPackageText;
            private Button mItemBtn;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mItemBannerLl = itemView.findViewById(R.id.banner_layout);
                mItemAppIcon = itemView.findViewById(R.id.banner_icon_imageview);
                mItemIcon = itemView.findViewById(R.id.icon);
                mItemPackageText = itemView.findViewById(R.id.packageDesc);
                mItemBtn = itemView.findViewById(R.id.cta);
            }
        }
    }
}
