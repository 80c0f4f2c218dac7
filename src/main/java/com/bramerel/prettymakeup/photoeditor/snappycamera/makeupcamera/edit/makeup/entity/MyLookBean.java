/*
 * Records a custom look as one MyLookParam per part type, each naming the makeup that supplies
 * that part and a part strength. initMyMakeupParams turns the record into a MakeupBean's parts by
 * looking each makeup up through MakeupManager. getPartAlpha feeds the per-part strength that
 * MakeupBean.getMakeupParams multiplies in. All methods except copy lock on the instance.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.ar.MakeupManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyLookBean implements Serializable {
    private static final long serialVersionUID = 3519443226185071634L;

    public Map<Integer, MyLookParam> partsLookParams = new HashMap<>();

    /**
     * An existing part keeps its strength and only swaps makeup id; a new part starts at the
     * source makeup's overall strength, e.g. 70.
     */
    public synchronized void putMyLook(int partType, MakeupBean makeupBean) {
        MyLookParam myLookParam;
        if (partsLookParams.containsKey(partType)) {
            myLookParam = partsLookParams.get(partType);
        } else {
            myLookParam = new MyLookParam();
            myLookParam.setAlpha(makeupBean.alpha);
        }
        myLookParam.setMakeupId(makeupBean.makeupId);
        partsLookParams.put(partType, myLookParam);
    }

    public synchronized boolean removeMyLook(int partType) {
        MyLookParam removedParam = partsLookParams.remove(partType);
        return removedParam != null;
    }

    public MyLookParam getMyLookParam(int partType) {
        synchronized (this) {
            if (partsLookParams.containsKey(partType)) {
                return partsLookParams.get(partType);
            }
            return null;
        }
    }

    /**
     * Values outside 0 to 100 and parts not yet recorded are ignored.
     */
    public void setMyPartLookAlpha(int partType, int alpha) {
        synchronized (this) {
            if (partsLookParams.containsKey(partType)) {
                if (alpha >= 0 && alpha <= 100) {
                    partsLookParams.get(partType).setAlpha(alpha);
                }
            }
        }
    }

    /**
     * Returns 0 for an unrecorded part, which zeroes that part's alpha in
     * MakeupBean.getMakeupParams.
     */
    public int getPartAlpha(int partType) {
        synchronized (this) {
            if (partsLookParams.containsKey(partType)) {
                return partsLookParams.get(partType).getAlpha();
            }
            return 0;
        }
    }

    /**
     * Clears the parent's parts first, then adds copies of each referenced makeup's entries of the
     * recorded type. A part whose makeup is not found, or has an id of 0 or below, contributes
     * nothing.
     */
    public void initMyMakeupParams(MakeupBean parentMakeupBean) {
        synchronized (this) {
            if (parentMakeupBean != null) {
                parentMakeupBean.cleanMakeupParam();
                MyLookParam myLookParam;
                MakeupBean makeupBean;
                for (int key : partsLookParams.keySet()) {
                    myLookParam = partsLookParams.get(key);
                    makeupBean = MakeupManager.getInstance().getMakeupById(myLookParam.getMakeupId());
                    if (makeupBean != null && makeupBean.getMakeupId() > 0) {
                        parentMakeupBean.setMakeupParams(makeupBean.getMakeupParamsByType(key));
                    }
                }
            }
        }
    }

    public boolean hasLookParams() {
        synchronized (this) {
            return !partsLookParams.isEmpty();
        }
    }

    /**
     * Keeps only parts whose makeup still resolves with a positive id, copying id and strength
     * into new MyLookParam objects.
     */
    public MyLookBean copy() {
        MyLookBean myLookBean = new MyLookBean();
        MyLookParam lookParam;
        MyLookParam copyParam;
        MakeupBean makeupBean;
        for (Integer key : partsLookParams.keySet()) {
            lookParam = partsLookParams.get(key);
            makeupBean = MakeupManager.getInstance().getMakeupById(lookParam.getMakeupId());
            if (makeupBean != null && makeupBean.getMakeupId() > 0) {
                copyParam = new MyLookParam();
                copyParam.setMakeupId(lookParam.getMakeupId());
                copyParam.setAlpha(lookParam.getAlpha());
                myLookBean.partsLookParams.put(key, copyParam);
            }
        }
        return myLookBean;
    }

}
