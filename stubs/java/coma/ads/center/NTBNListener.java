/*
 * Stand-in for the ad centre SDK's native/banner result listener (see AdCenter and README).
 */
package coma.ads.center;

public interface NTBNListener {
    void onFinish(boolean shown, String message);
}
