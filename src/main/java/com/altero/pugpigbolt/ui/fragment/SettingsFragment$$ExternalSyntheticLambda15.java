/*
 * Kotlin Function1 that casts its argument to List and returns whatever SettingsFragment's static
 * onCreateView lambda produces for it.
 */
package com.altero.pugpigbolt.ui.fragment;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SettingsFragment$$ExternalSyntheticLambda15 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return SettingsFragment._lambda$onCreateView$1((List) obj);
    }
}
