/*
 * Gson model for the security section. It holds two boolean flags, read from is_rooted and
 * has_bootloader_unlocked, and three nested sections, hdcp, drm and mediacas. The implicit
 * constructor leaves the flags false and the sections null when their keys are missing. toString
 * builds a readable string by hand rather than JSON.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Security {

    @SerializedName("is_rooted")
    private boolean isRooted;

    @SerializedName("hdcp")
    private Hdcp hdcp;

    @SerializedName("drm")
    private Drm drm;

    @SerializedName("mediacas")
    private Mediacas mediacas;

    @SerializedName("has_bootloader_unlocked")
    private boolean hasBootloaderUnlocked;

    public void setIsRooted(boolean isRooted){
        this.isRooted = isRooted;
    }

    public boolean isIsRooted(){
        return isRooted;
    }

    public void setHdcp(Hdcp hdcp){
        this.hdcp = hdcp;
    }

    public Hdcp getHdcp(){
        return hdcp;
    }

    public void setDrm(Drm drm){
        this.drm = drm;
    }

    public Drm getDrm(){
        return drm;
    }

    public void setMediacas(Mediacas mediacas){
        this.mediacas = mediacas;
    }

    public Mediacas getMediacas(){
        return mediacas;
    }

    public void setHasBootloaderUnlocked(boolean hasBootloaderUnlocked){
        this.hasBootloaderUnlocked = hasBootloaderUnlocked;
    }

    public boolean isHasBootloaderUnlocked(){
        return hasBootloaderUnlocked;
    }

    @Override
    public String toString(){
        // Each nested section prints through its own toString inside quotes. A section missing
        // from the JSON prints as the text null, e.g. hdcp = 'null', and the flags print as 'true'
        // or 'false'.
        return
                "Security{" +
                        "is_rooted = '" + isRooted + '\'' +
                        ",hdcp = '" + hdcp + '\'' +
                        ",drm = '" + drm + '\'' +
                        ",mediacas = '" + mediacas + '\'' +
                        ",has_bootloader_unlocked = '" + hasBootloaderUnlocked + '\'' +
                        "}";
    }
}
