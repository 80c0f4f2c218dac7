/*
 * Shows a multi-choice dialog with one row per SWITCHES name. Each row starts checked or unchecked
 * from the same preferences file AbTestHelper reads, and every toggle is written back at once.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.test;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The developers' test control panel (About screen, debug builds only): turns the AbTestHelper
 * switches on and off.
 */
public class TestFunctionFragment extends DialogFragment {
    /**
     * Must equal AbTestHelper's file name, or the switches set here are never read.
     */
    private static final String PREFS_NAME = "ab_test_switches";
    private static final String[] SWITCHES = {"make_ab_effective", "toast_server", "toast_sdk_enable", "toast_AD_callback"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences prefs = requireContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean[] checked = new boolean[SWITCHES.length];
        for (int i = 0; i < SWITCHES.length; i++) {
            checked[i] = prefs.getBoolean(SWITCHES[i], false);
        }
        // The click index which is a position in SWITCHES, so a row's key is SWITCHES[which]. Each
        // change is saved with apply() as it happens, and OK only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle("Test functions")
                .setMultiChoiceItems(SWITCHES, checked,
                        (dialog, which, isChecked) -> prefs.edit().putBoolean(SWITCHES[which], isChecked).apply())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
