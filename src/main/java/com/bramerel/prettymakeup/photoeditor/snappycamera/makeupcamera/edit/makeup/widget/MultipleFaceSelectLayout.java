/*
 * A full-screen chooser for photos with more than one face. The inner select view draws the face
 * frames and reports taps. This layout turns those reports into one onFaceSelected callback and
 * adds a tip and a cancel button. Face data comes from the listener twice: once when the layout is
 * built, and again whenever the select view asks for it. With a null listener the overlay still
 * shows, but it reports nothing.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.makeup.entity.MakeupFaceData;

/**
 * Overlay for choosing a face on a photo with several faces: the face frames, a tip at the top and
 * a close button. In single mode a tap picks one face; otherwise taps toggle faces, and the
 * selection is reported as one face index, or -1 for all (or none) of them.
 */
public class MultipleFaceSelectLayout extends FrameLayout {

    public interface MultipleFaceSelectListener {
        /**
         * @param isSingleType whether the overlay was opened in single-face mode
         */
        void onFaceSelected(int faceIndex, boolean isSingleType);

        void onClose();

        SparseArray<MakeupFaceData> getFaceData();
    }

    private final MultipleFaceSelectListener listener;
    private final MakeupMultipleFaceSelectView faceSelectView;
    private final TextView tipView;

    public MultipleFaceSelectLayout(Context context, boolean singleType, MultipleFaceSelectListener listener) {
        super(context);
        this.listener = listener;
        // A clickable FrameLayout takes the touches that land on it, so taps do not reach the
        // screen underneath.
        setClickable(true);

        faceSelectView = new MakeupMultipleFaceSelectView(context);
        faceSelectView.setIsSelectSingleFace(singleType);
        faceSelectView.setOnMultipleFaceSelectListener(new MakeupMultipleFaceSelectView.OnMultipleFaceSelectListener() {
            @Override
            public void onFacesSelected(int[] faceIndexes) {
                if (MultipleFaceSelectLayout.this.listener != null && faceIndexes != null) {
                    // In multi-select mode, exactly one chosen face reports its index and any
                    // other count reports -1. For example, {2} gives 2, while {0, 3} and an empty
                    // array both give -1. A null array reports nothing.
                    MultipleFaceSelectLayout.this.listener.onFaceSelected(faceIndexes.length == 1 ? faceIndexes[0] : -1, false);
                }
            }

            @Override
            public void onFaceSelectChanged(int faceIndex, boolean isSelected) {
                // With the blink animation the view reports twice; the face is taken on the final,
                // unselected report.
                if (!isSelected && MultipleFaceSelectLayout.this.listener != null) {
                    MultipleFaceSelectLayout.this.listener.onFaceSelected(faceIndex, true);
                }
            }

            @Override
            public SparseArray<MakeupFaceData> getFaceDataSource() {
                // Returns null when there is no listener, so the select view then has no faces to
                // show.
                return MultipleFaceSelectLayout.this.listener != null ? MultipleFaceSelectLayout.this.listener.getFaceData() : null;
            }
        });
        if (listener != null) {
            // Seeds the select view at once, so faces show without waiting for the first call to
            // getFaceDataSource.
            faceSelectView.setFaceDataSource(listener.getFaceData());
        }
        addView(faceSelectView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setText(R.string.selfie_hand_locate);
        // Pinned to the top edge across the full width. setMultipFaceTip can replace the default
        // text later.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        TextView closeView = new TextView(context);
        // Has a resource id so other code can find this close button by id.
        closeView.setId(R.id.btn_cancel);
        closeView.setTextColor(0xFFFFFFFF);
        closeView.setText(R.string.cancel);
        closeView.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onClose();
            }
        });
        // Sits in the bottom-start corner, above the face view, because it was added later.
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    public void setMultipFaceTip(int tipRes) {
        tipView.setText(tipRes);
    }
}
