package com.tallavel.unzip.select_image;

import java.io.Serializable;

/**
 * A picture picked in ImageGridActivity; the result list is handed back as a Serializable extra.
 */
public class ImageItem implements Serializable {

    /** Absolute path of the picture file. */
    public String path;
}
