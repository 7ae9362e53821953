package numbers;

/**
 * The short form of a phone number that tells two spellings of one number apart from others: its
 * last seven digits (all of them when it has fewer).
 */
public final class ShortNumberParser {
    private static final int SHORT_LENGTH = 7;

    /** The short form; null for a null number. */
    public final String shortNumber;

    private ShortNumberParser(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public static ShortNumberParser parse(String number) {
        if (number == null) {
            return new ShortNumberParser(null);
        }
        String digits = number.replaceAll("[^0-9]+", "");
        return new ShortNumberParser(digits.length() > SHORT_LENGTH ? digits.substring(digits.length() - SHORT_LENGTH) : digits);
    }
}
