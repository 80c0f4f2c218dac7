package com.renvozo.core.rteffect;

public final class R {

	private R() {}  
}
