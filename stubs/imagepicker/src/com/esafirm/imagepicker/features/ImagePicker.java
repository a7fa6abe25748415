// Stands in for com.esafirm.imagepicker (android-image-picker), an outside library which no registry serves.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image through the system's document picker (ACTION_GET_CONTENT, image/*). The result
 * comes back to the caller's onActivityResult with {@link #RC_IMAGE_PICKER}; the picked content
 * is copied into the app's cache dir so that the returned Image has a real file path.
 */
public abstract class ImagePicker {
    public static final int RC_IMAGE_PICKER = 553;

    /** Application context, kept so that the static getFirstImageOrNull can reach a ContentResolver. */
    private static Context appContext;

    private boolean multiple = true;
    private String title;
    private int theme;

    public static ImagePicker create(final Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker() {
            @Override
            void startForResult(Intent intent) {
                activity.startActivityForResult(intent, RC_IMAGE_PICKER);
            }
        };
    }

    public static ImagePicker create(final Fragment fragment) {
        appContext = fragment.requireContext().getApplicationContext();
        return new ImagePicker() {
            @Override
            void startForResult(Intent intent) {
                fragment.startActivityForResult(intent, RC_IMAGE_PICKER);
            }
        };
    }

    abstract void startForResult(Intent intent);

    /** Only one image may be picked. */
    public ImagePicker single() {
        multiple = false;
        return this;
    }

    /** Title shown on the chooser that lists the picker apps. */
    public ImagePicker toolbarImageTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Kept for the library's API: the system picker draws with its own theme, so the style id is
     * only recorded.
     */
    public ImagePicker theme(int theme) {
        this.theme = theme;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        startForResult(title != null ? Intent.createChooser(intent, title) : intent);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK
                && data != null && firstUri(data) != null;
    }

    /** The first picked image, copied to a cache file, or null when nothing usable was picked. */
    public static Image getFirstImageOrNull(Intent data) {
        Uri uri = data == null ? null : firstUri(data);
        if (uri == null) {
            return null;
        }
        long id = trailingNumber(uri.getLastPathSegment());
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return new Image(id, file.getName(), file.getPath());
        }
        Context context = context();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = displayName(resolver, uri);
        File dir = new File(context.getCacheDir(), "imagepicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
        return new Image(id, name, file.getAbsolutePath());
    }

    private static Uri firstUri(Intent data) {
        if (data.getData() != null) {
            return data.getData();
        }
        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
            return data.getClipData().getItemAt(0).getUri();
        }
        return null;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // Some providers refuse the query; fall back to a made-up name.
        }
        return "image.jpg";
    }

    /** The number that ends a Uri's last segment (a MediaStore id such as "image:42"), else 0. */
    private static long trailingNumber(String segment) {
        if (segment == null) {
            return 0;
        }
        int i = segment.length();
        while (i > 0 && Character.isDigit(segment.charAt(i - 1))) {
            i--;
        }
        String digits = segment.substring(i);
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The context saved by create(), or the current Application when the process was restarted. */
    private static Context context() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // No application to reach.
            }
        }
        return appContext;
    }
}
