/*
 * Keeps notices in a static map keyed by notice key and exposes each notice's multilingual text
 * through the PriceOwner interface.
 */
package app.common;

import app.model.PriceOwner;

import app.menu.view2.MultilingualText;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Notice implements PriceOwner
{
	public static Map<String, Notice> notices = new HashMap<String, Notice>();

	public static String homeMessageKey = "HOME_MESSAGE";
	public static String legalNoticeKey = "LEGAL_NOTICE";
	public static String alcoholConsumptionKey = "ALCOHOL_CONSUMPTION";

	protected long noticeId;
	protected String noticeKey;
	protected MultilingualText noticeText;

	public Notice(long noticeId, String noticeKey, String descriptions)
	{
		this.noticeId = noticeId;
		this.noticeKey = noticeKey;
		this.noticeText = new MultilingualText(descriptions);
	}

	public static void setNotices(Collection allNotices)
	{
		// Replaces the whole map; when two notices share a key, the later one in the collection
		// wins.
		notices.clear();

		for (Iterator iterator = allNotices.iterator(); iterator.hasNext(); )
		{
			Notice notice = (Notice)iterator.next();
			notices.put(notice.noticeKey, notice);
		}
	}

	@Override
	public MultilingualText getPrice()
	{
		// Returns the notice text, so a notice can be passed wherever a PriceOwner is expected.
		return noticeText;
	}

}
