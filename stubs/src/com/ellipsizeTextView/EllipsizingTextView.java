/*
 * Stand-in for the EllipsizingTextView library, written from the app's callers: a TextView that
 * the layouts inflate, on which the app calls setMaxLines(n), setEllipsize(END) and setText.
 */
package com.ellipsizeTextView;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that keeps the full text and, when it is measured with more lines than its maximum
 * and ellipsize is END, shows the text cut to the maximum lines and ending in "...".
 */
public class EllipsizingTextView extends TextView {

	private static final String ELLIPSIS = "...";

	// No initialisers: TextView's constructor calls setText before they would run.
	private CharSequence _fullText;
	private boolean _cutting;

	public EllipsizingTextView(Context context) {
		super(context);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!_cutting)
			_fullText = text;
		super.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		CharSequence shown = fit(getMeasuredWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight());
		if (shown != null && !TextUtils.equals(shown, getText())) {
			_cutting = true;
			try {
				setText(shown);
			} finally {
				_cutting = false;
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * The text to show at the given width: the full text when it fits the maximum lines, or its
	 * longest start that fits together with the ellipsis. Null when there is nothing to do.
	 */
	private CharSequence fit(int width) {
		CharSequence full = _fullText;
		int maxLines = getMaxLines();
		if (full == null || width <= 0)
			return null;
		if (maxLines <= 0 || getEllipsize() != TextUtils.TruncateAt.END)
			return full;

		Layout layout = makeLayout(full, width);
		if (layout.getLineCount() <= maxLines)
			return full;

		int end = layout.getLineEnd(maxLines - 1);
		while (end > 0) {
			while (end > 0 && Character.isWhitespace(full.charAt(end - 1)))
				end--;
			CharSequence cut = TextUtils.concat(full.subSequence(0, end), ELLIPSIS);
			if (makeLayout(cut, width).getLineCount() <= maxLines)
				return cut;
			end--;
		}
		return ELLIPSIS;
	}

	private Layout makeLayout(CharSequence text, int width) {
		return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
				.setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
				.setIncludePad(getIncludeFontPadding())
				.build();
	}
}
