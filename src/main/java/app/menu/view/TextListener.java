/*
 * Callback that receives a piece of text through onText.
 */
package app.menu.view;

public interface TextListener {
    void onText(String text);
}
