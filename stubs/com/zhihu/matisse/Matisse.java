/*
 * Stand-in for Matisse (com.zhihu.matisse, not served here): the entry point of the image picker
 * and the reader of its answer. The picking itself is the host's part (see SelectionCreator).
 * A picker answers with the chosen URIs as EXTRA_RESULT_SELECTION (and their file paths as
 * EXTRA_RESULT_SELECTION_PATH), or as a plain ACTION_GET_CONTENT answer: data / clip data.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /**
     * ArrayList&lt;Uri&gt; extra: the chosen items.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    /**
     * ArrayList&lt;String&gt; extra: the chosen items' file paths, in the same order.
     */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final WeakReference<Activity> mContext;

    /** where a picked content: item is copied, so that it has a file path */
    private static File sCacheDir;
    private static ContentResolver sResolver;

    private Matisse(Activity activity) {
        this.mContext = new WeakReference<>(activity);
        sCacheDir = activity.getCacheDir();
        sResolver = activity.getApplicationContext().getContentResolver();
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mContext.get();
    }

    /**
     * The chosen URIs; empty, never null, when there are none.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ArrayList<Uri> selection = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (selection != null) {
            uris.addAll(selection);
            return uris;
        }
        // 系统选择器：多选在 ClipData 里，单选在 data 里
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The chosen items' paths, one per URI of obtainResult. Without the path extra, a file: URI
     * gives its path; a content: item is copied to a file in the cache (null if it can't be read).
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        ArrayList<String> selection = data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        if (selection != null) {
            paths.addAll(selection);
            return paths;
        }
        for (Uri uri : obtainResult(data)) {
            paths.add("file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri));
        }
        return paths;
    }

    private static String copyToCache(Uri uri) {
        File file = new File(sCacheDir, "matisse_" + System.nanoTime());
        try (InputStream in = sResolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
