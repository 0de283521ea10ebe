package com.sysator.utils.string;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Stand-in, as a Robolectric shadow, for StringUtils' native search filter (library mi9): true when
 * the filter leaves the text out, that is when some word of the query starts no word of the text,
 * ignoring case and accents; with wildcards, "*" stands for any run of characters and "?" for one.
 */
@Implements(StringUtils.class)
public class ShadowStringUtils {
    @Implementation
    protected static boolean searchFilter(String text, String query, boolean useWildcard) {
        String[] words = fold(text).split("[^\\p{L}\\p{N}*?]+");
        for (String part : fold(query).split("\\s+")) {
            if (part.isEmpty()) {
                continue;
            }
            String pattern = useWildcard ? toRegex(part) : java.util.regex.Pattern.quote(part) + ".*";
            boolean found = false;
            for (String word : words) {
                found |= word.matches(pattern);
            }
            if (!found) {
                return true;
            }
        }
        return false;
    }

    private static String toRegex(String part) {
        StringBuilder regex = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.append(".*").toString();
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
