/*
 * An info item carries URL, HTML and PDF text and is built as an Item that is never mandatory,
 * visible or locked. It keeps its own completion map, separate from the inherited one, which
 * putCompletion fills and isCompleted reads. Equality compares the category-qualified unique key,
 * while hash uses the id alone.
 */
package app.model;

import app.menu.view2.MultilingualText;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class InfoItem extends Item implements PriceSource{
    protected String urlText;
    protected String htmlText;
    protected String pdfText;
    protected Map completionMap;

    public InfoItem(long id, MenuSection category, String title, boolean enabled,
                    String titleText, String subtitleText, String urlText, String htmlText, String pdfText) {
        // Info items are never mandatory, visible or locked. Code is empty, and width percent and
        // parent id are 0.
        super(id, category, title, enabled, new MultilingualText(titleText), new MultilingualText(subtitleText), "",false,false,false, 0, 0);
        this.urlText = urlText;
        this.htmlText = htmlText;
        this.pdfText = pdfText;
        this.completionMap = new HashMap();
    }

    @Override
    public void putCompletion(Long scheduleId, Boolean completed) {
        completionMap.put(scheduleId, completed);
    }

    public static String PHOTO_TYPE = "INFO_PHOTO";
    public static String VIDEO_TYPE = "INFO_VIDEO";

    public static String PDF_TYPE = "INFO_PDF";
    public static String URL_TYPE = "INFO_URL";
    public static String HTML_TYPE = "INFO_HTML";

    @Override
    public boolean equals(Object obj)
    {
        if((obj == null)){
            return false;
        }
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof InfoItem)) {
            return false;
        }

        return ((InfoItem) obj).getUniqueKey().equals(getUniqueKey());
    }
    @Override
    public int hashCode()
    {
        return Objects.hash(id);
    }

    /**
     * A disabled item is never complete. An enabled one is complete when no completion was
     * recorded, or when any currently active schedule is marked true.
     */
    @Override
    public boolean isCompleted() {
        return enabled && Schedule.allCompleted(completionMap);
    }

    /**
     * Reports content unconditionally, whatever its texts hold.
     */
    @Override
    public boolean hasContent() { return true; }

    public String getUrlText() {
        return urlText;
    }

    public String getPdfText() {
        return pdfText;
    }

    public String getHtmlText() {
        return htmlText;
    }
}
