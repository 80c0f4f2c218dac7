/*
 * Stand-in for the ad centre SDK's banner listener (see AdCenter and README).
 */
package coma.ads.center;

public interface BannerGListener {
    void onError(String message);

    void onLoaded(String message);
}
