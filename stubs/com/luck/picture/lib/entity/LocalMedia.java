/*
 * Stand-in for the PictureSelector 2.x library (com.luck.picture.lib, not served by any registry):
 * only the members the app calls. A picked media file, handed between screens as a Parcelable.
 */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {

    private String path;
    private String pictureType;
    private long duration;
    private boolean checked;
    /** Where the row showing this item sits in its list. */
    public int position;

    /**
     * @param pictureType the MIME type, e.g. "image/jpeg" or "audio/mpeg"
     * @param duration    length in milliseconds (0 for pictures)
     */
    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        pictureType = in.readString();
        duration = in.readLong();
        checked = in.readByte() != 0;
        position = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** This stand-in makes no compressed copies, so there is never one to use. */
    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        // Always null in this stub; PictureSelector returns the path its compressor stored.
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(pictureType);
        dest.writeLong(duration);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
