/*
 * Gson model for a VPN section of seventeen values, bound to snake_case JSON keys by
 * @SerializedName. Most values are single Strings, even those with plural names such as addresses
 * or routes; type and status are ints and is_available is a boolean. Gson uses the implicit
 * no-argument constructor, so a key absent from the JSON leaves a String null, an int 0 and the
 * boolean false. toString lists every field by hand in declaration order.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Vpn {

    /**
     * Held as one String. Gson accepts a JSON string here, and also a number or boolean turned
     * into text, but an array or object in this position makes the parse fail. The same holds for
     * every String field below.
     */
    @SerializedName("underlying_networks")
    private String underlyingNetworks;

    @SerializedName("addresses")
    private String addresses;

    @SerializedName("sessions")
    private String sessions;

    @SerializedName("bypasses")
    private String bypasses;

    @SerializedName("configured_intents")
    private String configuredIntents;

    /**
     * Kept as a raw int with no meaning attached in this class; a missing key reads as 0, which
     * cannot be told apart from an explicit 0.
     */
    @SerializedName("type")
    private int type;

    @SerializedName("families")
    private String families;

    @SerializedName("is_available")
    private boolean isAvailable;

    @SerializedName("dns_servers")
    private String dnsServers;

    @SerializedName("meters")
    private String meters;

    @SerializedName("routes")
    private String routes;

    @SerializedName("blockings")
    private String blockings;

    @SerializedName("mtus")
    private String mtus;

    @SerializedName("search_domains")
    private String searchDomains;

    @SerializedName("disallowed_apps")
    private String disallowedApps;

    /**
     * Like type, a plain int that defaults to 0 when the key is absent.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("http_proxies")
    private String httpProxies;

    /**
     * Setters store values without any check, so an empty or null String is kept exactly as given.
     */
    public void setUnderlyingNetworks(String underlyingNetworks) {
        this.underlyingNetworks = underlyingNetworks;
    }

    public String getUnderlyingNetworks() {
        return underlyingNetworks;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public String getAddresses() {
        return addresses;
    }

    public void setSessions(String sessions) {
        this.sessions = sessions;
    }

    public String getSessions() {
        return sessions;
    }

    public void setBypasses(String bypasses) {
        this.bypasses = bypasses;
    }

    public String getBypasses() {
        return bypasses;
    }

    public void setConfiguredIntents(String configuredIntents) {
        this.configuredIntents = configuredIntents;
    }

    public String getConfiguredIntents() {
        return configuredIntents;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setFamilies(String families) {
        this.families = families;
    }

    public String getFamilies() {
        return families;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * The getter is named isIsAvailable because the field name already begins with is.
     */
    public boolean isIsAvailable() {
        return isAvailable;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    public String getDnsServers() {
        return dnsServers;
    }

    public void setMeters(String meters) {
        this.meters = meters;
    }

    public String getMeters() {
        return meters;
    }

    public void setRoutes(String routes) {
        this.routes = routes;
    }

    public String getRoutes() {
        return routes;
    }

    public void setBlockings(String blockings) {
        this.blockings = blockings;
    }

    public String getBlockings() {
        return blockings;
    }

    public void setMtus(String mtus) {
        this.mtus = mtus;
    }

    public String getMtus() {
        return mtus;
    }

    public void setSearchDomains(String searchDomains) {
        this.searchDomains = searchDomains;
    }

    public String getSearchDomains() {
        return searchDomains;
    }

    public void setDisallowedApps(String disallowedApps) {
        this.disallowedApps = disallowedApps;
    }

    public String getDisallowedApps() {
        return disallowedApps;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setHttpProxies(String httpProxies) {
        this.httpProxies = httpProxies;
    }

    public String getHttpProxies() {
        return httpProxies;
    }

    @Override
    public String toString() {
        // Each value is quoted and labelled with its JSON key, so a null String prints as
        // addresses = 'null' and a type of 2 prints as type = '2'. Any new field has to be added
        // here by hand.
        return
                "Vpn{" +
                        "underlying_networks = '" + underlyingNetworks + '\'' +
                        ",addresses = '" + addresses + '\'' +
                        ",sessions = '" + sessions + '\'' +
                        ",bypasses = '" + bypasses + '\'' +
                        ",configured_intents = '" + configuredIntents + '\'' +
                        ",type = '" + type + '\'' +
                        ",families = '" + families + '\'' +
                        ",is_available = '" + isAvailable + '\'' +
                        ",dns_servers = '" + dnsServers + '\'' +
                        ",meters = '" + meters + '\'' +
                        ",routes = '" + routes + '\'' +
                        ",blockings = '" + blockings + '\'' +
                        ",mtus = '" + mtus + '\'' +
                        ",search_domains = '" + searchDomains + '\'' +
                        ",disallowed_apps = '" + disallowedApps + '\'' +
                        ",status = '" + status + '\'' +
                        ",http_proxies = '" + httpProxies + '\'' +
                        "}";
    }
}
