/*
 * Stand-in for the picture picker of the JMessage chat demo (jiguang.chat.utils.imagepicker, code
 * from another app, on no registry): a picked picture, with its public path.
 */
package jiguang.chat.utils.imagepicker.bean;

public class ImageItem extends com.tallavel.unzip.select_image.ImageItem {
}
