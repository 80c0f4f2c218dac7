package com.renvozo.core.rteffect_resource_myxj;

public final class R {

	private R() {}  
}
