/*
 * Kotlin Function1 that casts its argument to String and returns the result of SettingsFragment's
 * static onCreateView lambda.
 */
package com.altero.pugpigbolt.ui.fragment;

import kotlin.jvm.functions.Function1;

public final class SettingsFragment$$ExternalSyntheticLambda16 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return SettingsFragment._lambda$onCreateView$2((String) obj);
    }
}
