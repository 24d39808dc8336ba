/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.videocommon.entity;

/**
 * An ad space's reward information.
 */
public class c {
}
