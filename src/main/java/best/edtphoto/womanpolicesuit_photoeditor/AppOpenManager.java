/*
 * Holds a single static flag, which this class never sets itself.
 */
package best.edtphoto.womanpolicesuit_photoeditor;

/**
 * The app shows no app-open ad, so isShowingAd stays false and the crop screen opens at once.
 */
public class AppOpenManager {
    public static boolean isShowingAd;
}
