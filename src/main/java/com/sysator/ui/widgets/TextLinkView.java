package com.sysator.ui.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The default TextView class does not provide click listener callbacks which makes handling multiple links
 * in a single block of text very complicated. This widget aims to tame it.
 */
public class TextLinkView extends TextView {

    public TextLinkView(Context context) {
        super(context);
    }

    public TextLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final ArrayList<String> urls = new ArrayList<>();

    /**
     * Builds a new spannable text from the spanned object. Finds each span url and embeds the text
     * with the links using LinkSpan.
     */
    public final void setLinkedText(final Spanned text, LinkClickListener... linkClickListeners) {
        // Spans are rebuilt on a copy of the plain text, so only URLSpans are carried over as
        // clickable links.
        urls.clear();
        if(text != null) {
            final SpannableStringBuilder spBuilder = new SpannableStringBuilder(text.toString());
            final URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            int i = 0;
            for(final URLSpan span : spans) {
                LinkClickListener linkListener = null;
                // Listeners are matched to spans by order; spans beyond the listener count get a
                // null listener.
                if(i < linkClickListeners.length) {
                    linkListener = linkClickListeners[i++];
                }
                final LinkSpan clickableSpan = new LinkSpan(linkListener, span.getURL(), getLinkTextColors().getDefaultColor());
                if(urls != null) {
                    // Urls are collected for the current text only; the list
                    // itself is exposed as the view tag.
                    urls.add(span.getURL());
                }
                spBuilder.setSpan(clickableSpan, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setMovementMethod(LinkMovementMethod.getInstance());
            super.setText(spBuilder);
            setTag(urls);
        } else {
            setMovementMethod(null);
            super.setText(text);
            setTag(null);
        }
    }

    /**
     * Shows a message whose links do nothing of their own.
     */
    public final void showMessage(final Spanned text) {
        setLinkedText(text);
        super.setOnClickListener(null);
    }

    /**
     * Shows a message that runs the action when tapped.
     */
    public final void showMessageWithAction(final Spanned text, final OnClickListener action) {
        setLinkedText(text);
        super.setOnClickListener(action);
    }

    /**
     * Set single click handler for TextView. Use this if you only have single link embedded with the text.
     */
    public final void setOnLinkClickListener(final LinkClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // Reports only the first collected url, or null if no link text was set.
                listener.onLinkClicked(getFirstUrl());
            }
        });
    }

    public final void clearOnLinkClickListener() {
        super.setOnClickListener(null);
    }

    /**
     * Get first url defined in the text span.
     */
    public final String getFirstUrl() {
        if(urls != null && urls.size()  >0) {
            if(urls.size() >0) {
                return urls.get(0);
            }
        }
        return null;
    }
}
