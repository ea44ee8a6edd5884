/*
 * Plain data holder for one hotspot. Stored records fill the id, name, location, address,
 * coordinates and MAC, while MainActivity fills only the MAC, SSID and signal from a scan.
 * Parcelling writes all ten fields in one fixed order, and the Parcel constructor reads them back
 * in that same order.
 */
package priviren.ntc.hotspot.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hotspot. Parcelable, as lists of it travel in a Bundle and in the notification's Intent.
 * Coordinates are kept as the strings they are stored as.
 */
public class HotspotDTO implements Parcelable {

    /**
     * 0 when never set, as for hotspots built from a scan.
     */
    private int hotspotId;
    private String name;
    private String location;
    private String address;
    private String latitude;
    private String longitude;
    private String macAddress;
    /**
     * Scan signal level in dBm as text, for example "-60".
     */
    private String signal;
    private String ssid;
    private String minimumDistance;

    public HotspotDTO() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. A field added in one
     * place only shifts every later value into the wrong field.
     */
    protected HotspotDTO(Parcel in) {
        hotspotId = in.readInt();
        name = in.readString();
        location = in.readString();
        address = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        macAddress = in.readString();
        signal = in.readString();
        ssid = in.readString();
        minimumDistance = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One int, then nine strings. writeString accepts null, so unset fields come back as null.
        dest.writeInt(hotspotId);
        dest.writeString(name);
        dest.writeString(location);
        dest.writeString(address);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(macAddress);
        dest.writeString(signal);
        dest.writeString(ssid);
        dest.writeString(minimumDistance);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, as
     * getParcelableArrayListExtra in MainActivity does.
     */
    public static final Creator<HotspotDTO> CREATOR = new Creator<HotspotDTO>() {
        @Override
        public HotspotDTO createFromParcel(Parcel in) {
            return new HotspotDTO(in);
        }

        @Override
        public HotspotDTO[] newArray(int size) {
            // Used when a typed array of this class is unparcelled.
            return new HotspotDTO[size];
        }
    };

    public int getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(int hotspotId) {
        this.hotspotId = hotspotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMinimumDistance() {
        return minimumDistance;
    }

    public void setMinimumDistance(String minimumDistance) {
        this.minimumDistance = minimumDistance;
    }
}
