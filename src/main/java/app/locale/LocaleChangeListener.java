/*
 * Single-method callback a listener implements for locale changes.
 */
package app.locale;

public interface LocaleChangeListener {
    void onLocaleChanged();
}
