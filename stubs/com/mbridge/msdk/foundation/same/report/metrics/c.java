/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.same.report.metrics;

/**
 * A unit's campaign information, as reports carry it.
 */
public class c {
}
