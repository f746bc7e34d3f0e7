/*
 * Nests four objects under the storage, memory, cpu and remote keys. Each is set through its own
 * setter, and any left unset stays null.
 */
package com.brimevia.services.newapiretrofit.models;

import com.google.gson.annotations.SerializedName;

public class Resources {

    @SerializedName("storage")
    private Storage storage;

    @SerializedName("memory")
    private Memory memory;

    @SerializedName("cpu")
    private Cpu cpu;

    @SerializedName("remote")
    private Remote remote;

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setMemory(Memory memory) {
        this.memory = memory;
    }

    public void setCpu(Cpu cpu) {
        this.cpu = cpu;
    }

    public void setRemote(Remote remote) {
        this.remote = remote;
    }
}
