package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.fragment.mvpview2;

/**
 * Adds image-path updates and its own in/out animation pair to the shared edit contract.
 */
public interface BackAndSaveBehavior extends EditFragmentContract {

    void updateImagePath(String path);

    void playFragmentInAnim2BackAndSave();

    void playFragmentOutAnim2BackAndSave();
}
