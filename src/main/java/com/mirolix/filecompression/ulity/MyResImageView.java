/*
 * Image view that picks its icon from a file type string, accepting either a bare extension such
 * as zip or a MIME type such as image/png. The String overload resolves the type to a mipmap and
 * passes that int to ImageView's own setImageResource, which is a different overload, so there is
 * no recursion. Null or empty falls back to the folder icon and any unmatched string to the
 * unknown icon; each match is also logged under the tag file.
 */
package com.mirolix.filecompression.ulity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.mirolix.filecompression.R;

public class MyResImageView extends AppCompatImageView {

    private static final String TAG = "file";

    public MyResImageView(Context context) {
        super(context);
    }
    public MyResImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyResImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(String type) {
        // Matching is exact and case-sensitive, so ZIP or Zip falls to the default unknown icon,
        // and an empty string is treated like null.
        if(type != null && !type.equals("")){
            switch (type){
                // Archive and compression formats each have their own icon, including the
                // tar-combined forms tbz, tbz2 and txz.
                case "bz2":
                    Log.i(TAG,"bz2");
                    setImageResource(R.mipmap.compress_bz2);
                    break;
                case "bzip2":
                    Log.i(TAG,"bzip2");
                    setImageResource(R.mipmap.compress_bzip2);
                    break;
                case "gz":
                    Log.i(TAG,"gz");
                    setImageResource(R.mipmap.compress_gz);
                    break;
                case "gzip":
                    Log.i(TAG,"gzip");
                    setImageResource(R.mipmap.compress_gzip);
                    break;
                case "rar":
                    Log.i(TAG,"rar");
                    setImageResource(R.mipmap.compress_rar);
                    break;
                case "tar":
                    Log.i(TAG,"tar");
                    setImageResource(R.mipmap.compress_tar);
                    break;
                case "tbz":
                    Log.i(TAG,"tbz");
                    setImageResource(R.mipmap.compress_tbz);
                    break;
                case "tbz2":
                    Log.i(TAG,"tbz2");
                    setImageResource(R.mipmap.compress_tbz2);
                    break;
                case "txz":
                    Log.i(TAG,"txz");
                    setImageResource(R.mipmap.compress_txz);
                    break;
                case "xz":
                    Log.i(TAG,"xz");
                    setImageResource(R.mipmap.compress_xz);
                    break;
                case "zip":
                    Log.i(TAG,"zip");
                    setImageResource(R.mipmap.compress_zip);
                    break;
                case "7z":
                    Log.i(TAG,"7z");
                    setImageResource(R.mipmap.compress_7z);
                    break;
                // FileDB marks every stored record as folder, so saved records land here.
                case "folder":
                    Log.i(TAG,"folder");
                    setImageResource(R.mipmap.compress_folder);
                    break;
                // Document formats map one-to-one onto their own icons; only these exact
                // extensions are covered, so docx or xlsx go to the default.
                case "doc":
                    Log.i(TAG,"doc");
                    setImageResource(R.mipmap.doc);
                    break;
                case "htm":
                    Log.i(TAG,"htm");
                    setImageResource(R.mipmap.htm);
                    break;
                case "pdf":
                    Log.i(TAG,"pdf");
                    setImageResource(R.mipmap.pdf);
                    break;
                case "ppt":
                    Log.i(TAG,"ppt");
                    setImageResource(R.mipmap.ppt);
                    break;
                case "txt":
                    Log.i(TAG,"txt");
                    setImageResource(R.mipmap.txt);
                    break;
                case "xls":
                    Log.i(TAG,"xls");
                    setImageResource(R.mipmap.xls);
                    break;
                // Audio and video share the mp4 icon except mp3, which has its own; wav, mov and
                // avi all end up showing the mp4 icon.
                case "mp3":
                    Log.i(TAG,"mp3");
                    setImageResource(R.mipmap.mp3);
                    break;
                case "mp4":
                    Log.i(TAG,"mp3");
                    setImageResource(R.mipmap.mp4);
                    break;
                case "wav":
                    Log.i(TAG,"wav");
                    setImageResource(R.mipmap.mp4);
                    break;
                case "mov":
                    Log.i(TAG,"mov");
                    setImageResource(R.mipmap.mp4);
                case "avi":
                    Log.i(TAG,"avi");
                    setImageResource(R.mipmap.mp4);
                    break;
                // jpg, jpeg and png share the generic picture icon, while gif keeps its own.
                case "jpg":
                    Log.i(TAG,"jpg");
                    setImageResource(R.mipmap.pic);
                    break;
                case "jpeg":
                    Log.i(TAG,"jpeg");
                    setImageResource(R.mipmap.pic);
                    break;
                case "png":
                    Log.i(TAG,"png");
                    setImageResource(R.mipmap.pic);
                    break;
                case "gif":
                    Log.i(TAG,"gif");
                    setImageResource(R.mipmap.gif);
                    break;
                // MIME forms repeat the extension mapping, so image/png and png give the same
                // icon; other MIME strings such as image/webp hit the default.
                case "image/png":
                    Log.i(TAG,"png");
                    setImageResource(R.mipmap.pic);
                    break;
                case "image/jpg":
                    Log.i(TAG,"jpg");
                    setImageResource(R.mipmap.pic);
                    break;
                case "image/jpeg":
                    Log.i(TAG,"jpeg");
                    setImageResource(R.mipmap.pic);
                    break;
                case "image/gif":
                    Log.i(TAG,"gif");
                    setImageResource(R.mipmap.gif);
                    break;
                // Every video MIME type listed here uses the mp4 icon.
                case "video/avi":
                    Log.i(TAG,"avi");
                    setImageResource(R.mipmap.mp4);
                    break;
                case "video/mp4":
                    Log.i(TAG,"mp4");
                    setImageResource(R.mipmap.mp4);
                    break;
                case "video/wav":
                    Log.i(TAG,"wav");
                    setImageResource(R.mipmap.mp4);
                    break;
                case "video/mov":
                    Log.i(TAG,"mov");
                    setImageResource(R.mipmap.mp4);
                    break;
                // Unlisted types, including extensions given with a leading dot such as .zip, get
                // the unknown icon.
                default:
                    Log.i(TAG,"defult");
                    setImageResource(R.mipmap.unknown);
                    break;
            }
        }else{
            // A null or empty type is read as a folder rather than as an unknown file.
            setImageResource(R.mipmap.compress_folder);
        }


    }
}
