/*
 * Has no fields; Gson serializes an instance as an empty object.
 */
package com.brimevia.services.newapiretrofit.models;

public class AppsUpdateData {
}
