/*
 * Maps each auto-archive period, given as a TemporalAmount, to whatever SettingsFragment's
 * createEditionAutoArchivePreferences lambda builds for it. The call also passes a Context, an
 * ArrayList and three int arrays captured at construction. andThen and compose use the defaults in
 * Function$_CC.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.Context;

import j$.time.temporal.TemporalAmount;
import j$.util.function.Function$_CC;

import java.util.ArrayList;
import java.util.function.Function;

public final class SettingsFragment$$ExternalSyntheticLambda9 implements Function {
    public final SettingsFragment f$0;
    public final Context f$1;
    public final ArrayList f$2;
    public final int[][] f$3;
    public final int[] f$4;
    /**
     * The ArrayList and all three arrays are held by reference, so every apply call works on the
     * same objects and sees changes made to them earlier.
     */
    public final int[] f$5;

    public SettingsFragment$$ExternalSyntheticLambda9(SettingsFragment settingsFragment, Context context, ArrayList arrayList, int[][] intArrays, int[] firstValues, int[] secondValues) {
        this.f$0 = settingsFragment;
        this.f$1 = context;
        this.f$2 = arrayList;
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
        // The input is cast to TemporalAmount before the call, so a non-null argument of another
        // type throws ClassCastException instead of reaching the fragment.
        return this.f$0._lambda$createEditionAutoArchivePreferences$20$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, (TemporalAmount) obj);
    }

    @Override // java.util.function.Function
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
