/*
 * Declares no fields of its own; getStatus() is its only accessor.
 */
package com.brimevia.services.model;

public class ServicesHiltonPropertiesList extends BaseResponse {
}
