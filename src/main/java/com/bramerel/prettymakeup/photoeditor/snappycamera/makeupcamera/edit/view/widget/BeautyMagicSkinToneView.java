/*
 * Compound view offering a none option and seven skin-tone swatches, highlighting whichever one is
 * chosen and reporting its tone number. Taps go through onClick and selectTone, while setSkinTone
 * lets code set a value directly; both end in applySkinTone, which moves the highlight background
 * and calls the listener with a flag saying whether a tap caused the change. The shared state is
 * the highlighted image and the listener. Set the listener before calling setSkinTone if
 * programmatic changes must be heard.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class BeautyMagicSkinToneView extends FrameLayout implements View.OnClickListener {
    private ImageView noneImage;
    private ImageView tone1Image;
    private ImageView tone2Image;
    private ImageView tone3Image;
    private ImageView tone4Image;
    private ImageView tone5Image;
    private ImageView tone6Image;
    private ImageView tone7Image;
    /**
     * Currently highlighted swatch. It stays null until the first selection, so the first
     * applySkinTone has no old background to clear.
     */
    private ImageView selectedImage;
    /**
     * Optional. When it is null, selections still move the highlight but report nothing.
     */
    private OnSkinToneChangeListener skinToneChangeListener;

    public BeautyMagicSkinToneView(@NonNull Context context) {
        this(context, null);
    }

    public BeautyMagicSkinToneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyMagicSkinToneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below can resolve the swatches; before this call they would return
        // null.
        inflate(context, R.layout.beauty_magic_skin_tone_detail_layout, this);
        noneImage = (ImageView) findViewById(R.id.skin_tone_none);
        tone7Image = (ImageView) findViewById(R.id.skin_tone_7);
        tone6Image = (ImageView) findViewById(R.id.skin_tone_6);
        tone5Image = (ImageView) findViewById(R.id.skin_tone_5);
        tone4Image = (ImageView) findViewById(R.id.skin_tone_4);
        tone3Image = (ImageView) findViewById(R.id.skin_tone_3);
        tone2Image = (ImageView) findViewById(R.id.skin_tone_2);
        tone1Image = (ImageView) findViewById(R.id.skin_tone_1);

        noneImage.setOnClickListener(this);
        tone7Image.setOnClickListener(this);
        tone6Image.setOnClickListener(this);
        tone5Image.setOnClickListener(this);
        tone4Image.setOnClickListener(this);
        tone3Image.setOnClickListener(this);
        tone2Image.setOnClickListener(this);
        tone1Image.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Tone numbers run opposite to the view ids: skin_tone_7 reports 1 and skin_tone_1 reports
        // 7, while none reports 0. For example, tapping skin_tone_3 reports tone 5 with fromUser
        // true. Clicks from views with any other id are ignored.
        switch (view.getId()) {
            case R.id.skin_tone_none:
                selectTone(noneImage, 0);
                break;
            case R.id.skin_tone_7:
                selectTone(tone7Image, 1);
                break;
            case R.id.skin_tone_6:
                selectTone(tone6Image, 2);
                break;
            case R.id.skin_tone_5:
                selectTone(tone5Image, 3);
                break;
            case R.id.skin_tone_4:
                selectTone(tone4Image, 4);
                break;
            case R.id.skin_tone_3:
                selectTone(tone3Image,5);
                break;
            case R.id.skin_tone_2:
                selectTone(tone2Image, 6);
                break;
            case R.id.skin_tone_1:
                selectTone(tone1Image, 7);
                break;
        }
    }

    public void setOnSkinToneChangeListener(OnSkinToneChangeListener listener) {
        skinToneChangeListener = listener;
    }

    /**
     * Programmatic counterpart of onClick that uses the same tone-to-swatch mapping but passes
     * fromUser false, so listeners can tell it from a tap. Values outside 0 to 7, such as -1 or 8,
     * fall back to the none swatch and report 0.
     */
    public void setSkinTone(int tone) {
        switch (tone) {
            case 0:
                applySkinTone(noneImage, 0, false);
                break;
            case 1:
                applySkinTone(tone7Image, 1, false);
                break;
            case 2:
                applySkinTone(tone6Image, 2, false);
                break;
            case 3:
                applySkinTone(tone5Image, 3, false);
                break;
            case 4:
                applySkinTone(tone4Image, 4, false);
                break;
            case 5:
                applySkinTone(tone3Image, 5, false);
                break;
            case 6:
                applySkinTone(tone2Image, 6, false);
                break;
            case 7:
                applySkinTone(tone1Image, 7, false);
                break;
            default:
                applySkinTone(noneImage, 0, false);
        }
    }

    private void selectTone(ImageView toneImage, int tone) {
        applySkinTone(toneImage, tone, true);
    }

    private void applySkinTone(ImageView toneImage, int tone, boolean fromUser) {
        // Clearing the previous background first keeps a single swatch highlighted. Choosing the
        // swatch that is already highlighted clears and re-sets the same view and still notifies
        // the listener.
        if (selectedImage != null) {
            selectedImage.setBackground(null);
        }

        toneImage.setBackgroundResource(R.drawable.skin_tone_selected_bkg);
        selectedImage = toneImage;

        if (skinToneChangeListener != null) {
            skinToneChangeListener.onSkinToneChanged(tone, fromUser);
        }
    }

    /**
     * Receives tone 0 for none or 1 to 7 for the swatches, with fromUser true for taps and false
     * for setSkinTone.
     */
    public interface OnSkinToneChangeListener {
        void onSkinToneChanged(int tone, boolean fromUser);
    }
}
