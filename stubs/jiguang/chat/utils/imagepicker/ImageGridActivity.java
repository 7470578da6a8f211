/*
 * Stand-in for the picture picker of the JMessage chat demo (jiguang.chat.utils.imagepicker, code
 * from another app, on no registry): the app's own select_image.ImageGridActivity, answering with
 * this package's ImageItem.
 */
package jiguang.chat.utils.imagepicker;

import jiguang.chat.utils.imagepicker.bean.ImageItem;

public class ImageGridActivity extends com.tallavel.unzip.select_image.ImageGridActivity {

    @Override
    protected com.tallavel.unzip.select_image.ImageItem newImageItem() {
        return new ImageItem();
    }
}
