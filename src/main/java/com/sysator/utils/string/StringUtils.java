/*
 * Collects static string helpers: blank checks, UTF-8 stream reading, lowercase hex encoding,
 * number formatting that always uses '.', a match test that settles null and empty cases before
 * calling native code, and editing of comma-separated lists. The list helpers work by round trips:
 * splitCommaList turns the text into entries, they edit the list, and joinCommaList rebuilds the
 * text, which also drops empty entries.
 */
package com.sysator.utils.string;

import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtils {
	public static boolean isEmpty(String value) {
		// True for null, for "" and for whitespace-only text such as "  \t".
		return value == null || value.equalsIgnoreCase("") || value.trim().length() <= 0;
	}

	/**
	 * Appends "\n" after every line, including the last, so "a\r\nb" becomes "a\nb\n". A read
	 * error is swallowed and the text read so far is returned, and the stream is closed in every
	 * case.
	 */
	public static String readStreamToString(InputStream in) {
		StringBuilder sb = new StringBuilder();
		try { 
		    BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8")); 
		    for (String line = r.readLine(); line != null; line = r.readLine()){
		        sb.append(line).append("\n");
		    }
		    
		} catch (Exception e) {
			
		}
		finally {
			try {
				in.close();
			} catch (IOException e) {
				DebugTrace.logException("Exceptions", e);
			}
		}
		return sb.toString();
	}

	final private static byte[] HEX_DIGITS = new byte[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Each byte is masked to 0..255 and emitted high nibble first, e.g. (byte)0xAF gives c=175,
	 * then 'a' and 'f'. The output is twice the input length, and any throwable, such as one from
	 * a null array, is rethrown unchanged.
	 */
	public static String bytesToHex(byte[] bytes) {
        try {
            byte[] out = new byte[bytes.length * 2];
            int i = 0;
            for (byte b : bytes) {
                int c = b & 0xFF;
                out[i++] = HEX_DIGITS[c >>> 4];
                out[i++] = HEX_DIGITS[c & 0x0F];
            }
            return new String(out, "ASCII");
        } catch (Throwable e) {
            throw StringUtils.<RuntimeException>sneakyThrow(e);
        }
    }

	public static String floatToString(float val) {
		String tmp = String.valueOf(val);
		if (tmp != null) {
			if (tmp.contains(",")) {
				tmp = tmp.replace(",", ".");
			}
		}
		return tmp;
	}

	/** Formats the value with four decimal places, always using '.' as separator.
	 *
	 * @param val
	 * @return string in format 9.9999.
	 */
	public static String floatToFixedString(float val) {
		final short decimals = 4;
		// The inner format builds "%.4f", and the outer one uses the default locale, so a comma
		// locale gives 1.5 as "1,5000", which the replace below turns into "1.5000".
		String tmp = String.format(String.format("%%.%df", decimals), val );
		if (tmp != null) {
			if (tmp.contains(",")) {
				tmp = tmp.replace(",", ".");
			}
		}
		return tmp;
	}

    //Functions related to Filter
    public static native boolean searchFilter(String filter, String text, boolean useWildcard);

    /**
     * With content null the result is true whatever the query. With content present and the query
     * null or empty, it is false. Only the remaining cases reach native code, with content passed
     * as its filter argument and query as its text argument.
     */
    public static boolean matchesSearch(final String content, final String query, boolean useWildcard) {
        boolean matches = false;

        if (content == null && query == null) {
            matches = true;
        } else if (content != null && (query == null || query.length() == 0)) {
            matches = false;
        } else if (content == null && query != null) {
            matches = true;
        } else if (content.length() == 0 && query.length() == 0) {
            matches = false;
        } else {
            matches = StringUtils.searchFilter(content, query, useWildcard);
        }

        return matches;
    }

    /**
     * Empty pieces are dropped, so "a,,b," gives [a, b]. A null input fails inside the try and
     * yields null.
     */
    public static final ArrayList<String> splitCommaList(String commalist) {
    	try {
    		ArrayList<String> arr = new ArrayList<>();
    		String[] str = commalist.split(",");
    		for (String s : str) {
    			if ((s.length() != 0) && !((s.length() == 1) && (s.charAt(0) == ','))) {
    				arr.add(s);
    			}
    		}
    		return arr;
    	} catch (Exception e) {}

    	return null;
    }

    /**
     * Null elements are skipped and the trailing comma is removed, so [a, null, b] gives "a,b" and
     * an empty list gives "". A null list yields null.
     */
    public static final String joinCommaList(List<String> list) {
    	try {
	    	StringBuffer sb = new StringBuffer("");
	    	for (String s : list) {
	    		if (s != null) {
		    		sb.append(s);
		    		sb.append(',');
	    		}
	    	}

	    	if (sb.length() > 0) {
	    		sb.deleteCharAt(sb.length() - 1);
	    	}
	    	return sb.toString();
    	} catch (Exception e) {}

    	return null;
    }

    // Moves the value to the end of the list, appending it if it was not present.
    public static final String addToCommaList(String commalist, String newValue) {
    	// Only the first match is removed, so "a,b,a" plus "a" becomes "b,a,a". A null list stays
    	// null through both helpers, and null is returned.
    	ArrayList<String> oldArr = splitCommaList(removeFromCommaList(commalist, newValue));
    	if (oldArr != null) {
    		oldArr.add(newValue);

    		String s = joinCommaList(oldArr);
    		if (s != null) {
    			return s;
    		}
    	}
    	return commalist;
    }

    /**
     * Removes at most the first equal entry; the rebuild also drops empty entries, so "a,,b" minus
     * "x" returns "a,b".
     */
    public static final String removeFromCommaList(String commalist, String value) {
    	ArrayList<String> oldArr = splitCommaList(commalist);
    	if (oldArr != null) {
    		for (int i=0; i<oldArr.size(); i++) {
    			if (oldArr.get(i).equals(value)) {
    				oldArr.remove(i);
    				break;
    			}
    		}

    		String s = joinCommaList(oldArr);
    		if (s != null) {
    			return s;
    		}
    	}
    	return commalist;
    }

    /**
     * Returns a Boolean rather than a boolean: for a null list the answer is true only when value
     * is also null.
     */
    public static final Boolean commaListContains(String commalist, String value) {
    	ArrayList<String> oldArr = splitCommaList(commalist);
    	if (oldArr != null) {
    		for (int i=0; i<oldArr.size(); i++) {
    			if (oldArr.get(i).equals(value)) {
    				return true;
    			}
    		}
    		return false;
    	}

    	if (commalist == null) {
    		return (value == null);
    	}

    	return null;
    }

    public static final String escapeXml(String s) {
    	// Ampersands go first so the entities added by later steps are not escaped again. A null s
    	// throws.
    	s = s.replaceAll("&", "&amp;");
    	s = s.replaceAll("<", "&lt;");
    	s = s.replaceAll(">", "&gt;");
    	s = s.replaceAll("'", "&apos;");
    	s = s.replaceAll("\"", "&quot;");
    	return s;
    }
    
    public static final String formatUsLocale(String format, Object ... args) {
    	// Locale.US fixes '.' as the decimal separator whatever the device locale.
    	return String.format(Locale.US, format, args);
    }

	public static String capitalize(String str) {
		Locale locale = Locale.getDefault();
		// Only the first char is upper-cased, using the default locale's rules; null and "" are
		// returned as given.
		return !TextUtils.isEmpty(str) ? str.substring(0, 1).toUpperCase(locale) + str.substring(1) : str;
    }

    // Rethrows any throwable without declaring or wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at run time, and callers infer T as
        // RuntimeException, so checked exceptions escape undeclared. The return type lets a caller
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
