/*
 * Receives the outcome of the review request that RenderActivity2.showShareLayout makes through
 * e7.d_2.b(). On success it takes the ReviewInfo from the result and passes it, with the activity,
 * to the same manager's a call. A p3.k_2 goes to the returned task. On failure it only logs.
 */
package app;

import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;

public final class RateReviewListener implements h7.a_2 {

    public final RenderActivity2 activity;
    public final e7.d_2 reviewManager;

    public RateReviewListener(RenderActivity2 activity, e7.d_2 reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override public final void b(h7.m_2 result) {
        RenderActivity2 owner = activity;

        owner.getClass();
        if (result.d()) { // request is done successfully
            Log.d("RenderActivity", "showRatePopup2: request successful");
            // c() is cast to ReviewInfo only after d() has reported success.
            ReviewInfo reviewInfo = (ReviewInfo) result.c();

            h7.m_2 flow = reviewManager.a(owner, reviewInfo);
            flow.a(new p3.k_2());

        } else { // request failed
            Log.d("RenderActivity", "showRatePopup2: request is NOT successful");
        }
    }
}
