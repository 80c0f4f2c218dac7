/*
 * Shows a popup listing six languages, with a check indicator on the current one and a pressed
 * color on a row while it is touched. Tapping a row opens a ConfirmDialog naming that language.
 * Only its positive button acts: it stores the new index, flags the language as changed, calls
 * ApiRequest.updateLanguage, closes the popup, starts the home screen and clears cached adverts.
 * The context is cast to FragmentActivity when the dialog is shown and when home is started, so
 * the popup must be built from one. showNearAnchor places the popup near a view while keeping a
 * fixed block of space inside the screen bottom.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.lanvaria.library.common.util.Language;
import com.lanvaria.library.common.util.LanguageUtil;
import com.renvozo.library.math.locale.DisplayUtil;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.payment.AppConfig;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.ui.widget.AdvertManager;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.common.util.IntentNavigator;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.edit.view.widget.ConfirmDialog;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.http.ApiRequest;

public class LanguagePopWindow extends PopupWindow implements View.OnClickListener {
  private final static String TAG = "LanguagesPopWindow";
  private Context context;
  /**
   * Index of the language to mark as current; it is read only by initViews, and onClick uses its
   * own local instead.
   */
  private int languageIndex;
  private View contentView;

  /**
   * One shared listener serves all six rows, since it only recolors whichever view it receives.
   */
  private TouchHighlightListener touchListener = new TouchHighlightListener();

  /**
   * Defaults to the language LanguageUtil reports as current, so the check mark reflects the
   * active setting.
   */
  public LanguagePopWindow(Context context) {
    this(context, LanguageUtil.getCurrentLanguage(context).languageIndex());
  }

  public LanguagePopWindow(Context context, int curLanguageIndex) {
    super(context);
    this.context = context;
    this.languageIndex = curLanguageIndex;
    // Inflated with no parent, so the root's layout params are dropped and the WRAP_CONTENT sizes
    // set below apply.
    contentView = LayoutInflater.from(context)
        .inflate(R.layout.pop_window_language_settings, null);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.main_tips_pop_anim);

    // A non-null background together with outside-touchable lets a tap outside the popup dismiss
    // it; focusable lets it receive the back key.
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setFocusable(true);
    setOutsideTouchable(true);

    initViews();
  }

  private void initViews() {
    contentView.findViewById(R.id.language_en).setOnClickListener(this);
    contentView.findViewById(R.id.language_en).setOnTouchListener(touchListener);

    contentView.findViewById(R.id.language_pt).setOnClickListener(this);
    contentView.findViewById(R.id.language_pt).setOnTouchListener(touchListener);

    contentView.findViewById(R.id.language_es).setOnClickListener(this);
    contentView.findViewById(R.id.language_es).setOnTouchListener(touchListener);

    contentView.findViewById(R.id.language_ru).setOnClickListener(this);
    contentView.findViewById(R.id.language_ru).setOnTouchListener(touchListener);

    contentView.findViewById(R.id.language_zh_hans).setOnClickListener(this);
    contentView.findViewById(R.id.language_zh_hans).setOnTouchListener(touchListener);

    contentView.findViewById(R.id.language_de).setOnClickListener(this);
    contentView.findViewById(R.id.language_de).setOnTouchListener(touchListener);

    // At most one indicator is made visible; an index matching none of the six leaves every
    // indicator as the layout defines it.
    if (languageIndex == Language.ENGLISH.languageIndex()) {
      contentView.findViewById(R.id.en_language_iv).setVisibility(View.VISIBLE);
    } else if (languageIndex == Language.PT.languageIndex()) {
      contentView.findViewById(R.id.pt_language_iv).setVisibility(View.VISIBLE);
    } else if (languageIndex == Language.ES.languageIndex()) {
      contentView.findViewById(R.id.es_language_iv).setVisibility(View.VISIBLE);
    } else if (languageIndex == Language.RU.languageIndex()) {
      contentView.findViewById(R.id.ru_language_iv).setVisibility(View.VISIBLE);
    } else if (languageIndex == Language.ZH_HANS.languageIndex()) {
      contentView.findViewById(R.id.zh_language_iv).setVisibility(View.VISIBLE);
    } else if (languageIndex == Language.DE.languageIndex()) {
      contentView.findViewById(R.id.de_language_iv).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Swaps a row's background between the pressed and normal colors. UP and CANCEL both restore the
   * normal color, so a drag off the row does not leave it highlighted.
   */
  private class TouchHighlightListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
          v.setBackgroundColor(context.getResources().getColor(R.color.color_language_popup_pressed));
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          v.setBackgroundColor(context.getResources().getColor(R.color.color_language_popup_bg));
          break;
        }
      }
      // Returning false leaves the touch unconsumed, so the click listener still receives it and
      // onClick runs.
      return false;
    }
  }

  @Override
  public void onClick(View v) {

    Resources resources = context.getResources();
    String language = "";
    int languageIndex = 0;
    // These literal indices are what gets stored. They must agree with the
    // Language.languageIndex() values checked in initViews, or the saved choice will not be the
    // one marked.
    switch (v.getId()) {
      case R.id.language_en:
        language = resources.getString(R.string.language_en);
        languageIndex = 1;
        break;
      case R.id.language_pt:
        language = resources.getString(R.string.language_pt);
        languageIndex = 2;
        break;
      case R.id.language_es:
        language = resources.getString(R.string.language_es);
        languageIndex = 3;
        break;
      case R.id.language_ru:
        language = resources.getString(R.string.language_ru);
        languageIndex = 4;
        break;
      case R.id.language_zh_hans:
        language = resources.getString(R.string.language_zh_hans);
        languageIndex = 5;
        break;
      case R.id.language_de:
        language = resources.getString(R.string.language_de);
        languageIndex = 6;
        break;
    }
    // The title, body and positive label are formatted with the chosen language name; the cancel
    // label takes no argument.
    String title = resources.getString(R.string.alert_title_confirm_change_language, language);
    String body = resources.getString(R.string.alert_body_confirm_change_language, language);
    String y_btn = resources.getString(R.string.alert_y_btn_confirm_change_language, language);
    String n_btn = resources.getString(R.string.alert_cancel_btn_confirm_change_language);
    // The lambda may only capture an effectively final local, and languageIndex is reassigned in
    // the switch, so a final copy is needed.
    int finalLanguageIndex = languageIndex;
    ConfirmDialog
        .builder(context)
        .setTitle(title)
        .setMessage(body)
        .setPositiveText(y_btn)
        .setNegativeText(n_btn)
        .setPositiveListener((ConfirmDialog.PositiveListener) view -> {
          // The choice is saved and flagged before the popup is dismissed and home is started, so
          // both updates are already made when the new screen launches.
          AppConfig.setLanguageSetting(context, finalLanguageIndex);
          LanguageUtil.setLanguageChanged(context, true);
          ApiRequest.updateLanguage();
          this.dismiss();
          IntentNavigator.startHome((FragmentActivity) context);
          AdvertManager.getInstance().clearValidAdverts();
        })
        .showIn(((FragmentActivity) context).getSupportFragmentManager());
  }

  /**
   * Keeps a 288dp block on screen below the popup's top. Example with dip2px(288) = 864, screen
   * height 2000 and anchor top at 1500: the space below is 500, which is less than 864, so posY =
   * 2000 − 864 = 1136. With the anchor top at 400, the space is 1600, so posY stays 400. The x
   * position is always 16dp from the left, because NO_GRAVITY measures from the screen origin.
   */
  public void showNearAnchor(View anchor) {
    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int screenHeight = DisplayUtil.getScreenHeight(context);
    int bottomHeight = DisplayUtil.dip2px(288.0F);
    int posBottom = screenHeight - location[1];
    int posY = posBottom < bottomHeight ? screenHeight - bottomHeight : location[1];
    showAtLocation(anchor, Gravity.NO_GRAVITY, DisplayUtil.dip2px(context, 16.0F), posY);
  }
}
