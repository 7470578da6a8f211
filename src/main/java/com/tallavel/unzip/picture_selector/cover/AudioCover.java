/*
 * Glide request model for an audio file's cover; two covers are equal exactly when their paths are
 * equal, which matches the path-based cache key.
 */
package com.tallavel.unzip.picture_selector.cover;

/**
 * What Glide loads to show an audio file's cover: the picture embedded in the file
 * (AudioCoverLoader reads it).
 */
public class AudioCover {

    final String path;

    public AudioCover(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioCover && path.equals(((AudioCover) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
