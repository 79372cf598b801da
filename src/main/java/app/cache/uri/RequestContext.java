/*
 * Bundles an Android Context, Store and Policy into one immutable holder, next to shared statics:
 * one Random, a Budget built with 0, and the Spec.INSTANCE value.
 */
package app.cache.uri;

import android.content.Context;

import java.util.Random;

import app.budget.Budget;
import app.policy.Policy;
import app.spec.Spec;
import app.store.Store;

public final class RequestContext {

    public static final Random random = new Random();

    public final Context context;

    public final Store store;

    public final Policy policy;

    public static final Budget zeroBudget = new Budget(0);

    public static final Spec defaultSpec = Spec.INSTANCE;

    public RequestContext(Context context, Store store, Policy policy) {
        this.context = context;
        this.store = store;
        this.policy = policy;
    }
}
