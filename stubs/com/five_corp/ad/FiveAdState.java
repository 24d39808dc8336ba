/*
 * Stand-in for a class of the FiveAd SDK (an ad network that no registry serves): only the members
 * that the bundled ad quality SDK calls.
 */
package com.five_corp.ad;

public enum FiveAdState {
}
