// Stand-in for EmojiEditText of androidx.emoji:emoji (no longer served): an AppCompatEditText that
// hands its emoji work to the served emoji2 (androidx.emoji2:emoji2-views-helper's EmojiEditTextHelper)
// once EmojiCompat is configured (the application does it at start); before that it edits plain text.
package androidx.emoji.widget;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.viewsintegration.EmojiEditTextHelper;

public class EmojiEditText extends AppCompatEditText {
    private EmojiEditTextHelper helper;

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(super.getKeyListener());
    }

    private EmojiEditTextHelper getHelper() {
        if (helper == null) helper = new EmojiEditTextHelper(this);
        return helper;
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(keyListener == null || !EmojiCompat.isConfigured() ? keyListener
                : getHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null || !EmojiCompat.isConfigured() ? connection
                : getHelper().onCreateInputConnection(connection, outAttrs);
    }
}
