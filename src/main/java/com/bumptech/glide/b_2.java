package com.bumptech.glide;

import androidx.annotation.NonNull;

/**
 * Typed options holder; each static helper builds a fresh instance and applies one option, casting
 * back to keep the fluent type.
 */
public final class b_2<TranscodeType> extends j<b_2<TranscodeType>, TranscodeType> {
    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(int resourceId) {
        // The cast is needed because the inherited setter returns the base type.
        return (b_2) new b_2<>()
                .a(resourceId);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> d() {
        return (b_2) new b_2<>().b();
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull com.bumptech.glide.request.k.j.a_2 source) {
        return (b_2) new b_2<>().a(source);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull com.bumptech.glide.request.k.g<? super TranscodeType> target) {
        return (b_2) new b_2<>().a(target);
    }
}
