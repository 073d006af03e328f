// Stand-in for ImagePicker (com.esafirm.imagepicker): opens the system's gallery picker for a result and reads the picked image's path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    private static final int RC_IMAGE_PICKER = 553;

    // The application, whose ContentResolver getImages() asks for a content:// image's path.
    private static Context sContext;

    private final Activity activity;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    /** The system's picker has no camera button of its own to show or hide. */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    /** The system's picker chooses its own folder view. */
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    /** The system's picker hands back a single image. */
    public ImagePicker single() {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked image: a file:// uri's path, or a content:// uri's MediaStore DATA column. */
    public static List<Image> getImages(Intent data) {
        List<Image> images = new ArrayList<>();
        Uri uri = data.getData();
        String path = null;
        if (uri != null && "file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = sContext.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (path != null) {
            images.add(new Image(0, new File(path).getName(), path));
        }
        return images;
    }
}
