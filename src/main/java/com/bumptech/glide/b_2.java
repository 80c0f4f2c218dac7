package com.bumptech.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.transition.TransitionFactory;
import com.bumptech.glide.request.transition.ViewPropertyTransition;

/**
 * Typed options holder; each static helper builds a fresh instance and applies one option, casting
 * back to keep the fluent type.
 */
public final class b_2<TranscodeType> extends TransitionOptions<b_2<TranscodeType>, TranscodeType> {
    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(int resourceId) {
        // The cast is needed because the inherited setter returns the base type.
        return (b_2) new b_2<>()
                .transition(resourceId);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> d() {
        return (b_2) new b_2<>().dontTransition();
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull ViewPropertyTransition.Animator source) {
        return (b_2) new b_2<>().transition(source);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull TransitionFactory<? super TranscodeType> target) {
        return new b_2<TranscodeType>().transition(target);
    }
}
