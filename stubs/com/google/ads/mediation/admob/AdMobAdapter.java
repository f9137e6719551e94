// Stand-in for the AdMob mediation adapter: only its class keys the network extras of a request.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the real adapter.
 */
public class AdMobAdapter {
}
