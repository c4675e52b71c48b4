package menutouch.resto.ui.widget;

import app.menu.view.TextListener;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Multilingual text view that shows its text as HTML. Every text set on it, plain or
 * multilingual, is read as HTML. A tapped link goes to the handler given to setViewUrlHandler.
 */
public class TextViewMultilingualHTML extends TextViewMultilingual {

	protected TextListener urlHandler;

	public TextViewMultilingualHTML(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewMultilingualHTML(Context context) {
		super(context);
	}

	/**
	 * Text that is not already styled is parsed as HTML, and its links are pointed at the url
	 * handler instead of a browser.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && !(text instanceof Spanned)) {
			SpannableStringBuilder html = new SpannableStringBuilder(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
			for (URLSpan link : html.getSpans(0, html.length(), URLSpan.class)) {
				final String url = link.getURL();
				html.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View view) {
						if (urlHandler != null) {
							urlHandler.onText(url);
						}
					}
				}, html.getSpanStart(link), html.getSpanEnd(link), html.getSpanFlags(link));
				html.removeSpan(link);
			}
			text = html;
		}
		super.setText(text, type);
	}

	public void setViewUrlHandler(TextListener urlHandler) {
		this.urlHandler = urlHandler;
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
