package com.brimevia.services.model;

/**
 * Request body of the box API; no fields are set by the library.
 */
public class PushyData {
}
