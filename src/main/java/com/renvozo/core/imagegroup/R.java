package com.renvozo.core.imagegroup;

public final class R {
    private R() {
    }
}
