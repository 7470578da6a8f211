/*
 * Classifies files by extension, measures and labels them for the lists, deletes and renames them,
 * orders them, and opens them in other apps through FileProvider content URIs. getFileType reads
 * the extension through getExtensionName and checks it against the fixed lists. The open methods
 * all end in openWithType, which builds the URI, sets the MIME type, grants read access and starts
 * the viewer.
 */
package com.tallavel.unzip.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.tallavel.unzip.model.DocumentModel;

import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the file lists: kind, size, date, names, delete/rename, sort orders and the
 * intents that open a file in another app.
 */
public class FileUtils {

    /** Authority of the app's FileProvider, through which other apps read the files. */
    public static final String PROVIDER_AUTHORITY = "com.tallavel.unzip.provider";

    /**
     * All entries are lowercase because getFileType lowercases the extension before the lookup;
     * only the last extension counts, so "a.tar.gz" is matched by "gz".
     */
    private static final List<String> ZIP = Arrays.asList("zip", "zipx", "rar", "7z", "tar", "gz", "gzip",
            "tgz", "bz2", "bzip2", "tbz", "tbz2", "xz", "txz", "wim", "swm", "jar");
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv",
            "rmvb", "rm", "mpg", "mpeg", "m4v", "webm", "ts");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr",
            "wma", "ape", "mid");
    private static final List<String> TXT = Arrays.asList("txt", "log", "ini", "json", "xml", "csv", "md");
    private static final List<String> DOC = Arrays.asList("doc", "docx", "pdf", "ppt", "pptx", "wps", "rtf");
    private static final List<String> XLS = Arrays.asList("xls", "xlsx", "et");

    /** Folders first, then by name, case-insensitively. */
    public static Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            // Folders always sort before files; within a kind, "b" comes before "C" because case
            // is ignored.
            if (f1.isDirectory() != f2.isDirectory()) {
                return f1.isDirectory() ? -1 : 1;
            }
            return f1.getName().compareToIgnoreCase(f2.getName());
        }
    };

    /**
     * Oldest first. The root lists write their records in this order and then show them reversed,
     * so the newest comes first there.
     */
    public static Comparator<File> comparatorWithDate = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            // Equal times fall back to the name, so files saved in the same millisecond still get
            // a fixed order.
            int byDate = Long.compare(f1.lastModified(), f2.lastModified());
            return byDate != 0 ? byDate : f1.getName().compareToIgnoreCase(f2.getName());
        }
    };

    /** Newest document first. */
    public static Comparator<DocumentModel> comparatorWithDocumentDate = new Comparator<DocumentModel>() {
        @Override
        public int compare(DocumentModel d1, DocumentModel d2) {
            // The arguments are swapped to put the larger time first.
            return Long.compare(d2.getDocumentDateModify(), d1.getDocumentDateModify());
        }
    };

    /** Deletes a file, or a folder with all it holds. True when nothing is left at the path. */
    public static boolean DeleteFolder(String path) {
        // A null or missing path returns false at once.
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        return deleteRecursive(file);
    }

    private static boolean deleteRecursive(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which is then deleted
        // directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; if any child stays, the folder's own delete fails and
                // false comes back.
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    public static boolean isFileExit(String path) {
        return path != null && new File(path).exists();
    }

    public static FileType getFileType(File file) {
        // Folders are checked first, so a folder named "x.zip" is still a directory.
        if (file.isDirectory()) {
            return FileType.directory;
        }
        // Locale.ROOT keeps the lowercasing the same in every device locale. "Photo.JPG" gives
        // "jpg" and so image, and a name without a dot gives "" and falls through to other.
        String ext = getExtensionName(file.getName()).toLowerCase(Locale.ROOT);
        // apk is tested on its own, before the lists.
        if ("apk".equals(ext)) {
            return FileType.apk;
        } else if (ZIP.contains(ext)) {
            return FileType.zip;
        } else if (IMAGE.contains(ext)) {
            return FileType.image;
        } else if (VIDEO.contains(ext)) {
            return FileType.video;
        } else if (MUSIC.contains(ext)) {
            return FileType.music;
        } else if (TXT.contains(ext)) {
            return FileType.txt;
        } else if (DOC.contains(ext)) {
            return FileType.doc;
        } else if (XLS.contains(ext)) {
            return FileType.xls;
        }
        return FileType.other;
    }

    /** The entries of a folder that its list shows (hidden ones left out); 0 for a file. */
    public static int getFileChildCount(File file) {
        // Null for a plain file or an unreadable folder, so both count 0.
        File[] children = file.listFiles();
        if (children == null) {
            return 0;
        }
        int count = 0;
        for (File child : children) {
            // Hidden here means the name starts with a dot.
            if (!child.isHidden()) {
                count++;
            }
        }
        return count;
    }

    public static String getFileLastChangeTime(String path) {
        // A missing file has lastModified 0, so the epoch is shown rather than an error.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(new File(path).lastModified()));
    }

    /** Size of a file, or of a folder with all it holds, as text: "0B", "12.5KB", "3.01MB"... */
    public static String getAutoFileOrFilesSize(String path) {
        long size = calculateFileSize(new File(path));
        // "#.00" always prints two decimals: 1536 bytes gives 1.5, shown as "1.50KB", and 3000000
        // bytes gives "2.86MB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    /** Bytes of a file, or of a folder with all it holds. */
    public static long calculateFileSize(File file) {
        // A null or missing file counts as 0; an empty folder also sums to 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // No listing means a plain file or an unreadable folder, so its own length is used.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += calculateFileSize(child);
        }
        return size;
    }

    public static long calculateFileSize(List<File> files) {
        long size = 0;
        // A null list gives 0.
        if (files != null) {
            for (File file : files) {
                size += calculateFileSize(file);
            }
        }
        return size;
    }

    /** "a.tar.gz" gives "a.tar"; a name without a dot comes back whole. */
    public static String getFileNameNoEx(String fileName) {
        if (fileName != null) {
            // lastIndexOf keeps the earlier dots; ".nomedia" has its dot at 0 and gives an empty
            // name.
            int dot = fileName.lastIndexOf('.');
            if (dot > -1) {
                return fileName.substring(0, dot);
            }
        }
        return fileName;
    }

    /** The text after the last dot, or "" when there is none. */
    public static String getExtensionName(String fileName) {
        if (fileName != null) {
            // A trailing dot, as in "a.", gives "".
            int dot = fileName.lastIndexOf('.');
            if (dot > -1) {
                return fileName.substring(dot + 1);
            }
        }
        return "";
    }

    /** The last segment of a path. */
    public static String getAllFileName(String path) {
        // java.io.File drops a trailing separator, so "/a/b/" gives "b".
        return new File(path).getName();
    }

    /**
     * The charset in which the text round-trips. The lists show names as
     * new String(s.getBytes(getEncoding(s)), "GBK"), so GBK comes first.
     */
    public static String getEncoding(String str) {
        String[] charsets = {"GBK", "UTF-8"};
        for (String name : charsets) {
            // A character GBK can't encode is replaced, so the round trip fails and UTF-8 is tried
            // next; plain ASCII and common Chinese text pass with GBK.
            if (str.equals(new String(str.getBytes(Charset.forName(name)), Charset.forName(name)))) {
                return name;
            }
        }
        // Also UTF-8 when neither charset round-trips the text.
        return "UTF-8";
    }

    public static boolean renameFile(File from, File to) {
        // Short-circuit order: a missing source or an existing target is refused before renameTo,
        // so no file is overwritten; renameTo itself can still fail, for example across mount
        // points.
        return from.exists() && !to.exists() && from.renameTo(to);
    }

    public static void openAppIntent(Context context, File file) {
        // A fixed MIME type; the extension is not looked at.
        openWithType(context, file, "application/vnd.android.package-archive");
    }

    public static void openImageIntent(Context context, File file) {
        openWithType(context, file, "image/*");
    }

    public static void openTextIntent(Context context, File file) {
        openWithType(context, file, "text/plain");
    }

    public static void openMusicIntent(Context context, File file) {
        openWithType(context, file, "audio/*");
    }

    public static void openVideoIntent(Context context, File file) {
        openWithType(context, file, "video/*");
    }

    /** Opens a file by the MIME type of its extension, or lets the user pick any app. */
    public static void openFile(Context context, File file) {
        openWithType(context, file, mimeOf(file, "*/*"));
    }

    /** Opens an archive or other application file by its MIME type. */
    public static void openApplicationIntent(Context context, File file) {
        openWithType(context, file, mimeOf(file, "application/*"));
    }

    private static String mimeOf(File file, String fallback) {
        String ext = getExtensionName(file.getName()).toLowerCase(Locale.ROOT);
        // MimeTypeMap wants the extension lowercase and without the dot, as mimeOf passes it.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null ? mime : fallback;
    }

    private static void openWithType(Context context, File file, String mimeType) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured roots; only ActivityNotFoundException is caught below.
        Uri uri = FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Without this grant the receiving app can't read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, so NEW_TASK is
            // required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
