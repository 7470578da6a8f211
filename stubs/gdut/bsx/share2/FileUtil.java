/*
 * Stand-in for the Share2 library's FileUtil (gdut.bsx.share2, not served): the content URI of a
 * file, through the app's FileProvider (authority <package>.provider).
 */
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
