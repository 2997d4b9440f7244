package am.ucom.services.vta.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeManager {

    /**
     * Parses the text with the given SimpleDateFormat pattern. Text that doesn't fit gives null.
     */
    public static Date toDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
