/*
 * Lets the user take a photo or pick one from the gallery, scales it to the screen width, hands
 * the bitmap to EdmodoCropActivity and then finishes. Both buttons record the choice in mCamMode
 * and either ask for the three permissions or start the source at once; onRequestPermissionsResult
 * reads mCamMode to continue the same path once they are granted. onActivityResult takes the path
 * from mCameraPath, which createImageFile sets before the camera starts, or from the image picker.
 * Meanwhile onCreate loads a banner ad and fills a grid of promoted apps from JSON named by a
 * Parse record, reusing a stored copy through SaveJson when the change tag allows.
 */
package com.telrania.rubout;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.rubout.Pojos.MoreAppPOJO;
import com.telrania.rubout.utils.MyApplication;
import com.telrania.rubout.utils.ResizeImage;
import com.telrania.rubout.utils.SaveJson;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimationListener only so that the slide animation on the "more apps" label can
 * schedule its own restart.
 */
public class PreviewActivity extends AppCompatActivity implements Animation.AnimationListener {
    /**
     * Kept in a field so that the Volley response callback can store the downloaded JSON under the
     * same tag that the Parse query returned.
     */
    String mJsonChangeTag;
    String urlJsonObj;
    MoreAppsAdapter rvMoreAppsAdapter;
    @BindView(R.id.btn_camera_preview)
    Button mBtnCamera;
    @BindView(R.id.btn_gallery_preview)
    Button mBtnGallery;
    @BindView(R.id.rootView_preview)
    RelativeLayout rlRootView;
    @BindView(R.id.banner_ad_container_preview)
    LinearLayout mLlAdContainer;
    @BindView(R.id.rv_moreapps_preview)
    RecyclerView rvMoreApps;
    @BindView(R.id.txt_moreapps_preview)
    TextView mTxtMoreApps;
    /**
     * Holds the last scaled bitmap in a static field, which keeps a reference after this activity
     * finishes right after passing it on.
     */
    public static Bitmap sBitmapResult;
    /**
     * Width in pixels read in onCreate; it is the target width passed to ResizeImage.getBitmap.
     */
    int mScreenWidth;
    @BindAnim(R.anim.slide_right)
    Animation mAnimSlideRight;
    @BindAnim(R.anim.scale)
    Animation mAnimScale;
    /**
     * Backing list of MoreAppsAdapter; jsonRequestMoreApps only appends to it and never clears it.
     */
    public ArrayList<MoreAppPOJO> mAlMoreApps;
    /**
     * True when the camera button was pressed last, false for the gallery;
     * onRequestPermissionsResult uses it to resume the right action.
     */
    boolean mCamMode = false;
    /**
     * Every one of these must be granted before either image source is opened.
     */
    String[] mPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    AdView mAdView;
    /**
     * Absolute path of the file the camera app is told to write into; set in createImageFile and
     * read in onActivityResult for request code 1.
     */
    String mCameraPath;

