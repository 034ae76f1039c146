/*
 * Holds one site's id, name, URL, hash key and type code, and carries it between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in the
 * same order (long, three strings, int), so changing one without the other would corrupt every
 * object rebuilt from a parcel. equals and hashCode both cover all five fields, treating null
 * strings as equal to null.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteBean implements Parcelable {
    /**
     * Rebuilds a SiteBean by reading the fields back in the order writeToParcel wrote them: id,
     * name, URL, hash key, type.
     */
    public static final Creator<SiteBean> CREATOR = new Creator<SiteBean>() {
        @Override
        public SiteBean createFromParcel(Parcel source) {
            SiteBean site = new SiteBean();
            site.setSite_id(source.readLong());
            site.setSite_name(source.readString());
            site.setSite_url(source.readString());
            site.setHash_key(source.readString());
            site.setSite_type(source.readInt());
            return site;
        }

        @Override
        public SiteBean[] newArray(int size) {
            return new SiteBean[size];
        }
    };
    /**
     * These are the codes kept in site_type; setSite_type and the parcel carry the raw int without
     * checking it against them.
     */
    public static final int SITE_TYPE_MOEBOORU = 0;
    public static final int SITE_TYPE_DANBOORU1 = 1;
    public static final int SITE_TYPE_DANBOORU2 = 2;
    public static final int SITE_TYPE_GELBOORU = 3;
    private long site_id;
    private String site_name;
    private String site_url;
    private String hash_key;
    private int site_type;

    public long getSite_id() {
        return site_id;
    }

    public void setSite_id(long site_id) {
        this.site_id = site_id;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getHash_key() {
        return hash_key;
    }

    public void setHash_key(String hash_key) {
        this.hash_key = hash_key;
    }

    public int getSite_type() {
        return site_type;
    }

    public void setSite_type(int site_type) {
        this.site_type = site_type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SiteBean)) return false;

        SiteBean siteBean = (SiteBean) o;

        if (site_id != siteBean.site_id) return false;
        if (site_type != siteBean.site_type) return false;
        // Two strings match when both are null or when equals holds; name and URL below follow the
        // same rule.
        if (hash_key != null ? !hash_key.equals(siteBean.hash_key) : siteBean.hash_key != null)
            return false;
        if (site_name != null ? !site_name.equals(siteBean.site_name) : siteBean.site_name != null)
            return false;
        if (site_url != null ? !site_url.equals(siteBean.site_url) : siteBean.site_url != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves (id 1 gives 1), then
        // mixes in each field with multiplier 31, using the same fields as equals.
        int result = (int) (site_id ^ (site_id >>> 32));
        result = 31 * result + (site_name != null ? site_name.hashCode() : 0);
        result = 31 * result + (site_url != null ? site_url.hashCode() : 0);
        result = 31 * result + (hash_key != null ? hash_key.hashCode() : 0);
        result = 31 * result + site_type;
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR.
        dest.writeLong(site_id);
        dest.writeString(site_name);
        dest.writeString(site_url);
        dest.writeString(hash_key);
        dest.writeInt(site_type);
    }
}
