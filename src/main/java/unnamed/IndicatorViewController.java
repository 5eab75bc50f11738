/*
 * Manages the caption row beneath a Material text input layout, where error text and helper text
 * share one slot. The row is a horizontal LinearLayout that the first addIndicator call creates;
 * indexes 0 and 1 sit overlapped in a weighted FrameLayout inside it, and any other index is
 * appended after it. Callers set pendingState and call updateIndicatorState, which either swaps
 * the views at once or plays an AnimatorSet whose end listener commits currentState. Both paths
 * then refresh the layout's background, label and box state through TextInputLayoutInternals.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.animation.AnimatorSetCompat;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

public final class IndicatorViewController {

  /**
   * States held in currentState and pendingState; getTextView maps ERROR and HELPER to their views
   * and NONE to no view.
   */
  private static final int INDICATOR_NONE = 0;
  private static final int INDICATOR_ERROR = 1;
  private static final int INDICATOR_HELPER = 2;

  public final Context context;
  public final TextInputLayout inputLayout;
  /**
   * An entering caption starts at -captionTranslationY and slides to 0.
   */
  public final float captionTranslationY;

  public LinearLayout indicatorArea;
  /**
   * Counts the indicators added; when removeIndicator brings it to 0, the whole row is hidden.
   */
  public int indicatorCount;
  public FrameLayout errorFrame;
  public Animator animator;

  /**
   * currentState is what is shown and pendingState is the target; they differ during an animation,
   * because currentState changes only in onAnimationEnd.
   */
  public int currentState;
  public int pendingState;

  public boolean errorEnabled;
  public CharSequence errorText;
  public AppCompatTextView errorView;
  public CharSequence errorDescription;
  public int errorTextAppearance;
  public ColorStateList errorTextColors;

  public CharSequence helperText;
  public boolean helperTextEnabled;
  public AppCompatTextView helperView;
  public int helperTextAppearance;
  public ColorStateList helperTextColors;

  public Typeface typeface;

  public IndicatorViewController(TextInputLayout inputLayout) {
    this.context = inputLayout.getContext();
    this.inputLayout = inputLayout;
    this.captionTranslationY =
        context.getResources().getDimensionPixelSize(R.dimen.design_textinput_caption_translate_y);
  }

  /**
   * cancelAnimator must run before currentState is read, because cancelling fires onAnimationEnd,
   * which commits the interrupted target. If the error is showing, the target becomes helper text
   * when that is enabled and non-empty, and otherwise nothing.
   */
  public final void hideError() {
    errorText = null;
    cancelAnimator();

    if (currentState == INDICATOR_ERROR) {
      if (helperTextEnabled && !TextUtils.isEmpty(helperText)) {
        pendingState = INDICATOR_HELPER;
      } else {
        pendingState = INDICATOR_NONE;
      }
    }
    updateIndicatorState(
        currentState,
        pendingState,
        shouldAnimate(
            errorView, null));
  }

  /**
   * Adds nothing unless the view exists, is enabled, and its state is the old or the new one. For
   * ERROR to HELPER, the error fades to 0 and the helper fades to 1 (167 ms, linear), and only the
   * entering helper also slides in over 217 ms.
   */
  public final void addAnimators(
      List<Animator> anim, boolean captionEnabled, TextView captionView, int captionState, int oldState, int newState) {

    if (captionView == null || !captionEnabled) {
      return;
    }

    if (captionState == newState || captionState == oldState) {
      boolean captionShown = newState == captionState;
      ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(captionView, View.ALPHA, captionShown ? 1.0F : 0.0F);
      alphaAnimator.setDuration(167L);
      alphaAnimator.setInterpolator(AnimationUtils.LINEAR_INTERPOLATOR);
      anim.add(alphaAnimator);

      if (newState == captionState) {
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(captionView,
            View.TRANSLATION_Y, -captionTranslationY, 0.0F);
        translationYAnimator.setDuration(217L);
        translationYAnimator.setInterpolator(AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR);
        anim.add(translationYAnimator);
      }
    }
  }

  /**
   * Reads pendingState, so it reports the target even while a transition is still animating.
   */
  public final boolean errorShouldBeShown() {
    return pendingState == INDICATOR_ERROR && errorView != null && !TextUtils.isEmpty(errorText);
  }

  /**
   * At a font scale of 1.3 or more, the start, end and top padding come from the 1.3 dimensions;
   * otherwise start and end copy the edit text's padding. Bottom is always 0, and nothing happens
   * until both the row and an edit text exist.
   */
  public final void updateIndicatorPadding() {

    if ((this.indicatorArea != null)
        && (this.inputLayout.getEditText() != null)) {

      EditText editText = this.inputLayout.getEditText();

      boolean largeFontScale = MaterialResources.isFontScaleAtLeast1_3(this.context);

      int start = getPaddingFor(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingStart());
      int top = getPaddingFor(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_top, this.context.getResources().getDimensionPixelSize(R.dimen.material_helper_text_default_padding_top));
      int end = getPaddingFor(largeFontScale, R.dimen.material_helper_text_font_1_3_padding_horizontal, editText.getPaddingEnd());

      this.indicatorArea.setPaddingRelative(
          start, top,
          end,
          /* bottom = */ 0);
    }
  }


  public final int getPaddingFor(boolean largeFontScale, int resourceId, int fallback) {
    return largeFontScale ? this.context.getResources().getDimensionPixelSize(resourceId) : fallback;
  }

  /**
   * The count drops on every call once the row exists, so callers must pass a view that was
   * actually added.
   */
  public final void removeIndicator(TextView indicator, int index) {
    if (this.indicatorArea == null) {
      return;
    }

    // Indexes 0 and 1 live inside the error frame.
    boolean isInErrorFrame = false;
    if ((index == 0) || (index == 1)) {
      isInErrorFrame = true;
    }

    if (isInErrorFrame && this.errorFrame != null) {
      this.errorFrame.removeView(indicator);
    } else {
      this.indicatorArea.removeView(indicator);
    }

    this.indicatorCount -= 1;
    if (this.indicatorCount == 0) {
      this.indicatorArea.setVisibility(View.GONE);
    }
  }

  /**
   * On first use, adds a full-width row to the input layout holding a zero-width FrameLayout with
   * weight 1, which takes the leftover width. Every call makes the row visible and increments
   * indicatorCount.
   */
  public final void addIndicator(TextView indicator, int index) {

    if ((this.indicatorArea == null) && (this.errorFrame == null)) {
      this.indicatorArea = new LinearLayout(this.context);
      this.indicatorArea.setOrientation(LinearLayout.HORIZONTAL);
      this.inputLayout.addView(
          this.indicatorArea, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      this.errorFrame = new FrameLayout(this.context);
      LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
      this.indicatorArea.addView(this.errorFrame, indicatorParams);

      boolean hasEditText = this.inputLayout.getEditText() != null;
      if (hasEditText) {
        updateIndicatorPadding();
      }
    }

    // Indexes 0 and 1 live inside the error frame.
    boolean isInErrorFrame = false;
    if ((index == 0) || (index == 1)) {
      isInErrorFrame = true;
    }

    if (isInErrorFrame) {
      this.errorFrame.setVisibility(View.VISIBLE);
      this.errorFrame.addView(indicator);
    } else {
      LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.indicatorArea.addView(indicator, indicatorParams);
    }

    this.indicatorArea.setVisibility(View.VISIBLE);
    this.indicatorCount += 1;
  }

  public final TextView getTextView(int indicatorState) {
    if (indicatorState == INDICATOR_HELPER) {
      return this.helperView;
    } else if (indicatorState == INDICATOR_ERROR) {
      return this.errorView;
    } else {
      return null;
    }
  }

  /**
   * Animates only once laid out and enabled, and then only if the state changes, the view is
   * missing, or its text differs from captionText; TextUtils.equals treats two nulls as equal.
   */
  public final boolean shouldAnimate(TextView captionView, CharSequence captionText) {
    return this.inputLayout.isLaidOut()
        && this.inputLayout.isEnabled()
        && ((this.pendingState != this.currentState)
            || (captionView == null)
            || !TextUtils.equals(captionView.getText(), captionText));
  }

  /**
   * Returns -1 when no error view exists yet.
   */
  public final int getErrorTextColor() {
    return this.errorView != null ? this.errorView.getCurrentTextColor() : -1;
  }

  /**
   * Returns early when the states match, which also skips the layout refresh at the end.
   */
  public final void updateIndicatorState(
      final int oldIndicatorState,
      final int newIndicatorState,
      boolean animate) {

    if (oldIndicatorState == newIndicatorState) {
      return;
    }

    // The new view is made visible when the animation starts so its fade can be seen. At the end
    // the old view is hidden, its error text is cleared, and the new view's translation and alpha
    // are reset in case it was cancelled midway.
    if (animate) {
      AnimatorSet set = new AnimatorSet();
      animator = set;

      List<Animator> animators = new ArrayList<>();
      addAnimators(animators, helperTextEnabled, helperView, INDICATOR_HELPER, oldIndicatorState, newIndicatorState);
      addAnimators(animators, errorEnabled, errorView, INDICATOR_ERROR, oldIndicatorState, newIndicatorState);
      AnimatorSetCompat.playTogether(set, animators);
      final TextView oldView = getTextView(oldIndicatorState);
      final TextView newView = getTextView(newIndicatorState);
      set.addListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
          currentState = newIndicatorState;
          animator = null;
          if (oldView != null) {
            oldView.setVisibility(View.INVISIBLE);
            if (oldIndicatorState == INDICATOR_ERROR && errorView != null) {
              errorView.setText(null);
            }
          }

          if (newView != null) {
            newView.setTranslationY(0);
            newView.setAlpha(1f);
          }
        }

        @Override
        public void onAnimationStart(Animator animation) {
          if (newView != null) {
            newView.setVisibility(View.VISIBLE);
          }
        }
      });

      set.start();
    } else {

      // The immediate path shows the new view at full opacity, hides the old one, clears the old
      // error text, and commits currentState at once.
      if (oldIndicatorState != newIndicatorState) {
        if (newIndicatorState != INDICATOR_NONE) {
          TextView newView = getTextView(newIndicatorState);
          if (newView != null) {
            newView.setVisibility(View.VISIBLE);
            newView.setAlpha(1f);
          }
        }

        if (oldIndicatorState != INDICATOR_NONE) {
          TextView oldView = getTextView(oldIndicatorState);
          if (oldView != null) {
            oldView.setVisibility(View.INVISIBLE);
            if (oldIndicatorState == INDICATOR_ERROR) {
              oldView.setText(null);
            }
          }
        }

        currentState = newIndicatorState;
      }
    }

    // Runs right after the animation starts, so the box and label reflect the new state before it
    // finishes.
    TextInputLayoutInternals.updateEditTextBackground(inputLayout);
    TextInputLayoutInternals.updateLabelState(inputLayout, animate, false);
    TextInputLayoutInternals.updateTextInputBoxState(inputLayout);
  }

  /**
   * Cancelling fires the set's end listener, which commits its target state and resets animator to
   * null.
   */
  public final void cancelAnimator() {
    if (animator != null) {
      animator.cancel();
    }
  }

}
