/*
 * Declares the one creation call that every edit-tool factory in this package implements.
 */
package app.edit.fragments;

import android.os.Bundle;

/**
 * Builds one routed screen and hands it the route's arguments; BaseRouter makes a fresh factory
 * for each request through its no-argument constructor.
 */
public interface FragmentFactory<T> {
    T create(Bundle bundle);
}
