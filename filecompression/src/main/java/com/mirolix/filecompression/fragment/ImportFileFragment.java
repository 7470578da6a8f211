/*
 * Lets the user pick images and videos through the system content picker and forwards them to
 * DecomPictureActivity. The import button starts an ACTION_GET_CONTENT request. onActivityResult
 * turns each returned uri into a file path and a mime type, using getPath and getMimeType, and
 * wraps each pair in a LocalMedia. The next screen starts only when at least one uri could be
 * turned into a path.
 */
package com.mirolix.filecompression.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.mirolix.filecompression.DecomPictureActivity;
import com.mirolix.filecompression.R;
import com.mirolix.filecompression.ulity.GetFileUtils;

import java.util.ArrayList;

/**
 * The import tab: picks pictures and videos and hands them to DecomPictureActivity as
 * "selectList", a list of LocalMedia.
 */
public class ImportFileFragment extends Fragment {
    /**
     * Request code that onActivityResult checks, so results of other requests started from this
     * fragment are ignored.
     */
    private static final int REQUEST_MEDIA = 188;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_importfile, container, false);
        contentView.findViewById(R.id.import_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_MEDIA);
            }
        });
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<LocalMedia> selectList = new ArrayList<>();
        // A multiple pick arrives as ClipData, while a single pick may come only through getData,
        // so the count falls back to 1. With two picked files, the loop reads clip items 0 and 1.
        int count = data.getClipData() != null ? data.getClipData().getItemCount() : 1;
        for (int i = 0; i < count; i++) {
            Uri uri = data.getClipData() != null ? data.getClipData().getItemAt(i).getUri() : data.getData();
            String path = getPath(uri);
            // Uris that give no path are dropped without notice, so the list can be shorter than
            // the pick; if none resolve, nothing is started.
            if (path != null) {
                selectList.add(new LocalMedia(path, 0, getMimeType(uri, path)));
            }
        }
        if (selectList.size() > 0) {
            Intent intent = new Intent(getActivity(), DecomPictureActivity.class);
            intent.putParcelableArrayListExtra("selectList", selectList);
            startActivity(intent);
        }
    }

    /** The file path of a file:// uri, or the one the media store keeps for a content:// uri. */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column. If the provider lacks it or rejects the
            // query, the catch below is reached and null is returned.
            cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private String getMimeType(Uri uri, String path) {
        // The resolver's own type is used when it has one. Otherwise the type comes from the
        // lower-cased extension: "y.mp4" gives "mp4", which maps to "video/mp4", as ImportTest
        // checks. The result can still be null for an unknown extension.
        String type = getContext().getContentResolver().getType(uri);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(GetFileUtils.getExtensionName(path).toLowerCase());
        }
        return type;
    }
}
