/*
 * Pairs a type number with a path. The pair can pass between Android components as a Parcelable or
 * be written out through Java serialization.
 */
package cn.britenor.wbw.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A picture to upload: type 2 is a local file path, other types a URL. */
public class Photo implements Parcelable, Serializable {
    private int type;
    private String path;

    public Photo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the type and then the path. createFromParcel reads them back in this same order,
        // so the two must change together.
        dest.writeInt(type);
        dest.writeString(path);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            // Reads an int first and then a string, matching the order used by writeToParcel.
            return new Photo(source.readInt(), source.readString());
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
