/*
 * Maps each dark-mode option Pair to whatever SettingsFragment's populateDarkModePreferences
 * lambda builds from it. The call also hands over a Context, a List and three int arrays captured
 * when the mapper was made. andThen and compose come from Function$_CC.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.Context;
import android.util.Pair;

import j$.util.function.Function$_CC;

import java.util.List;
import java.util.function.Function;

public final class SettingsFragment$$ExternalSyntheticLambda21 implements Function {
    public final SettingsFragment f$0;
    public final Context f$1;
    public final List f$2;
    /**
     * These array references are shared by every apply call, so changes to their elements persist
     * from one call to the next.
     */
    public final int[][] f$3;
    public final int[] f$4;
    public final int[] f$5;

    public SettingsFragment$$ExternalSyntheticLambda21(SettingsFragment settingsFragment, Context context, List list, int[][] intArrays, int[] firstValues, int[] secondValues) {
        this.f$0 = settingsFragment;
        this.f$1 = context;
        this.f$2 = list;
        this.f$3 = intArrays;
        this.f$4 = firstValues;
        this.f$5 = secondValues;
    }

    @Override // java.util.function.Function
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // The Pair arrives as Object and is cast before the call, so a non-null argument of
        // another type throws ClassCastException.
        return this.f$0._lambda$populateDarkModePreferences$18$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, (Pair) obj);
    }

    @Override // java.util.function.Function
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
