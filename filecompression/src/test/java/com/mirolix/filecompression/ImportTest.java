/*
 * Robolectric tests for importing media: picking it on the import tab, then compressing and
 * sharing it in DecomPictureActivity. Files are written under the shadow external storage through
 * the Ui helper. The first test starts from the main screen and feeds the picker result by hand.
 * The others start DecomPictureActivity directly through decom, with a prepared selectList.
 */
package com.mirolix.filecompression;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipFile;

/** The import tab picks media, and DecomPictureActivity zips and shares them. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    /**
     * Every test writes its files under this directory, read when the test instance is made.
     */
    private final File root = Environment.getExternalStorageDirectory();

    @Test
    public void pickedMediaGoToDecomPicture() throws Exception {
        // Storage is marked as mounted before any file is written or the main screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File x = Ui.write(new File(root, "DCIM/x.jpg"), "x");
        File y = Ui.write(new File(root, "DCIM/y.mp4"), "y");
        MainActivity main = Ui.startMain();
        View tabBar = main.findViewById(R.id.main_tabbar);
        // A tap at half the tab bar's width selects the import tab, so its fragment has a view
        // with the import button to click.
        Ui.tap(tabBar, tabBar.getWidth() * 0.5f, 10);
        main.importFileFragment.getView().findViewById(R.id.import_btn).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(x));
        clip.addItem(new ClipData.Item(Uri.fromFile(y)));
        picked.setClipData(clip);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DecomPictureActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<LocalMedia> list = next.getParcelableArrayListExtra("selectList");
        assertEquals(x.getPath(), list.get(0).getPath());
        // The second entry comes from y.mp4, so its type must resolve to video/mp4 through
        // getMimeType.
        assertEquals("video/mp4", list.get(1).getPictureType());
    }

    /**
     * Writes each named file under DCIM, with its name as the content, and starts
     * DecomPictureActivity with them as the selectList extra. Every entry is typed image/jpeg,
     * even the png.
     */
    private DecomPictureActivity decom(String... names) throws Exception {
        ArrayList<LocalMedia> list = new ArrayList<>();
        for (String name : names) {
            list.add(new LocalMedia(Ui.write(new File(root, "DCIM/" + name), name).getPath(), 0, "image/jpeg"));
        }
        return Robolectric.buildActivity(DecomPictureActivity.class,
                new Intent().putParcelableArrayListExtra("selectList", list)).setup().get();
    }

    @Test
    public void decomPictureZipsAndSharesThePictures() throws Exception {
        DecomPictureActivity decom = decom("x.jpg", "y.png");
        assertEquals(Arrays.asList("x.jpg", "y.png"), Ui.rows((RecyclerView) decom.findViewById(R.id.decom_recyclerView)));
        decom.findViewById(R.id.foot_compress).performClick();
        // Ui.answer fills in the name prompt, so the archive is expected as pics.zip in the public
        // Downloads directory.
        Ui.answer("pics");
        // Polls until the toast text matches, so the assertion does not depend on when compression
        // finishes.
        Ui.waitFor(() -> "压缩成功".equals(ShadowToast.getTextOfLatestToast()));
        try (ZipFile zip = new ZipFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "pics.zip"))) {
            assertEquals(2, zip.size());
        }
        decom.findViewById(R.id.foot_send).performClick();
        // The started activity is a chooser, and the share intent it wraps is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(decom).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Parcelable> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.tallavel.unzip.provider", ((Uri) uris.get(0)).getAuthority());
    }

    @Test
    public void aPictureGoneBeforeZippingIsReportedAsAFailure() throws Exception {
        DecomPictureActivity decom = decom("x.jpg");
        // The file is deleted after the activity is set up, so the list still shows it and the
        // failure must come from the compression step itself.
        new File(root, "DCIM/x.jpg").delete();
        decom.findViewById(R.id.foot_compress).performClick();
        Ui.answer("lost");
        Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("压缩失败", ShadowToast.getTextOfLatestToast());
    }
}
