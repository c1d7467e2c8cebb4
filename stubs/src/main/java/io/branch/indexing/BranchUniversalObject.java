// Stand-in for Branch's BranchUniversalObject (io.branch.sdk.android:library), an outside link
// service. The share link is made locally: the "$android_url" control parameter (else
// "$desktop_url") with the feature, the referrer's identity and the title as query parameters.
// showShareSheet lists the preferred channels in a dialog; picking one shares the message and the
// link with an ACTION_SEND Intent to that channel's app.
package io.branch.indexing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.List;

public class BranchUniversalObject {
    private String title;

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Description and image make a link preview on Branch's server; the local link has none. */
    public BranchUniversalObject setContentDescription(String description) {
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        return this;
    }

    /** The share link for these link properties. */
    public String getShortUrl(Activity activity, LinkProperties properties) {
        String base = properties.getControlParams().get("$android_url");
        if (base == null) base = properties.getControlParams().get("$desktop_url");
        Uri.Builder link = Uri.parse(base == null ? "https://" + activity.getPackageName() + "/" : base).buildUpon();
        if (properties.getFeature() != null) link.appendQueryParameter("feature", properties.getFeature());
        Branch branch = Branch.getInstance();
        if (branch != null && branch.getIdentity() != null) link.appendQueryParameter("referrer", branch.getIdentity());
        if (title != null) link.appendQueryParameter("title", title);
        return link.build().toString();
    }

    public void showShareSheet(Activity activity, LinkProperties properties, ShareSheetStyle style,
                               Branch.BranchLinkShareListener listener) {
        String link = getShortUrl(activity, properties);
        List<SharingHelper.SHARE_WITH> options = style.getPreferredOptions();
        CharSequence[] names = new CharSequence[options.size()];
        for (int i = 0; i < names.length; i++) names[i] = options.get(i).getAppName();
        AlertDialog.Builder builder = style.getStyleResourceID() != 0
                ? new AlertDialog.Builder(activity, style.getStyleResourceID()) : new AlertDialog.Builder(activity);
        AlertDialog dialog = builder
                .setTitle(style.getMessageTitle())
                .setItems(names, (d, which) -> {
                    SharingHelper.SHARE_WITH channel = options.get(which);
                    if (listener != null) listener.onChannelSelected(channel.getAppName());
                    Intent share = new Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, style.getMessageTitle())
                            .putExtra(Intent.EXTRA_TEXT, style.getMessageBody() + "\n" + link);
                    if (channel.getPackageName() != null) share.setPackage(channel.getPackageName());
                    BranchError error = null;
                    try {
                        activity.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        error = new BranchError(channel.getAppName() + " is not installed", -113);
                    }
                    if (listener != null) listener.onLinkShareResponse(link, channel.getAppName(), error);
                })
                .create();
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onShareLinkDialogDismissed();
        });
        dialog.show();
        if (listener != null) listener.onShareLinkDialogLaunched();
    }
}
