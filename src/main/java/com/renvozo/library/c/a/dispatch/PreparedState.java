/*
 * Groups two string constants naming a not-prepared and a prepare-finished state, inside a
 * source-retained annotation type.
 */
package com.renvozo.library.c.a.dispatch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 数据准备定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PreparedState {
    String STATE_NOT_PREPARED = "STATE_NOT_PREPARED";
    String STATE_PREPARE_FINISH = "STATE_PREPARE_FINISH";
}
