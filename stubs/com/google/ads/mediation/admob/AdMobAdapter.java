/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad ever loads. */
package com.google.ads.mediation.admob;

/** Names the AdMob network whose extras a request carries. */
public class AdMobAdapter {
}
