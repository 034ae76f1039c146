/*
 * Wraps the site list so it can be parcelled as one object. writeToParcel writes sites as a typed
 * list, and CREATOR rebuilds it through SiteBean.CREATOR.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of sites, as in assets/sites.json: {"sites": [ ... ]}.
 */
public class SiteListBean implements Parcelable {
    public static final Creator<SiteListBean> CREATOR = new Creator<SiteListBean>() {
        @Override
        public SiteListBean createFromParcel(Parcel in) {
            SiteListBean siteList = new SiteListBean();
            siteList.sites = in.createTypedArrayList(SiteBean.CREATOR);
            return siteList;
        }

        @Override
        public SiteListBean[] newArray(int size) {
            return new SiteListBean[size];
        }
    };

    /**
     * Null on a new instance until setSites or CREATOR fills it.
     */
    private ArrayList<SiteBean> sites;

    public ArrayList<SiteBean> getSites() {
        return sites;
    }

    public void setSites(ArrayList<SiteBean> sites) {
        this.sites = sites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(sites);
    }
}
