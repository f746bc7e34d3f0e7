package com.brimevia.services.model;

/**
 * Represents a debug log
 */
public class ServicesDebugLog extends BaseResponse {
}
