package mobi.obrodex.ezweather.baselibrary.referrer.mul;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import android.support.v4.app.FragmentActivity;

/**
 * Registers with ReferrerManager from onCreate until finish or destroy and records how the
 * activity was reached.
 */
public class ReferrerBaseFragmentActivity extends FragmentActivity implements IReferrer {

  public String referrer = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReferrerManager.INSTANCE.addActivity(this);
    dealIntent(getIntent());
  }

  private void dealIntent(Intent intent) {
    innerDealIntent(intent);
    // The ad-init check runs only after the referrer is settled, on create and on every new
    // intent.
    ReferrerManager.INSTANCE.checkAdInitStatus(this);
  }

  private void innerDealIntent(Intent intent) {
    // Keep an existing referrer; otherwise take it from the intent extra, falling back to "unknown".
    if (intent == null) {
      referrer = "referrer_unknow";
      ReferrerManager.ReferrerListener listener =
          ReferrerManager.INSTANCE.getReferrerListener();
      if (listener != null) {
        listener.getUnKnowReferrer(getClass());
      }
      return;
    }

    // A launcher start always overwrites the referrer, even one that is already set.
    if (TextUtils.equals(Intent.ACTION_MAIN,intent.getAction())){
      referrer = "referrer_from_icon";
    } else {
      // Once a referrer is set, extras on later intents are ignored.
      if (TextUtils.isEmpty(referrer)){
        referrer = intent.getStringExtra("key_referrer");
      }
      // This covers both a missing extra (null) and an empty one. The listener is told each time
      // the fallback is used.
      if (TextUtils.isEmpty(referrer)) {
        referrer = "referrer_unknow";
        ReferrerManager.ReferrerListener listener =
            ReferrerManager.INSTANCE.getReferrerListener();
        if (listener != null) {
          listener.getUnKnowReferrer(getClass());
        }
      }
    }
    Log.e("gtf", "dealIntent:当前referrer： " + referrer + " " + getClass().getSimpleName());
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    dealIntent(intent);
  }

  @Override public void finish() {
    // Removal happens here and again in onDestroy, which also covers destruction without finish().
    ReferrerManager.INSTANCE.removeActivity(this);
    super.finish();
  }

  @Override protected void onDestroy() {
    ReferrerManager.INSTANCE.removeActivity(this);
    super.onDestroy();
  }

  @Override public String getMyReferrer() {
    return referrer;
  }

  public void setMyReferrer(String referrer) {
    this.referrer = referrer;
  }
}
