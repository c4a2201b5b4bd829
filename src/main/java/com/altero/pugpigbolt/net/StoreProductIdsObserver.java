/*
 * One-shot observer of the catalog feed state: on its first value it turns the result into the set
 * of product identifiers for one store key, hands that set to the completion and detaches.
 * Successful results collect each issue's non-empty identifier; failures give an empty set.
 */
package com.altero.pugpigbolt.net;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.altero.pugpigbolt.domain.FeedFailure;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class StoreProductIdsObserver implements Observer<com.altero.pugpigbolt.domain.FeedResult> {
    final IRunnableWith onCompletion;
    final String storeKey;
    final LiveData result;

    StoreProductIdsObserver(IRunnableWith onCompletion, String storeKey, LiveData result) {
        this.onCompletion = onCompletion;
        this.storeKey = storeKey;
        this.result = result;
    }

    static Set toIdentifiers(String storeKey, List<FeedReference> issues) {
        Set<String> identifiers = new HashSet<>();
        for (FeedReference feed : issues) {
            String product = feed.storeIdentifiers.get(storeKey);
            if (!TextUtils.isEmpty(product)) {
                identifiers.add(product);
            }
        }
        return identifiers;
    }

    static Set emptyIdentifiers(FeedFailure f) {
        return new HashSet();
    }

    @Override
    public void onChanged(FeedResult feedResult) {
        // The completion runs before removal; identifiers shared by several issues appear once.
        onCompletion.run(feedResult.fold(it -> toIdentifiers(storeKey, it), StoreProductIdsObserver::emptyIdentifiers));
        result.removeObserver(this);
    }
}
