/*
 * Plain data holder for one hair colour entry. Every field except purchaseState has only a getter,
 * so the entry's identity and file names stay fixed once it is loaded.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.hairdye.model;

/**
 * One hair colour of the hair dye list, read from assets/hairdye/hair_dye_list.json. Id 0 is the
 * "none" entry. Its material zip is assets/hairdye/plist/&lt;assetName&gt;.zip and its preview
 * assets/hairdye/preview/&lt;previewName&gt;.jpg; the purchase state drives the adapter's badge.
 */
public class HairDyeBean {
    private int id;
    private String name;
    private String assetName;
    private String mtdataFileName;
    private String previewName;
    /**
     * This is the only mutable field; setPurchaseState changes it in place, so a list entry can be
     * updated without creating a new bean.
     */
    private int purchaseState;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getMtdataFileName() {
        return mtdataFileName;
    }

    public String getPreviewName() {
        return previewName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
