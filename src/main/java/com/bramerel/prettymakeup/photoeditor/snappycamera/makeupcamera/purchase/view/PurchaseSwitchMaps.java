/*
 * Builds seven int lookup tables that turn a PurchaseInfo.PurchaseType or
 * SubscribeGroupComponent.SubscribeType constant into a small number, the case label the comment
 * below refers to. The index into each table is the constant's ordinal(). All the work runs once,
 * in the static initializer, when the class is first initialized: each array is sized to its
 * enum's values().length, and then chosen constants get numbers counting up from 1. Slots that are
 * never assigned keep Java's default of 0, so looking up a constant a table does not list returns
 * 0 rather than failing. The tables are independent of one another, and no other method reads or
 * changes them here.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.view;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.purchase.data.PurchaseInfo;

// Lookup tables mapping enum ordinals to switch case labels.
public final class PurchaseSwitchMaps {
    /**
     * The size comes from PurchaseType.values().length, so every ordinal of that enum is a valid
     * index. This initializer runs before the static block because static field initializers and
     * static blocks execute in textual order, which is why the block can write into this array
     * straight away. The table numbers thirteen constants, CELESTIAL through HAIR_DYE, as 1
     * through 13.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType = new int[PurchaseInfo.PurchaseType.values().length];
    /**
     * This is a blank final that the static block must assign exactly once; Java rejects the class
     * if that assignment is dropped or repeated. It holds the same thirteen pairs as the table
     * above, but it is a separate array, so writing to one leaves the other unchanged.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$;
    /**
     * This table covers only nine constants, in a different order from its neighbours. For
     * example, FIRM is 2 here but 4 in the first table, so a lookup gives a different label
     * depending on which table is read.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$;
    /**
     * Its contents match the first two tables entry for entry, built as yet another separate
     * array.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$;
    /**
     * This is the widest table, numbering twenty-nine constants from 1 to 29. Besides the
     * constants of the first table, it includes HOME, POPUP, FEED, the REMOVE_AD constants and
     * others.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$;
    /**
     * This table numbers twelve constants, starting with RENEWAL_EXP at 1. CELESTIAL, BOKEH and
     * the other constants of the first table, except HAIR_DYE, are absent and look up as 0.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$;
    /**
     * This table is indexed by SubscribeGroupComponent.SubscribeType ordinals rather than
     * PurchaseType ones, and it is sized from that enum's own values().length.
     */
    public static final int[] $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$view$SubscribeGroupComponent$SubscribeType;

    static {
        // The index is computed with ordinal() while the class initializes, not written as a fixed
        // number. So reordering the constants inside PurchaseType still leaves each constant
        // paired with the same label. Adding a constant lengthens the array, but the new constant
        // reads 0 until an assignment here gives it a number.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.CELESTIAL.ordinal()] = 1;
        // A lookup written as table[type.ordinal()] with a null type throws NullPointerException
        // at ordinal(), before the array is ever touched.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.BOKEH.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.SCULPT.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.FIRM.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.RELIGHT.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.COLORS.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.ERASER.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.GLITTER.ordinal()] = 8;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.MAKEUP.ordinal()] = 9;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.HIGHLIGHT.ordinal()] = 10;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.MATTER.ordinal()] = 11;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.FILTER.ordinal()] = 12;
        // This is the last entry of the first table. The labels rise by one per assignment, so the
        // highest label, 13, equals the number of constants mapped.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType[PurchaseInfo.PurchaseType.HAIR_DYE.ordinal()] = 13;
        // The array is allocated here in the block rather than at its declaration. It must exist
        // before the assignments that follow index into it, which is why the allocation comes
        // first.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$ = new int[PurchaseInfo.PurchaseType.values().length];
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.CELESTIAL.ordinal()] = 1;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.BOKEH.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.SCULPT.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.FIRM.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.RELIGHT.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.COLORS.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.ERASER.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.GLITTER.ordinal()] = 8;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.MAKEUP.ordinal()] = 9;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.HIGHLIGHT.ordinal()] = 10;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.MATTER.ordinal()] = 11;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.FILTER.ordinal()] = 12;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$[PurchaseInfo.PurchaseType.HAIR_DYE.ordinal()] = 13;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$ = new int[PurchaseInfo.PurchaseType.values().length];
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.CELESTIAL.ordinal()] = 1;
        // FIRM takes 2 here and BOKEH moves to 4 two entries below. As a traced case, BOKEH reads
        // 2 in the first table but 4 in this one.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.FIRM.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.SCULPT.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.BOKEH.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.RELIGHT.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.COLORS.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.ERASER.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.GLITTER.ordinal()] = 8;
        // FILTER closes this table at 9, while it is 12 in the thirteen-entry tables. MAKEUP,
        // HIGHLIGHT, MATTER and HAIR_DYE are never assigned here, so they look up as 0.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$[PurchaseInfo.PurchaseType.FILTER.ordinal()] = 9;
        // This is a fresh array whose contents repeat the first table exactly: CELESTIAL is 1 and
        // so on, up to HAIR_DYE at 13.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$ = new int[PurchaseInfo.PurchaseType.values().length];
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.CELESTIAL.ordinal()] = 1;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.BOKEH.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.SCULPT.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.FIRM.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.RELIGHT.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.COLORS.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.ERASER.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.GLITTER.ordinal()] = 8;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.MAKEUP.ordinal()] = 9;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.HIGHLIGHT.ordinal()] = 10;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.MATTER.ordinal()] = 11;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.FILTER.ordinal()] = 12;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$[PurchaseInfo.PurchaseType.HAIR_DYE.ordinal()] = 13;
        // Every number from 1 to 29 appears once in this table. Distinct constants have distinct
        // ordinals, so no assignment overwrites an earlier one.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$ = new int[PurchaseInfo.PurchaseType.values().length];
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.CELESTIAL.ordinal()] = 1;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.BOKEH.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.SCULPT.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.FIRM.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.RELIGHT.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.COLORS.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.ERASER.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.GLITTER.ordinal()] = 8;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.MAKEUP.ordinal()] = 9;
        // Here the numbering leaves the shared order. After MAKEUP at 9 come MYLOOK, ONBOARDING,
        // HOME and the rest, and HIGHLIGHT and MATTER land at 16 and 17 instead of 10 and 11.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.MYLOOK.ordinal()] = 10;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.ONBOARDING.ordinal()] = 11;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.HOME.ordinal()] = 12;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.POPUP.ordinal()] = 13;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.SETTINGS_BANNER.ordinal()] = 14;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.FEED.ordinal()] = 15;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.HIGHLIGHT.ordinal()] = 16;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.MATTER.ordinal()] = 17;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.ALBUM_REMOVE_AD.ordinal()] = 18;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.SS_REMOVE_AD.ordinal()] = 19;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.SETTING_REMOVE_AD.ordinal()] = 20;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.RENEWAL_EXP.ordinal()] = 21;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.HOME_VIP_ICON.ordinal()] = 22;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.FEATURE_CARDS.ordinal()] = 23;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.BEAUTY_MAGIC.ordinal()] = 24;
        // FILTER is 25 in this table, compared with 12 in the thirteen-entry tables and 9 in the
        // nine-entry one.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.FILTER.ordinal()] = 25;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.FILTER_STORE.ordinal()] = 26;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.PICTURE_QUALITY_PRO.ordinal()] = 27;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.MY_KIT.ordinal()] = 28;
        // HAIR_DYE ends this table at 29, its maximum. Any PurchaseType constant not named in this
        // table still reads 0.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$[PurchaseInfo.PurchaseType.HAIR_DYE.ordinal()] = 29;
        // The array gets the full enum length even though only twelve slots receive nonzero
        // values, because an ordinal can be any position in the enum.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$ = new int[PurchaseInfo.PurchaseType.values().length];
        // RENEWAL_EXP is 1 here but 21 in the twenty-nine-entry table. Likewise HAIR_DYE ends this
        // table at 12, where it was 29 there.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.RENEWAL_EXP.ordinal()] = 1;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.PICTURE_QUALITY_PRO.ordinal()] = 2;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.ALBUM_REMOVE_AD.ordinal()] = 3;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.SS_REMOVE_AD.ordinal()] = 4;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.SETTING_REMOVE_AD.ordinal()] = 5;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.FEED.ordinal()] = 6;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.HOME_VIP_ICON.ordinal()] = 7;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.MY_KIT.ordinal()] = 8;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.SETTINGS_BANNER.ordinal()] = 9;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.POPUP.ordinal()] = 10;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.HOME.ordinal()] = 11;
        // HAIR_DYE is the only constant of the first table that this one also numbers.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$data$PurchaseInfo$PurchaseType$$$$$[PurchaseInfo.PurchaseType.HAIR_DYE.ordinal()] = 12;
        // The SubscribeType table is allocated last. Its size does not depend on PurchaseType, so
        // changes to that enum leave it untouched.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$view$SubscribeGroupComponent$SubscribeType = new int[SubscribeGroupComponent.SubscribeType.values().length];
        // Subscribe_1, Subscribe_3 and Subscribe_12 are numbered 1, 2 and 3 by position. Any other
        // SubscribeType constant reads 0.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$view$SubscribeGroupComponent$SubscribeType[SubscribeGroupComponent.SubscribeType.Subscribe_1.ordinal()] = 1;
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$view$SubscribeGroupComponent$SubscribeType[SubscribeGroupComponent.SubscribeType.Subscribe_3.ordinal()] = 2;
        // If anything in this block throws, class initialization fails with
        // ExceptionInInitializerError, and every later use of the class fails as well.
        $SwitchMap$com$photo$prettymakeup$photoeditor$snappycamera$makeupcamera$purchase$view$SubscribeGroupComponent$SubscribeType[SubscribeGroupComponent.SubscribeType.Subscribe_12.ordinal()] = 3;
    }
}
