/*
 * Edits a per-part look stored on a makeup bean, where each part code maps to a chosen makeup and
 * alpha. initLook must run first: it picks the bean, works on a copy of its look and enables the
 * done button only when the look has params. setCurrentPart chooses which part setPartMakeup and
 * setPartAlpha change, and changed records any edit. applyLook hands the look to MakeupManager and
 * logs one event per saved part.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup;

import core.event.analytics.agent.StatisticsAgent;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookBean;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MyLookParam;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget.MyLookEditLayout;

import java.util.Map;
import java.util.Set;

public class MyLookEditController {
    private static final String TAG = "MyLookEditController";

    /**
     * Makeup the look is attached to; every setPartMakeup writes the look back onto it.
     */
    private MakeupBean currentMakeup;
    private MyLookBean myLookBean;
    /**
     * Set by edits and by seeding a default look in initLook; never cleared here.
     */
    private boolean changed;

    private MyLookEditLayout editLayout;
    private int currentPart;

    public MyLookEditController(MyLookEditLayout layout) {
        this.editLayout = layout;
    }

    public int getCurrentPart() {
        return currentPart;
    }

    /**
     * Returns -1 when there is no look or the current part has no entry.
     */
    public int getCurrentPartAlpha() {
        if (myLookBean != null && myLookBean.partsLookParams.containsKey(currentPart)) {
            return myLookBean.partsLookParams.get(currentPart).getAlpha();
        } else {
            return -1;
        }
    }

    /**
     * Looks up the part's makeup by id in MakeupManager; null when there is no look or no entry.
     */
    public MakeupBean getCurrentPartMakeup() {
        if (myLookBean == null) {
            return null;
        }
        MyLookParam mlp = myLookBean.getMyLookParam(currentPart);
        if (mlp != null) {
            return MakeupManager.getInstance().getMakeupById(mlp.getMakeupId());
        }
        return null;
    }

    public MakeupBean getMakeup() {
        return currentMakeup;
    }

    public boolean hasLookParams() {
        return myLookBean != null && myLookBean.hasLookParams();
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Requires initLook to have run; returns the bean the look is attached to.
     */
    public MakeupBean applyLook() {
        MakeupManager.getInstance().setMyLook(myLookBean);
        reportSavedParts();
        return currentMakeup;
    }

    public void setCurrentPart(int part) {
        currentPart = part;
    }

    /**
     * A null currentMakeup falls back to MakeupManager's look makeup. An existing look is edited
     * through copy(). Without one, a default makeup with id above 0 seeds the four part codes
     * reported in reportSavedParts and counts as a change. Otherwise myLookBean keeps its prior
     * value (null for a new controller), and that value is set on the bean.
     */
    public void initLook(MakeupBean currentMakeup, MakeupBean defaultMakeup) {
        if (currentMakeup == null) {
            currentMakeup = MakeupManager.getInstance().getMyLookMakeup();
        }
        MyLookBean lookBean = currentMakeup.getMyLookBean();
        this.currentMakeup = currentMakeup;

        if (lookBean != null) {
            myLookBean = lookBean.copy();
        } else if (defaultMakeup != null && defaultMakeup.getMakeupId() > 0) {
            changed = true;
            myLookBean = new MyLookBean();
            myLookBean.putMyLook(200, defaultMakeup);
            myLookBean.putMyLook(100, defaultMakeup);
            myLookBean.putMyLook(300, defaultMakeup);
            myLookBean.putMyLook(400, defaultMakeup);
        }

        currentMakeup.setMyLookBean(myLookBean);

        updateEditLayout();
    }

    /**
     * No effect without a look; after the alpha change, the bean's makeup params are rebuilt from
     * the look.
     */
    public void setPartAlpha(int alpha) {
        if (myLookBean != null) {
            myLookBean.setMyPartLookAlpha(currentPart, alpha);
            myLookBean.initMyMakeupParams(currentMakeup);
            changed = true;
        }
    }

    /**
     * Null or id -1 clears the current part, marking a change only if an entry was removed; any
     * other makeup is stored for the part. A look is created on demand, but currentMakeup must
     * already be set by initLook.
     */
    public void setPartMakeup(MakeupBean makeup) {
        if (myLookBean == null) {
            myLookBean = new MyLookBean();
        }
        if (makeup == null || makeup.getMakeupId() == -1) {
            if (myLookBean.removeMyLook(currentPart)) {
                changed = true;
            }
        } else {
            myLookBean.putMyLook(currentPart, makeup);
            changed = true;
        }
        currentMakeup.setMyLookBean(myLookBean);

        updateEditLayout();
    }

    private void updateEditLayout() {
        editLayout.setDoneEnabled(myLookBean != null && myLookBean.hasLookParams());
    }

    /**
     * Sends one event per stored part with its makeup id; part codes outside the switch are not
     * reported.
     */
    private void reportSavedParts() {
        if (myLookBean == null) {
            return;
        }
        Map<Integer, MyLookParam> partsParam = myLookBean.partsLookParams;
        Set<Integer> parts = partsParam.keySet();
        for (int part : parts) {
            String makeupId = String.valueOf(partsParam.get(part).getMakeupId());
            String eventId = null;
            switch (part) {
                case 200:
                    eventId = "makeup_mylook_save_eyes";
                    break;
                case 300:
                    eventId = "makeup_mylook_save_blush";
                    break;
                case 400:
                    eventId = "makeup_mylook_save_lips";
                    break;
                case 100:
                    eventId = "makeup_mylook_save_brows";
                    break;
            }
            if (eventId != null) {
                StatisticsAgent.logEvent(eventId, "makeup_id", makeupId);
            }
        }
    }

}
