/*
 * Parcelable pairing of a state flag with a ProtocolInfo, in which state 1 marks the protocol as
 * active and getUrl and getVersion read through to the nested info. writeToParcel writes the state
 * int and then the nested info, and the Parcel constructor reads them back in that same order.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.gdpr;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ProtocolData implements Parcelable {

    private int state;

    private ProtocolInfo info;

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Throws NullPointerException while info is unset, as after the no-argument constructor or
     * when unparcelling data that held a null info.
     */
    public String getUrl() {
        return info.url;
    }

    public int getVersion() {

        return info.version;
    }

    public boolean isActive() {
        return state == 1;
    }

    public ProtocolData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeParcelable(this.info, flags);
    }

    protected ProtocolData(Parcel in) {
        this.state = in.readInt();
        this.info = in.readParcelable(ProtocolInfo.class.getClassLoader());
    }

    public static final Creator<ProtocolData> CREATOR = new Creator<ProtocolData>() {
        @Override
        public ProtocolData createFromParcel(Parcel source) {
            return new ProtocolData(source);
        }

        @Override
        public ProtocolData[] newArray(int size) {
            return new ProtocolData[size];
        }
    };

    public ProtocolInfo getInfo() {
        return info;
    }

    public void setInfo(ProtocolInfo info) {
        this.info = info;
    }
}
