package com.renvozo.core.liblight3d;

public final class R {
    private R() {
    }
}
