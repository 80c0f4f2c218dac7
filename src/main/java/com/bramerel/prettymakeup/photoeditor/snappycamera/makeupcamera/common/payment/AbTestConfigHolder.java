/*
 * Carries one AbTestConfig reference in a final field visible within this package.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment;

class AbTestConfigHolder {
    final AbTestConfig config;

    AbTestConfigHolder(AbTestConfig config) {
        this.config = config;
    }
}
