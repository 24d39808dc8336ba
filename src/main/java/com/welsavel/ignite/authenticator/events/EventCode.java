/*
 * Codes for encrypted-data failures; ErrorEventBuilder puts the constant's name into an event.
 */
package com.welsavel.ignite.authenticator.events;

public enum EventCode {
    FAILED_EXTRACT_ENCRYPTED_DATA,
    FAILED_STORE_ENCRYPTED_DATA
}
