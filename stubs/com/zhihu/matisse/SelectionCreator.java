/*
 * Stand-in for Matisse (com.zhihu.matisse, not served here): the builder behind
 * Matisse.from(activity).choose(types). forResult hands the choice to the host's own picker
 * (ACTION_GET_CONTENT for the chosen types); the picker answers with the chosen content URIs.
 * countable, capture, captureStrategy and imageEngine are kept as set, for a picker that shows
 * a grid and a camera tile; the host's picker has its own.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private boolean mCountable = false;
    private int mMaxSelectable = 1;
    private boolean mCapture = false;
    private CaptureStrategy mCaptureStrategy;
    private ImageEngine mImageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        if (mimeTypes == null || mimeTypes.isEmpty()) {
            throw new IllegalArgumentException("mimeTypes must not be empty");
        }
        this.mMatisse = matisse;
        this.mMimeTypes = mimeTypes;
    }

    // 选中的图片是否显示序号
    public SelectionCreator countable(boolean countable) {
        this.mCountable = countable;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        this.mMaxSelectable = maxSelectable;
        return this;
    }

    // 是否提供拍照
    public SelectionCreator capture(boolean enable) {
        this.mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.mCaptureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.mImageEngine = imageEngine;
        return this;
    }

    /**
     * Starts the picker; its answer comes to the activity's onActivityResult with requestCode,
     * to be read with Matisse.obtainResult / obtainPathResult.
     */
    public void forResult(int requestCode) {
        if (mCapture && mCaptureStrategy == null) {
            throw new IllegalStateException("capture(true) needs a captureStrategy");
        }
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(buildIntent(), requestCode);
    }

    private Intent buildIntent() {
        List<String> types = new ArrayList<>();
        boolean allImages = true;
        for (MimeType type : mMimeTypes) {
            types.add(type.toString());
            allImages &= type.toString().startsWith("image/");
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            // 大类 + 具体类型列表
            intent.setType(allImages ? "image/*" : "*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);
        return intent;
    }
}
