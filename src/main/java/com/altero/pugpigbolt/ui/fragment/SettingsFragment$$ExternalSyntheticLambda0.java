/*
 * Adapts a SettingsFragment dark-mode filter to the Predicate interface. test casts its argument
 * to Pair and returns the verdict of SettingsFragment's static populateDarkModePreferences lambda,
 * while and, negate and or reuse the default combinators from Predicate$_CC.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.util.Pair;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

public final class SettingsFragment$$ExternalSyntheticLambda0 implements Predicate {
    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // A non-null argument that is not a Pair throws ClassCastException here, before
        // SettingsFragment is reached.
        return SettingsFragment._lambda$populateDarkModePreferences$17((Pair) obj);
    }
}
