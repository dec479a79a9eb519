package mobi.obrodex.ezweather.baselibrary.referrer.mul;

/**
 * A screen that knows how it was reached: from the launcher icon, from outside the app
 * (a notification or widget) or from a screen that named it.
 */
public interface IReferrer {

    String getMyReferrer();
}
