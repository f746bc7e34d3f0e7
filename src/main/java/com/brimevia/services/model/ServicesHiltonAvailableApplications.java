/*
 * Response model holding a list of applications, each with an id, package name, fingerprint and
 * sort order. getApplications sorts the stored array in place by ascending sort order on every
 * call and returns that same array, or a new empty array when nothing was received.
 * getApplicationsAsList wraps that result as a fixed-size list backed by it.
 */
package com.brimevia.services.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class ServicesHiltonAvailableApplications extends BaseResponse {

    @Expose
    @SerializedName("data")
    private Application[] apps;

    /**
     * Created lazily by getComparator on the first sort and reused after that.
     */
    private Comparator mComparator;

    private Comparator getComparator() {
        return mComparator != null ? mComparator : (mComparator = new Comparator());
    }

    public List<Application> getApplicationsAsList() {
        return Arrays.asList(getApplications());
    }

    public Application[] getApplications() {
        if (apps != null && apps.length > 0) {
            // Sort orders 3, 1, 2 come out as 1, 2, 3; equal sort orders keep their received order
            // because this object sort is stable.
            Arrays.sort(apps, getComparator());
            return apps;
        }
        return new Application[0];
    }

    public void setApps(Application[] apps) {
        this.apps = apps;
    }

    /**
     * This class's name hides java.util.Comparator within the outer class, so the interface is
     * named in full.
     */
    public static final class Comparator implements java.util.Comparator<Application> {
        @Override
        public int compare(Application lhs, Application rhs) {
            return lhs.getSort_order() - rhs.getSort_order();
        }
    }

    public static class Application {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("package_name")
        private String package_name;
        @Expose
        @SerializedName("fingerprint")
        private String fingerprint;
        @Expose
        @SerializedName("sort_order")
        private int sort_order;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getFingerprint() {
            return fingerprint;
        }

        public void setFingerprint(String fingerprint) {
            this.fingerprint = fingerprint;
        }

        public int getSort_order() {
            return sort_order;
        }

        public void setSort_order(int sort_order) {
            this.sort_order = sort_order;
        }
    }
}
