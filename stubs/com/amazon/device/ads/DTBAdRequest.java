/*
 * Stand-in for Amazon's ad SDK class DTBAdRequest (no registry serves the SDK): the ad quality
 * SDK only names the class, to tell whether the SDK is there.
 */
package com.amazon.device.ads;

/**
 * Has no members here, unlike Amazon's DTBAdRequest, which builds and loads ad requests.
 */
public class DTBAdRequest {
}
