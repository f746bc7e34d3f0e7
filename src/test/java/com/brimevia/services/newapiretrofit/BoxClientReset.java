package com.brimevia.services.newapiretrofit;

import java.lang.reflect.Field;

/**
 * WBCRetroService2 keeps its instance, Retrofit clients and handshake in static fields, which live
 * as long as the process: on a device, one process. Tests share one, so each starts from a new
 * process's state.
 */
public final class BoxClientReset {

    private BoxClientReset() {
    }

    public static void reset() {
        for (String name : new String[]{"retrofit", "retroAuth", "mInstance", "authData", "token"}) {
            try {
                Field field = WBCRetroService2.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