    /**
     * Creates an empty file in the app's external Pictures directory named JPEG_<yyyyMMdd_HHmmss>_
     * followed by random digits and .jpg, so two photos in the same second still get distinct
     * files; as a side effect it records the path in mCameraPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCameraPath = image.getAbsolutePath();
        return image;
    }

    SaveJson saveJson;
    ResizeImage resizeImage;

    /**
     * Does nothing if no camera app can handle the intent; if the file cannot be created the user
     * is told so.
     */
    private void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Unable to create the image file", Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null) {
                // The file is exposed through the FileProvider authority as a content URI so the
                // camera app can write into it; request code 1 is the value onActivityResult
                // checks before reading mCameraPath.
                Uri photoURI = FileProvider.getUriForFile(this, "com.telrania.rubout.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Walks the view tree depth first and sets the asset font on each TextView leaf, which
     * includes Buttons; a ViewGroup is not styled itself, only its children. The typeface is
     * loaded from assets again on every recursive call.
     */
    private void setFont(View v) {
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");
        try {
            if (v instanceof ViewGroup) {
                ViewGroup grp = (ViewGroup) v;
                for (int i = 0; i < grp.getChildCount(); i++) {
                    setFont(grp.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(typeface);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        // Permits network and disk work on the main thread; hasInternetAccess is called
        // synchronously further down in onCreate and makes an HTTP request on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        try {
            saveJson = new SaveJson();
            // The listener has to be attached before the animation starts so that onAnimationEnd
            // fires and schedules the next run.
            mAnimSlideRight.setAnimationListener(PreviewActivity.this);
            // Created before the adapter is attached, since getItemCount reads its size as soon as
            // the grid lays out.
            mAlMoreApps = new ArrayList();
            // The banner is built in code; its size and unit id are set here before
            // loadGmsBannerAd adds it to the container and requests an ad.
            mAdView = new AdView(this);
            resizeImage = new ResizeImage();
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getString(R.string.admob_banner_id));
            loadGmsBannerAd();
            // First run of the label animation; onAnimationEnd keeps it repeating.
            mTxtMoreApps.startAnimation(mAnimSlideRight);

            rvMoreAppsAdapter = new MoreAppsAdapter();
            // Four tiles per row.
            rvMoreApps.setLayoutManager(new GridLayoutManager(this, 4));
            rvMoreApps.setAdapter(rvMoreAppsAdapter);

            setFont(rlRootView);

            mBtnCamera.setAnimation(mAnimScale);
            mBtnGallery.setAnimation(mAnimScale);
            // Load the more-apps list (cached or from the server)
            loadMoreApps();
            // Runs after the more-apps query has been started in the background; the result only
            // decides whether a toast is shown.
            if (!hasInternetAccess()) {
                Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
            }
            mBtnCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCamMode = true;
                    if (!hasPermissions(PreviewActivity.this, mPermissions)) {
                        ActivityCompat.requestPermissions(PreviewActivity.this, mPermissions, 1);
                    } else {
                        dispatchTakePictureIntent();
                    }
                }
            });

            mBtnGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCamMode = false;
                    if (!hasPermissions(PreviewActivity.this, mPermissions)) {
                        ActivityCompat.requestPermissions(PreviewActivity.this, mPermissions, 1);
                    } else {
                        previewGallery();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts the bitmap into the device's MediaStore images under the title "Title" and returns
     * the string it gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Shows mAlMoreApps as icon-and-name tiles; it reads the activity's list directly, so any
     * change to that list must be followed by notifyDataSetChanged.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.ViewHolder> {


        @Override
        public int getItemCount() {
            return mAlMoreApps.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // getAdapterPosition is -1 while the row is waiting for an update; binding is skipped
            // in that case.
            if (holder.getAdapterPosition() >= 0) {
                // The icon URL is the prefix plus icon name built in jsonRequestMoreApps; Picasso
                // loads it asynchronously into the tile.
                Picasso.get().load(mAlMoreApps.get(holder.getAdapterPosition()).getAppiconImage()).into(holder.mItemAppIcon);
                holder.mItemAppName.setText(mAlMoreApps.get(holder.getAdapterPosition()).getAppName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, so a holder rebound to another row
                        // opens that row's link; a row being updated (-1) opens nothing.
                        if (holder.getAdapterPosition() < 0) return;
                        // appId already holds the full link (appUrl plus package) built in
                        // jsonRequestMoreApps, so it can be opened directly with ACTION_VIEW.
                        String url = mAlMoreApps.get(holder.getAdapterPosition()).getAppId();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                });
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.app_row_layout, parent, false);

            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView mItemAppIcon;
            private TextView mItemAppName;

            ViewHolder(View itemView) {
                super(itemView);
                mItemAppIcon = itemView.findViewById(R.id.appicon);
                mItemAppName = itemView.findViewById(R.id.apptext);
            }
        }
    }

    /**
     * Two sources can fill path: request code 1 with RESULT_OK means the camera wrote to
     * mCameraPath, and ImagePicker.shouldHandle recognises the picker's own result and yields its
     * first image. A cancelled camera leaves path null, so a toast is shown and the activity stays
     * open. Any failure while scaling or starting the crop screen finishes this activity with a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            String path = null;

            if (requestCode == 1 && resultCode == RESULT_OK) {
                path = mCameraPath;
            }
            if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                try {
                    List<Image> images = ImagePicker.getImages(data);
                    path = images.get(0).getPath();
                } catch (Exception e1) {
                    // No usable image came back from the picker: path stays null and the user is
                    // asked again below
                }
            }
            if (path == null) {
                Toast.makeText(this, "please select image again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Scaled to mScreenWidth, stored statically and passed to EdmodoCropActivity before it
            // starts; finishing afterwards removes this screen from the back stack.
            sBitmapResult = resizeImage.getBitmap(path, mScreenWidth);
            EdmodoCropActivity.bitmapInformation(sBitmapResult);
            Intent intent = new Intent(getApplicationContext(), EdmodoCropActivity.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            finish();
            Toast.makeText(PreviewActivity.this, "Please Select Image Again", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns true below API 23, where runtime permissions do not exist, and also when context or
     * permissions is null; otherwise it returns false at the first permission not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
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
     * Opens the picker in folder view for a single image, without its own camera tile; the result
     * reaches onActivityResult, where ImagePicker.shouldHandle recognises it.
     */
    public void previewGallery() {
        ImagePicker.create(PreviewActivity.this).showCamera(false).folderMode(true).single().start();
    }

    /**
     * Ignores the request code and grant array and checks all three permissions again; only if
     * every one is granted does it continue with the action chosen by mCamMode, so a denial ends
     * silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(PreviewActivity.this, mPermissions)) {
            if (mCamMode) {
                dispatchTakePictureIntent();
            } else {
                previewGallery();
            }
        }
    }

    /**
     * Blocks the calling thread for up to 1500 ms to connect and 1500 ms more for the answer.
     */
    public boolean hasInternetAccess() {
        // First a local check for a connected active network, then a real request; it returns true
        // only for a 204 response with content length 0, and any other status, a body, an
        // IOException or a timeout gives false.
        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://clients3.google.com/generate_204").openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                boolean online = (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && urlc.getContentLength() == 0);
                urlc.disconnect();
                return online;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when an active network exists and reports itself connected; this says nothing
     * about whether the Internet is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Fetches in the background the first AppXML row whose refCode is 535, reading only its JSON
     * file and change tag. If SaveJson accepts the tag, the copy stored under "moreapps" is
     * parsed; otherwise the file is downloaded through the shared Volley queue, stored with the
     * new tag and then parsed. Query, network and parse errors are dropped, leaving the grid
     * empty.
     */
    public void loadMoreApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 535);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // String.valueOf turns a missing tag into the text "null" instead of
                            // throwing.
                            mJsonChangeTag = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag preview moreapps " + mJsonChangeTag);
                            if (saveJson.checkJsonChangeTag("moreapps", mJsonChangeTag, PreviewActivity.this)) {
                                System.out.println("Jsonnn preview moreapps from memory");
                                JSONObject myObj = saveJson.getJsonFromInternalStorage("moreapps", PreviewActivity.this);
                                jsonRequestMoreApps(myObj);
                            } else {
                                System.out.println("Jsonnn preview moreapps from server");
                                ParseFile fileObject = (ParseFile) object.get("jsonFile");
                                urlJsonObj = fileObject.getUrl();
                                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlJsonObj, (JSONObject) null,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // Stored with the current tag before parsing, so
                                                // that a later run can take the cached branch above.
                                                saveJson.saveJsonToInternalStorage("moreapps", mJsonChangeTag, response, PreviewActivity.this);
                                                jsonRequestMoreApps(response);
                                            }
                                        }, new Response.ErrorListener() {

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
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

    /**
     * Expects keys iconUrl and appUrl and a promoAds array whose entries have name, icon and
     * appId. Each entry becomes a tile whose icon is the rewritten iconUrl plus icon and whose
     * link is appUrl plus appId, e.g. appUrl "P" and appId "com.a.b" give "Pcom.a.b". A missing
     * key throws JSONException and stops the loop; entries already added stay in the list, but the
     * adapter is not notified.
     */
    public void jsonRequestMoreApps(JSONObject response) {
        try {
            String iconBaseUrl;
            String appUrl;
            String icon_url = response.getString("iconUrl");
            appUrl = response.getString("appUrl");
            iconBaseUrl = icon_url.replace("legacy-host.example", "icon-host.example");
            JSONArray promoAppsArray = response.getJSONArray("promoAds");
            for (int k = 0; k < promoAppsArray.length(); k++) {
                MoreAppPOJO poj = new MoreAppPOJO();
                JSONObject promAppObject = promoAppsArray.getJSONObject(k);
                String mPromoAppsName = promAppObject.getString("name");
                String mPromoAppsIcon = promAppObject.getString("icon");
                String mPromoAppsAppId = promAppObject.getString("appId");
                // Skips the entry for this app's own package so it is not promoted to itself.
                if (!mPromoAppsAppId.equals("com.telrania.rubout")) {
                    poj.setAppName(mPromoAppsName);
                    poj.setAppiconImage(iconBaseUrl + mPromoAppsIcon);
                    poj.setAppId(appUrl + mPromoAppsAppId);
                    mAlMoreApps.add(poj);
                }
            }
            rvMoreAppsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setAdSize and setAdUnitId; the view is added to the container first so the ad
     * shows there once it loads.
     */
    public void loadGmsBannerAd() {
        mLlAdContainer.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // Back always asks first; only Yes finishes the activity, and setCancelable(false) stops
        // the back key or an outside touch from closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("Do you really want to exit?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    /**
     * Restarts the label slide 5000 ms after each run ends, so it repeats indefinitely with a
     * five-second pause; the Handler is created on the UI thread where this callback runs and
     * posts back to it.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxtMoreApps.startAnimation(mAnimSlideRight);
            }
        }, 5000);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarded to IronSource, paired with the call in onResume.
        IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter, an inner class that holds this activity, and releases the ad view
        // before the superclass finishes destruction.
        rvMoreApps.setAdapter(null);
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
