/*
 * Defines distinct int constants: every value from 1 to 22, plus 144 through 147, each used once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention, the annotation is discarded at compile time, so only source-level checks
 * can see where it is used.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MakeupType {

    int makeupType12 = 12;
    int makeupType145 = 145;

    int makeupType13 = 13;
    int makeupType144 = 144;

    int makeupType11 = 11;

    int makeupType14 = 14;

    int makeupType15 = 15;

    int makeupType9 = 9;
    int makeupType10 = 10;

    int makeupType18 = 18;
    int makeupType8 = 8;

    int makeupType17 = 17;

    int makeupType1 = 1;
    int makeupType2 = 2;

    int makeupType16 = 16;

    int makeupType22 = 22;

    int makeupType3 = 3;

    int makeupType146 = 146;

    int makeupType147 = 147;

    int makeupType4 = 4;
    int makeupType5 = 5;

    int makeupType6 = 6;
    int makeupType7 = 7;

    int makeupType19 = 19;
    int makeupType21 = 21;
    int makeupType20 = 20;
}
