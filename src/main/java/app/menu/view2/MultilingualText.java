/*
 * Holds a fallback text plus a raw map from language code to translation, and picks a string to
 * display by walking a chain of languages. parseFields turns a comma-separated string into such a
 * map by position, and the map constructor uses the English entry as the fallback text. merge,
 * appendSuffix and setTranslation change this object in place, while the copy constructor and
 * clone build a separate map.
 */
package app.menu.view2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.common.Language;

/**
 * This class contains a default text and a map of its translations, keyed by language code.
 */
public class MultilingualText {
   private String text;
   private Map translations;

   public MultilingualText() {
      text = "";
      translations = new HashMap();
   }

   public MultilingualText(String text) {
      this.text = text;
      translations = new HashMap();
   }

   /**
    * The given map itself is kept, not copied, so later changes to it show here; text stays null
    * unless the English entry is non-empty.
    */
   public MultilingualText(Map translationFields) {
      this.translations = translationFields;
      String englishText = (String) translationFields.get(Language.englishCode);
      if (!TextUtils.isEmpty(englishText)) {
         this.text = englishText;
      }
   }

   public MultilingualText(MultilingualText item) {
      this();
      text = item.getText();

      Map source = item.getTranslations();

      // Entries are copied into the new map created by this(), so later puts on the copy do not
      // reach the source map.
      for (String languageCode : (Set<String>) source.keySet()) {
         translations.put(languageCode, source.get(languageCode));
      }
   }

   public static Map parseFields(String strings) {
      // The limit of -1 keeps trailing empty fields, so "Oui,Yes," gives three fields and Spanish
      // maps to an empty string. Positions are fixed, from 0 for French to 11 for Dutch, and
      // fields past the twelfth are ignored; "Oui,Yes" gives French Oui and English Yes.
      String[] fields = strings.split(",", -1);
      Map result = new HashMap();

      if (fields.length > 0) result.put(Language.frenchCode, fields[0]);
      if (fields.length > 1) result.put(Language.englishCode, fields[1]);
      if (fields.length > 2) result.put(Language.spanishCode, fields[2]);
      if (fields.length > 3) result.put(Language.germanCode, fields[3]);
      if (fields.length > 4) result.put(Language.italianCode, fields[4]);
      if (fields.length > 5) result.put(Language.chineseCode, fields[5]);
      if (fields.length > 6) result.put(Language.japaneseCode, fields[6]);
      if (fields.length > 7) result.put(Language.russianCode, fields[7]);
      if (fields.length > 8) result.put(Language.arabicCode, fields[8]);
      if (fields.length > 9) result.put(Language.koreanCode, fields[9]);
      if (fields.length > 10) result.put(Language.greekCode, fields[10]);
      if (fields.length > 11) result.put(Language.dutchCode, fields[11]);

      return result;
   }

   private String translationFor(Language language) {
      return (String) translations.get(language.getCode());
   }

   @Override
   public MultilingualText clone() {
      return new MultilingualText(this);
   }

   public MultilingualText merge(MultilingualText item) {
      // Only languages already present here that are also non-null in the other item are joined.
      // For example, {French: A} merged with {French: B, English: C} gives {French: AB}, and
      // English is not added.
      text = getText() + item.getText();

      for (String languageCode : (Set<String>) translations.keySet()) {
         if (item.getTranslations().get(languageCode) != null) {
            translations.put(languageCode, (String) translations.get(languageCode) + (String) item.getTranslations().get(languageCode));
         }
      }

      return this;
   }

   public MultilingualText appendSuffix(String suffix) {
      text = text + suffix;

      // Every existing translation gets the suffix, but no new languages are added.
      for (String languageCode : (Set<String>) translations.keySet()) {
         translations.put(languageCode, translations.get(languageCode) + suffix);
      }

      return this;
   }

   public String getText() {
      return text;
   }

   @Override
   public boolean equals(Object item) {
      if (this == item) return true;
      if (!(item instanceof MultilingualText)) return false;

      MultilingualText multilingual = (MultilingualText) item;

      // After the texts match, each language of this object needs an equal non-null value in the
      // other; extra languages in the other object are not checked.
      if (!Objects.equals(text, multilingual.getText())) return false;

      Map otherTranslations = multilingual.getTranslations();
      for (String languageCode : (Set<String>) translations.keySet()) {
         if (!(otherTranslations.get(languageCode) != null && ((String) otherTranslations.get(languageCode)).equals(
            translations.get(languageCode)))) return false;
      }

      return true;
   }

   public String getTitle() {
      // The fallback order is the selected language's translation if non-empty, then
      // getDefaultText, which tries the current language and finally the plain text.
      if (Language.selectedLanguage != null && !TextUtils.isEmpty(translationFor(Language.selectedLanguage))) {
         return translationFor(Language.selectedLanguage);
      }
      return getDefaultText();
   }

   public String getDefaultText() {
      if (!TextUtils.isEmpty(translationFor(Language.getCurrentLanguage()))) {
         return translationFor(Language.getCurrentLanguage());
      }
      return text;
   }

   public String getDescription() {
      // Falls back to the default language's entry, which may itself be null or empty.
      if (!TextUtils.isEmpty(translationFor(Language.deviceLanguage))) {
         return translationFor(Language.deviceLanguage);
      }
      return translationFor(Language.defaultLanguage);
   }

   public Map getTranslations() {
      return translations;
   }

   public boolean isEmpty() {
      // Empty means the whole getTitle chain ended in an empty or null string.
      return TextUtils.isEmpty(getTitle());
   }

   public void setTranslation(String lang, String translation) {
      translations.put(lang, translation);
   }
}
