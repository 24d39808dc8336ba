/*
 * Kinds of event EventReporter logs; the only one is an encryption exception.
 */
package com.welsavel.ignite.authenticator.events;

public enum EventType {
    ENCRYPTION_EXCEPTION
}
