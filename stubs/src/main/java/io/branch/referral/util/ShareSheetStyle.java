// Stand-in for Branch's ShareSheetStyle (io.branch.sdk.android:library): the title, message,
// channels and dialog style of the share sheet that indexing.BranchUniversalObject shows.
package io.branch.referral.util;

import android.content.Context;

import io.branch.referral.SharingHelper;

import java.util.ArrayList;
import java.util.List;

public class ShareSheetStyle {
    private final String messageTitle;
    private final String messageBody;
    private final List<SharingHelper.SHARE_WITH> preferredOptions = new ArrayList<>();
    private int styleResourceId;

    public ShareSheetStyle(Context context, String messageTitle, String messageBody) {
        this.messageTitle = messageTitle;
        this.messageBody = messageBody;
    }

    public ShareSheetStyle addPreferredSharingOption(SharingHelper.SHARE_WITH option) {
        if (!preferredOptions.contains(option)) preferredOptions.add(option);
        return this;
    }

    /** The stand-in's sheet is a plain dialog list: its width and dividers are the dialog's own. */
    public ShareSheetStyle setAsFullWidthStyle(boolean fullWidthStyle) {
        return this;
    }

    public ShareSheetStyle setDividerHeight(int height) {
        return this;
    }

    public ShareSheetStyle setStyleResourceID(int styleResourceId) {
        this.styleResourceId = styleResourceId;
        return this;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public List<SharingHelper.SHARE_WITH> getPreferredOptions() {
        return preferredOptions;
    }

    public int getStyleResourceID() {
        return styleResourceId;
    }
}
