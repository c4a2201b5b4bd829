/*
 * Maps a Pair to its position in a captured List through indexOf, which gives -1 when the Pair is
 * absent. andThen and compose reuse the default implementations in Function$_CC.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.util.Pair;

import j$.util.function.Function$_CC;

import java.util.List;
import java.util.function.Function;

public final class SettingsFragment$$ExternalSyntheticLambda11 implements Function {
    public final List f$0;

    public SettingsFragment$$ExternalSyntheticLambda11(List list) {
        this.f$0 = list;
    }

    @Override // java.util.function.Function
    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // indexOf matches by equals, so when the list holds duplicates the first index wins. The
        // int result is boxed to Integer to fit the Object return.
        return this.f$0.indexOf((Pair) obj);
    }

    @Override // java.util.function.Function
    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
