/*
 * Base class for the app's modal dialogs, built on DialogFragment. A subclass supplies its content
 * through createView. onCreateView then wires the close button, sets the regular Lato typeface on
 * the content's TextViews and notifies any registered OnDialogCreatedListener. After that it
 * removes the window title, sets a slide animation and clears the background, and makes a back
 * key-up dismiss the dialog. HTML helpers turn markup into label text and links, and
 * show(FragmentActivity) adds the fragment under the tag that getDialogTag returns.
 */
package se.synenia.media.reader.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.net.URL;

import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.media.reader.R;
import se.synenia.media.reader.utils.DeviceUtils;

import unnamed.ClickRouter;
import unnamed.HtmlBuilder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public abstract class ModalDialog extends DialogFragment {

    /**
     * Called from onCreateView each time the view is built. By then the close button and fonts are
     * set, but the window has not been adjusted yet.
     */
    public interface OnDialogCreatedListener {

        void onDialogCreated(ModalDialog dialog);
    }

    /**
     * AutoDispose scope provider tied to this fragment's lifecycle, so callers can bind
     * subscriptions to the dialog.
     */
    public AndroidLifecycleScopeProvider scope = AndroidLifecycleScopeProvider.from(ModalDialog.this);

    private OnDialogCreatedListener onModalDialogCreatedListener;

    /**
     * The returned view must not be null, because onCreateView hands it straight to findViewById
     * in initializeCloseButton.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * Null by default, so show(FragmentActivity) adds the fragment without a tag unless a subclass
     * overrides this.
     */
    public String getDialogTag() {
        return null;
    }

    /**
     * The close button is looked up only inside top_bar, so a layout without that view gets no
     * close listener. If top_bar exists, close_button must exist too, or setOnClickListener throws
     * NullPointerException.
     */
    public void initializeCloseButton(View view) {
        View topBar = view.findViewById(R.id.top_bar);
        if (topBar != null) {
            final View closeButton = topBar.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new ClickRouter(this, 2));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // dismiss is called before the base cancel handling, so an overriding dismiss also runs
        // when the dialog is cancelled. PurchaseModalDialog's override, which clears the host's
        // open flag, is one example.
        dismiss();
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On small screens the dialog frame is dropped and the AppCompat light no-action-bar theme
        // is used. Other devices keep the default dialog style.
        if (DeviceUtils.deviceHasSmallScreen(getContext())) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_AppCompat_Light_NoActionBar);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The subclass content is built first, because every later step looks up views inside it.
        View view = createView(inflater, container);

        initializeCloseButton(view);
        setTextViewFontDefault(view);

        // The listener is optional and can be set with setOnDialogCreatedListener before the view
        // is created.
        if (onModalDialogCreatedListener != null) {
            onModalDialogCreatedListener.onDialogCreated(this);
        }

        // Assumes getDialog() is non-null here. requestFeature must run before the dialog's
        // content view is installed, which is why the window is adjusted during onCreateView
        // rather than later.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.getAttributes().windowAnimations = R.style.DialogSlideAnimationUpToDown;
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Dismisses on key-up only, so one back press dismisses once. That key-up is consumed, so
        // the dialog's own back handling does not cancel it and dismiss again; other keys are left
        // unconsumed.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });

        return view;
    }

    public void setOnDialogCreatedListener(OnDialogCreatedListener onModalDialogCreatedListener) {
        this.onModalDialogCreatedListener = onModalDialogCreatedListener;
    }

    /**
     * Only direct children of content_view are changed, so TextViews nested in child layouts keep
     * their font. Buttons are TextViews and are included. Nothing happens when content_view is
     * missing or is not a ViewGroup.
     */
    private void setTextViewFont(View view, Typeface typeface) {
        View frame = view.findViewById(R.id.content_view);

        if (frame instanceof ViewGroup) {
            ViewGroup frameGroup = (ViewGroup) frame;

            for (int i = 0; i < frameGroup.getChildCount(); i++) {
                View child = frameGroup.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(typeface);
                }
            }
        }
    }

    public void setTextViewFontDefault(View view) {
        setTextViewFont(view, Font.LATO.getTypeface(getContext(), FontWeight.REGULAR));
    }

    /**
     * A null string hides the label. Otherwise the HTML is parsed and the label is shown only if
     * the parsed text is non-empty, so markup like "<b></b>" also hides it.
     */
    public void setTextViewHtmlText(TextView messageLabel, String messageHtml) {
        if (messageHtml == null) {
            messageLabel.setVisibility(View.GONE);
        } else {
            Spanned text = Html.fromHtml(messageHtml);
            messageLabel.setText(text);
            messageLabel.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getDialogTag());
    }

    /**
     * Returns an empty string for a null URL, so callers can concatenate the result without a null
     * check. For example, a label "Log in" becomes <a href="...">Log in</a> with the URL's
     * toString inside the quotes.
     */
    public String wrapUrl(URL url, String label) {
        if (url == null) {
            return "";
        }
        return HtmlBuilder.start("<a href=\"")
                .append(url.toString())
                .append("\">")
                .append(label)
                .append("</a>")
                .toString();
    }

    // -------------------
    //  Action handlers
    // -------------------

    private void dismissFromCloseButton(View view) {
        dismiss();
    }

    /**
     * Static entry that takes the dialog explicitly and forwards to the private
     * dismissFromCloseButton.
     */
    public static void onCloseButtonClicked(ModalDialog dialog, View view) {
        dialog.dismissFromCloseButton(view);
    }

}
