/*
 * Start page component that shows one banner image and, on a tap, opens what the banner's target
 * names. create inflates the layout, picks a click behaviour by the target's type, subscribes to
 * the event bus and starts loading. The same loadImage runs again whenever an
 * UpdateBannerImageEvent arrives. Loading takes the first image with a non-empty source and hides
 * the view if there is none. Whether the image loaded, failed or was missing, the component is
 * then marked finished.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.startpage.BannerImage;
import se.synenia.domain.model.startpage.banner.BannerParams;
import se.synenia.domain.model.startpage.banner.BannerTarget;
import se.synenia.domain.model.startpage.banner.BannerTargetApp;
import se.synenia.domain.model.startpage.banner.BannerTargetIssue;
import se.synenia.domain.model.startpage.banner.BannerTargetLink;
import se.synenia.domain.model.startpage.banner.BannerTargetLogin;
import se.synenia.media.reader.databinding.StartPageBannerBinding;
import se.synenia.media.reader.net.authorization.AuthorityBase;
import se.synenia.media.reader.net.authorization.AuthorityFactory;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import timber.log.Timber;

/**
 * An image across the page. A tap opens its target: an issue, a web link, the login, or another
 * app (or its store page); a banner with an empty target is not tappable.
 */
public class BannerStartPageComponent extends StartPageProgressComponent {

    private final BannerParams params;
    private StartPageBannerBinding binding;

    public BannerStartPageComponent(BannerParams params) {
        this.params = params;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        binding = StartPageBannerBinding.inflate(LayoutInflater.from(context), container, false);
        BannerTarget target = params.target;
        if (target instanceof BannerTargetLink) {
            // Links go through the static onBannerClick, which ends in the same openTarget call as
            // the other target types.
            binding.bannerImage.setOnClickListener(v -> onBannerClick(this, (BannerTargetLink) target, v));
        } else if (target instanceof BannerTargetIssue || target instanceof BannerTargetLogin
                || target instanceof BannerTargetApp) {
            binding.bannerImage.setOnClickListener(v -> openTarget(v.getContext(), target));
        } else {
            // Any other target type, and a null target, leaves the image unclickable.
            binding.bannerImage.setClickable(false);
        }
        registerOnEventBus();
        loadImage();
        return binding.getRoot();
    }

    public static void onBannerClick(BannerStartPageComponent component, BannerTargetLink target, View view) {
        component.openTarget(view.getContext(), target);
    }

    /**
     * Called by the event bus on the main thread; it reads params.images again, so a changed image
     * list is picked up.
     */
    public void onEventMainThread(UpdateBannerImageEvent event) {
        loadImage();
    }

    /**
     * The link, login and app branches do nothing when their data is missing: a null url, no
     * authority, or an empty app id.
     */
    private void openTarget(Context context, BannerTarget target) {
        try {
            if (target instanceof BannerTargetIssue) {
                BannerTargetIssue issue = (BannerTargetIssue) target;
                IssueDownloadService.forIssue(new IssueIdentifier(issue.data.title, issue.data.issue)).open();
            } else if (target instanceof BannerTargetLink) {
                String url = ((BannerTargetLink) target).data.url;
                if (url != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } else if (target instanceof BannerTargetLogin) {
                AuthorityBase authority = AuthorityFactory.getAuthority();
                if (authority != null) {
                    authority.login();
                }
            } else if (target instanceof BannerTargetApp) {
                openApp(context, ((BannerTargetApp) target).data.appId);
            }
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No app opens the banner target");
        }
    }

    /**
     * The installed app, or its page in the store.
     */
    private static void openApp(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            return;
        }
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; the market link then asks a store app to show the app's page.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(appId);
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        }
        context.startActivity(launch);
    }

    private void loadImage() {
        String source = null;
        // Images are tried in list order; an empty list acts like a list with no usable source.
        for (BannerImage image : params.images) {
            if (image.source != null && !image.source.isEmpty()) {
                source = image.source;
                break;
            }
        }
        if (source == null) {
            // With no source there is nothing to wait for, so the component is finished at once.
            binding.bannerImage.setVisibility(View.GONE);
            setFinished(true);
            return;
        }
        // Glide ties the request to the image view, so it is cleared along with that view's
        // lifecycle.
        Glide.with(binding.bannerImage)
                .load(source)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        setFinished(true);
                        // Returning false lets Glide do its normal handling, showing its error
                        // drawable on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        setFinished(true);
                        // Returning false lets Glide set the loaded drawable into the view itself.
                        return false;
                    }
                })
                .into(binding.bannerImage);
    }
}
