// Stand-in for FileProvider (androidx.core.content), written from this app's callers: it names a file under
// the roots of the provider's paths xml with a content:// uri, and opens the file behind such a uri.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {

    private String authority;

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = plain(file).getPath();
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String top = root.getValue().getPath() + "/";
            if (path.startsWith(top)) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(top.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException(file + " is under none of the paths that " + authority + " shares");
    }

    // name -> folder, from the <external-path> and <external-files-path> entries of the paths xml
    private static Map<String, File> roots(Context context, String authority) {
        PackageManager packages = context.getPackageManager();
        ProviderInfo info = packages.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        Map<String, File> roots = new LinkedHashMap<>();
        try (XmlResourceParser xml = info.loadXmlMetaData(packages, "android.support.FILE_PROVIDER_PATHS")) {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Only these two tags give roots here, while the library also reads files-path,
                // cache-path, external-cache-path and external-media-path.
                File base = event != XmlPullParser.START_TAG ? null
                        : "external-path".equals(xml.getName()) ? Environment.getExternalStorageDirectory()
                        : "external-files-path".equals(xml.getName()) ? context.getExternalFilesDir(null) : null;
                if (base != null) {
                    roots.put(xml.getAttributeValue(null, "name"), plain(new File(base, xml.getAttributeValue(null, "path"))));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("the paths xml of " + authority + " can't be read", e);
        }
        return roots;
    }

    private static File plain(File file) {
        return file.toPath().toAbsolutePath().normalize().toFile();
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // There is no check of exported or grantUriPermissions here, unlike the library, which
        // throws SecurityException.
        authority = info.authority;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getPathSegments().get(0);
        File root = roots(getContext(), authority).get(name);
        File file = plain(new File(root, uri.getPath().substring(name.length() + 2)));
        if (root == null || !file.getPath().startsWith(root.getPath() + "/")) {
            throw new FileNotFoundException(uri + " names no shared file");
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // This gives null, where the library gives the MIME type from the file's extension.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The library throws UnsupportedOperationException here instead of returning null.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This deletes nothing, where the library deletes the file and returns 1 if it did.
        return 0;
    }
}
