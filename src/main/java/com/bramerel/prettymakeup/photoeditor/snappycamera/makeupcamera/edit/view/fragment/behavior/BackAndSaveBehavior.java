/*
 * Extends the edit fragment contract with an image-path update and paired enter and exit animation
 * calls.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.behavior;

public interface BackAndSaveBehavior extends EditFragmentContract {

    void updateImagePath(String path);

    void playFragmentInAnim2BackAndSave();

    void playFragmentOutAnim2BackAndSave();
}
