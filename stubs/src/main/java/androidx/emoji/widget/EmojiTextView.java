// Stand-in for EmojiTextView of androidx.emoji:emoji (no longer served): an AppCompatTextView that
// hands its emoji work to the served emoji2 (androidx.emoji2:emoji2-views-helper's EmojiTextViewHelper)
// once EmojiCompat is configured (the application does it at start); before that it shows plain text.
package androidx.emoji.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class EmojiTextView extends AppCompatTextView {
    private EmojiTextViewHelper helper;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (EmojiCompat.isConfigured()) getHelper().updateTransformationMethod();
    }

    private EmojiTextViewHelper getHelper() {
        if (helper == null) helper = new EmojiTextViewHelper(this);
        return helper;
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        super.setFilters(EmojiCompat.isConfigured() ? getHelper().getFilters(filters) : filters);
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        if (EmojiCompat.isConfigured()) getHelper().setAllCaps(allCaps);
    }
}
