/*
 * Parcelable holder of a protocol URL and version number. Its fields are package-visible so that
 * ProtocolData, in the same package, reads them directly. writeToParcel writes url and then
 * version, and the Parcel constructor reads them in the same order, so changing one without the
 * other corrupts the values.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ProtocolInfo implements Parcelable {

    /**
     * Can be null, because the no-argument constructor leaves it unset.
     */
    String url;

    int version;

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public ProtocolInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.version);
    }

    protected ProtocolInfo(Parcel in) {
        this.url = in.readString();
        this.version = in.readInt();
    }

    public static final Creator<ProtocolInfo> CREATOR = new Creator<ProtocolInfo>() {
        @Override
        public ProtocolInfo createFromParcel(Parcel source) {
            return new ProtocolInfo(source);
        }

        @Override
        public ProtocolInfo[] newArray(int size) {
            return new ProtocolInfo[size];
        }
    };

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
