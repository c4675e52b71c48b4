package menu;

/**
 * A view that is told when the selected language changes.
 */
public interface LanguageAwareView {
    void onLanguageChanged();
}
