/*
 * Declares three numbered integer option constants, valued one through three.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.advert;

public interface WebOptions {
    int OPTION_1 = 1;
    int OPTION_2 = 2;
    int OPTION_3 = 3;
}
