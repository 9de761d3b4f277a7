/*
 * Position and size of a view, passed between components as a Parcelable and also mappable to
 * JSON. writeToParcel and the Parcel constructor must list the fields in the same order; width and
 * height come last on both sides.
 */
package com.galnonex.galnonex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnonex.galnonex.utility.JsonInterface;

public class ViewBDInfo implements Parcelable, JsonInterface {



    /**
     * tx, ty, initPosition and NumsInLine are not included in the printed text.
     */
    @Override
    public String toString() {
        return "ImageBDInfo{" +
                "x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public float x;
    public float y;
    public float tx;
    public float ty;

    public float width;
    public float height;

    public int initPosition;//当前view 的下标
    public int NumsInLine;//第几个

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.tx);
        dest.writeFloat(this.ty);
        dest.writeInt(this.initPosition);
        dest.writeInt(this.NumsInLine);
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    public ViewBDInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: four floats, two ints, then two floats. Any
     * reordering shifts every later value.
     */
    protected ViewBDInfo(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.tx = in.readFloat();
        this.ty = in.readFloat();
        this.initPosition = in.readInt();
        this.NumsInLine = in.readInt();
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds instances from a Parcel.
     */
    public static final Parcelable.Creator<ViewBDInfo> CREATOR = new Parcelable.Creator<ViewBDInfo>() {
        @Override
        public ViewBDInfo createFromParcel(Parcel source) {
            return new ViewBDInfo(source);
        }

        @Override
        public ViewBDInfo[] newArray(int size) {
            return new ViewBDInfo[size];
        }
    };
}
