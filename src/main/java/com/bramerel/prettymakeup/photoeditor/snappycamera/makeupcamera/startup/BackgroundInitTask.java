/*
 * AppContextTask base that always passes true as the second constructor argument.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.startup;

public abstract class BackgroundInitTask extends AppContextTask {
    public BackgroundInitTask(String name) {
        super(name, true);
    }
}
