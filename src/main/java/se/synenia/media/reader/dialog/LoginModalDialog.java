/*
 * Runs a login form in a modal dialog. createView inflates the layout, attaches listeners and
 * fills the headline, lead, forgot-password and register texts from the custom content collection.
 * Text changes re-evaluate whether login is enabled, and leaving a field empty shows its error
 * label. A login click hides the button behind a loader and passes the credentials to UserManager.
 * Its callback is moved to the main thread, where handleLoginResult either closes the dialog
 * through close(true), which runs successAction, or shows a message. A MaxUserTokensReached error
 * switches the dialog into a retry mode with locked inputs and a visible cancel button.
 */
package se.synenia.media.reader.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Font;
import se.synenia.domain.model.FontWeight;
import se.synenia.domain.model.HttpError;
import se.synenia.media.reader.R;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.AppConfigUtil;
import se.synenia.media.reader.utils.CustomContentCollectionUtil;
import se.synenia.media.reader.utils.StorageUtils;

import unnamed.HtmlJoiner;
import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class LoginModalDialog extends ModalDialog {
    private static final String TAG = LoginModalDialog.class.getSimpleName();

    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private ImageView showHidePasswordButton = null;
    private TextView titleLabel = null;
    private TextView messageLabel = null;
    private TextView usernameErrorLabel = null;
    private TextView passwordErrorLabel = null;
    private TextView forgottenCredentialsLabel = null;
    private TextView registerLabel = null;
    private TextView errorLabel = null;
    private Button loginButton = null;
    private View loginLoaderView = null;
    private View loginLoaderBackgroundView = null;
    /**
     * Run only from close(true), that is, after a login result with no error.
     */
    private Runnable successAction = null;

    /**
     * Loaded from storage when the object is constructed. It is null if reading or parsing throws.
     */
    private AppConfig appConfig = loadAppConfig();

    private Button cancelButton = null;

    /**
     * Each dialog instance gets its own UserManager.
     */
    private UserManager userManager = new UserManager();

    /**
     * Presents a Dialog and calls the successAction if login was successful.
     */
    public static LoginModalDialog newInstance(Runnable successAction) {
        // successAction is kept only in this field, not in the arguments. The instance is kept
        // across configuration changes, so a rotated dialog still runs it.
        LoginModalDialog dialog = new LoginModalDialog();
        dialog.successAction = successAction;
        dialog.setRetainInstance(true);

        return dialog;
    }

    public static String getStaticDialogTag() {
        return TAG;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.dialog_login, container, false);
        Context context = root.getContext();

        titleLabel = root.findViewById(R.id.title_label);
        // LinkMovementMethod makes links in the HTML set on these labels clickable.
        titleLabel.setMovementMethod(LinkMovementMethod.getInstance());
        messageLabel = root.findViewById(R.id.message_label);
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());

        loginLoaderView = root.findViewById(R.id.login_loader);
        loginLoaderBackgroundView = root.findViewById(R.id.login_loader_background);

        loginButton = root.findViewById(R.id.login_button);
        loginButton.setOnClickListener(v -> handleLoginButtonClick(v));

        showHidePasswordButton = root.findViewById(R.id.show_hide_button);
        forgottenCredentialsLabel = root.findViewById(R.id.forgot_credentials_label);
        forgottenCredentialsLabel.setMovementMethod(LinkMovementMethod.getInstance());
        registerLabel = root.findViewById(R.id.register_label);
        registerLabel.setMovementMethod(LinkMovementMethod.getInstance());
        errorLabel = root.findViewById(R.id.login_error_label);
        cancelButton = root.findViewById(R.id.login_cancel_button);
        cancelButton.setOnClickListener(v -> handleCancelClick(v));

        usernameInput = root.findViewById(R.id.username_input);
        // The hint comes from custom content, with a string resource as fallback.
        usernameInput.setHint(CustomContentCollectionUtil.INSTANCE.getString(context,
                "placeholder_login_username", R.string.dialog_login_customer_email));
        // The text is trimmed before the check on purpose. Rewriting it fires the text watcher,
        // which hides the error label, so checking afterwards keeps the error visible. For
        // example, "  " becomes "", the watcher clears the error, and losing focus then shows it
        // again.
        usernameInput.setOnFocusChangeListener((view, hasFocus) -> {
            trimTextField(usernameInput);
            String username = usernameInput.getText().toString();
            if (!hasFocus) {
                if (!isValidUsername(username)) {
                    usernameErrorLabel.setVisibility(View.VISIBLE);
                    usernameInput.setBackground(ContextCompat.getDrawable(context,
                            R.drawable.modal_input_background_error));
                }
            }
        });

        usernameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Net length change. A replacement of the same length, such as one character
                // swapped for another, gives 0, so the error state and the button are left as they
                // were.
                int textChange = count - before;
                if (textChange != 0) {
                    usernameErrorLabel.setVisibility(View.GONE);
                    usernameInput.setBackground(ContextCompat.getDrawable(context, R.drawable.modal_input_background));
                    updateLoginButtonEnabled();
                }
            }
        });

        passwordInput = root.findViewById(R.id.password_input);
        passwordInput.setHint(CustomContentCollectionUtil.INSTANCE.getString(context, "placeholder_login_password", R.string.dialog_login_password));
        passwordInput.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (passwordInput.getText().length() == 0) {
                    passwordErrorLabel.setVisibility(View.VISIBLE);
                    passwordInput.setBackground(ContextCompat.getDrawable(context, R.drawable.modal_input_background_error));
                }
            }
        });

        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The error is cleared only when characters were inserted. The button is
                // re-evaluated on every change, so deleting the whole password disables login.
                if (count > 0) {
                    passwordErrorLabel.setVisibility(View.GONE);
                    passwordInput.setBackground(ContextCompat.getDrawable(context, R.drawable.modal_input_background));
                }
                updateLoginButtonEnabled();
            }
        });

        showHidePasswordButton.setOnClickListener(v -> {
            togglePasswordVisibility(context, v);
        });

        // The error labels are looked up after the listeners are attached. The listeners only read
        // them when they fire, which is after createView returns.
        usernameErrorLabel = root.findViewById(R.id.username_error_label);
        passwordErrorLabel = root.findViewById(R.id.password_error_label);

        loadCustomContent();

        return root;
    }

    private void loadCustomContent() {
        Locale appLocale = getResources().getConfiguration().locale;
        CustomContentCollectionUtil customContentCollectionUtil = CustomContentCollectionUtil.INSTANCE;

        setTitleHtml(customContentCollectionUtil.getString("text_login_headline",
                        getString(R.string.dialog_login_header), appLocale));
        setMessageHtml(customContentCollectionUtil.getString("text_login_lead", appLocale));
        setForgottenCredentialsHtml(wrapUrl(customContentCollectionUtil.getUrl("external_link_forgot_password",
                appLocale), getString(R.string.login_forgot_password)));

        String registerUrl = wrapUrl(customContentCollectionUtil.getUrl("external_link_create_account",
                appLocale), getString(R.string.login_create_account));

        // When wrapUrl yields an empty string, the register label gets null. Otherwise the info
        // text, a space and the link are joined into one HTML string.
        registerUrl = registerUrl.isEmpty() ? null : HtmlJoiner.join(new StringBuilder(),
                customContentCollectionUtil.getString("text_create_account_info", getString(R.string.login_no_account), appLocale), " ", registerUrl);

        setRegisterHtml(registerUrl);
    }

    private void handleLoginButtonClick(View v) {
        userLogin(true);
    }

    private void handleCancelClick(View v) {
        close(false);
    }

    /**
     * Only a true result runs successAction. Both outcomes dismiss the dialog.
     */
    private void close(boolean result) {
        if (result && successAction != null) {
            successAction.run();
        }

        dismiss();
    }

    private void trimTextField(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setText(text);
    }

    private void updateLoginButtonEnabled() {
        CharSequence usernameText = usernameInput.getText();
        CharSequence passwordText = passwordInput.getText();

        boolean isValid = isInputValid(usernameText, passwordText);

        loginButton.setEnabled(isValid);
    }

    /**
     * Both fields must be non-empty. A username of only spaces passes here until a focus change
     * trims it.
     */
    private boolean isInputValid(CharSequence usernameText, CharSequence passwordText) {
        return usernameText != null && passwordText != null && isValidUsername(usernameText) && (passwordText.length() != 0);
    }

    private boolean isValidUsername(CharSequence username) {
        return (username.length() != 0);
    }

    private void togglePasswordVisibility(Context context, View v) {
        if (isPasswordHidden()) {
            // isPasswordHidden checks for one exact input type. Any other type counts as visible,
            // so the next toggle masks the password.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showHidePasswordButton.setImageResource(R.drawable.ic_hide_password_24dp);
            showHidePasswordButton.setContentDescription(context.getString(R.string.desc_hide_password_button));
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showHidePasswordButton.setImageResource(R.drawable.ic_show_password_24dp);
            showHidePasswordButton.setContentDescription(context.getString(R.string.desc_show_password_button));
        }
    }

    private boolean isPasswordHidden() {
        return passwordInput.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * autoLogin is true from the login button and false from the retry button. The button is
     * hidden and disabled while the request is pending, so a second submit cannot start.
     */
    private void userLogin(boolean autoLogin) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        setLoginButtonVisibility(false);
        loginButton.setEnabled(false);
        errorLabel.setVisibility(View.GONE);

        userManager.startLoginFlow(username, password, autoLogin, this::dispatchLoginResult);
    }

    /**
     * Called on an arbitrary/background thread - make sure to switch to the UI thread.
     */
    private void dispatchLoginResult(HttpError error) {
        // The callback may arrive off the UI thread, so handleLoginResult is posted to the main
        // thread before it touches any view.
        Dispatch.async.main(() -> handleLoginResult(error));
    }

    /**
     * Static entry point that forwards a login result to the instance's dispatcher.
     */
    public static void dispatchLoginResult(LoginModalDialog dialog, HttpError error) {
        dialog.dispatchLoginResult(error);
    }

    private void retryLogin(View v) {
        userLogin(false);
    }

    /**
     * Restores the button in every case, then maps the error type to a message. Unknown error
     * types get the generic message.
     */
    private void handleLoginResult(HttpError error) {
        setLoginButtonVisibility(true);
        if (error == null) {
            errorLabel.setVisibility(View.GONE);
            close(true);
        } else {
            int message;
            if (error instanceof HttpError.ServerUnreachableError) {
                message = R.string.toastmsg_no_internet_connection;
            } else if (error instanceof HttpError.ValidationFailedError) {
                message = R.string.login_failed_customer_number_or_email;
            } else if (error instanceof HttpError.MaxUserTokensReached) {
                message = R.string.login_failed_too_many_users;

                // Locks the inputs so a retry sends the same credentials. Replacing the click
                // listener sends later presses to retryLogin instead of the first-login handler.
                usernameInput.setEnabled(false);
                passwordInput.setEnabled(false);
                cancelButton.setVisibility(View.VISIBLE);
                loginButton.setText(R.string.action_login_max_users);
                loginButton.setOnClickListener(v -> retryLogin(v));
            } else {
                message = R.string.login_failed_unknown_error;
            }
            setErrorMessage(message);
        }
        loginButton.setEnabled(true);
    }

    /**
     * The loader and its background are visible exactly when the button is hidden. INVISIBLE keeps
     * the button's space, so the layout does not shift.
     */
    private void setLoginButtonVisibility(boolean buttonVisibile) {
        int secondaryButtonViewVisibility;
        if (buttonVisibile) {
            loginButton.setVisibility(View.VISIBLE);
            secondaryButtonViewVisibility = View.GONE;
        } else {
            loginButton.setVisibility(View.INVISIBLE);
            secondaryButtonViewVisibility = View.VISIBLE;
        }
        loginLoaderBackgroundView.setVisibility(secondaryButtonViewVisibility);
        loginLoaderView.setVisibility(secondaryButtonViewVisibility);
    }

    private void setErrorMessage(int messageId) {
        errorLabel.setText(messageId);
        errorLabel.setVisibility(View.VISIBLE);
    }

    /**
     * When the lead message renders empty, the title gets a bottom padding from the dimension
     * resource. Otherwise its padding is 0.
     */
    private void setMessageHtml(String htmlText) {
        setTextViewHtmlText(messageLabel, htmlText);
        boolean hasEmptyMessage = messageLabel.getText().toString().isEmpty();
        int bottomPadding = hasEmptyMessage ? getResources().getDimensionPixelSize(R.dimen.dialog_login_header_bottom_padding) : 0;
        titleLabel.setPadding(0, 0, 0, bottomPadding);
    }

    private void setForgottenCredentialsHtml(String htmlText) {
        setTextViewHtmlText(forgottenCredentialsLabel, htmlText);
    }

    private void setRegisterHtml(String htmlText) {
        setTextViewHtmlText(registerLabel, htmlText);
    }

    private void setTitleHtml(String htmlText) {
        setTextViewHtmlText(titleLabel, htmlText);
    }

    /**
     * Any exception from storage or parsing is logged and turned into null rather than thrown from
     * construction.
     */
    private AppConfig loadAppConfig() {
        try {
            String appConfig = StorageUtils.loadAppConfig();
            return AppConfigUtil.INSTANCE.domainAppConfigFromJson(appConfig);
        } catch (Exception e) {
            Timber.e(e, "Couldn't read appConfig");
            return null;
        }
    }

    @Override
    public void dismiss() {
        // If the host is an AuthorizationHostActivity, it is told the dialog is no longer open
        // before the dismiss goes ahead.
        if (getActivity() instanceof AuthorizationHostActivity) {
            ((AuthorizationHostActivity) getActivity()).setDialogIsOpen(false);
        }

        super.dismiss();
    }

    @Override
    public String getDialogTag() { return LoginModalDialog.TAG; }

    /**
     * Applies the superclass default fonts, then sets the title to bold Lato.
     */
    @Override
    public void setTextViewFontDefault(View v) {
        super.setTextViewFontDefault(v);
        titleLabel.setTypeface(Font.LATO.getTypeface(getContext(), FontWeight.BOLD));
    }

    /**
     * Leaves beforeTextChanged and afterTextChanged empty, so the watchers in createView only
     * implement onTextChanged. Because the constructor is private, only code inside this class can
     * subclass it.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        private SimpleTextWatcher() {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
