package com.welbevik.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.welbevik.R;
import com.welbevik.listners.DoubleButtonClickListener;
import com.welbevik.listners.SingleButtonClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the screens: dialogs, field styles, parsing, formatting and small view tasks.
 */
public class CommonUtilities {

    /**
     * Sunday first, the flag order createDays reads; index i names flag i.
     */
    private static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final int DEFAULT_ROUTE_COLOR = Color.parseColor("#74B137");
    /**
     * Keyed by asset path and kept for the life of the process, so each font file is read from
     * assets once.
     */
    private static final HashMap<String, Typeface> TYPEFACE_CACHE = new HashMap<>();

    //region Dialogs

    /**
     * Shows a dialog with a title, a message and an OK button that closes it.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), null)
                .show();
    }

    /**
     * Builds the loading dialog (not shown: callers call show()). It cannot be cancelled unless
     * the caller allows it.
     */
    public static Dialog createCustomProgressDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_progress);
        ((TextView) dialog.findViewById(R.id.dialog_customprogress_title)).setText(message);
        // Back and outside taps do nothing, so the caller has to dismiss it when the work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Yes/no dialog without a title. Either button closes it after calling the listener.
     */
    public static void showUserInteractiveTwoButtonDialog(Context context, String message, String positiveText,
                                                          String negativeText, DoubleButtonClickListener listener) {
        showTwoButtonDialog(context, null, message, positiveText, negativeText, listener);
    }

    /**
     * Two-button dialog with an optional title (null for none). Either button closes it after
     * calling the listener.
     */
    public static void showUserInteractiveStackTwoButtonDialog(String title, Context context, String message,
                                                               String positiveText, String negativeText,
                                                               DoubleButtonClickListener listener) {
        showTwoButtonDialog(context, title, message, positiveText, negativeText, listener);
    }

    private static void showTwoButtonDialog(Context context, String title, String message, String positiveText,
                                            String negativeText, final DoubleButtonClickListener listener) {
        // Created but not shown, so the button listeners below can refer to this dialog; a null
        // title shows no title area.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                (d, which) -> listener.onPositionButtonClick(dialog, dialog.getButton(which)));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                (d, which) -> listener.onNegativeButtonClick(dialog, dialog.getButton(which)));
        dialog.show();
    }

    /**
     * Dialog with a message and one button, which closes it after calling the listener.
     */
    public static void showUserInteractiveAlertDialogWithSingleButton(Context context, String message,
                                                                      String buttonText,
                                                                      final SingleButtonClickListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonText,
                (d, which) -> listener.onButtonClick(dialog, dialog.getButton(which)));
        dialog.show();
    }

    /**
     * Information dialog: the title, then a heading line and a message as its text, and an OK
     * button that closes it.
     */
    public static void showOneButtonDialog(Context context, String title, String heading, String message) {
        showErrorDialog(context, title, heading + "\n\n" + message);
    }

    //endregion

    //region Views

    /**
     * Hides the soft keyboard of the activity's focused view, or of the given view. With neither
     * (a spinner reports its selection with a null view before it is laid out) there is none to hide.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focused == null) {
            focused = view;
        }
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Neutral look of a field.
     */
    public static void setDefaultEditText(Context context, EditText editText) {
        editText.setTextColor(ContextCompat.getColor(editText.getContext(), R.color.edit_text_default_color));
    }

    /**
     * Neutral look of a field, with its tick hidden.
     */
    public static void setDefaultEditText(Context context, EditText editText, ImageView tick) {
        setDefaultEditText(context, editText);
        tick.setVisibility(View.GONE);
    }

    /**
     * "Valid" look of a field.
     */
    public static void setSuccessEditText(Context context, EditText editText) {
        editText.setTextColor(ContextCompat.getColor(editText.getContext(), R.color.edit_text_success_color));
    }

    /**
     * "Valid" look of a field, with its tick shown.
     */
    public static void setSuccessEditText(Context context, EditText editText, ImageView tick) {
        setSuccessEditText(context, editText);
        tick.setVisibility(View.VISIBLE);
    }

    /**
     * Shows (VISIBLE) or hides (GONE) the view at once and returns a fade for the caller to start.
     */
    public static Animation expandAnimate(View view, boolean expand) {
        view.setVisibility(expand ? View.VISIBLE : View.GONE);
        // Showing fades alpha from 0 to 1 over 200 ms; hiding starts and ends at 1.
        Animation animation = new AlphaAnimation(expand ? 0f : 1f, 1f);
        animation.setDuration(200);
        return animation;
    }

    /**
     * The reverse of expandAnimate: true collapses (hides) the view, false shows it.
     */
    public static Animation collapseAnimate(View view, boolean collapse) {
        return expandAnimate(view, !collapse);
    }

    /**
     * Transition of a fragment transaction; kept plain (no animation resources).
     */
    public static void animateLeftToRight(FragmentTransaction transaction) {
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
    }

    public static Typeface getTypeFace(Context context, String fontName) {
        Typeface typeface = TYPEFACE_CACHE.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            TYPEFACE_CACHE.put(fontName, typeface);
        }
        return typeface;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounded to the nearest pixel: 16 dp at density 2.625 gives 42 px, and 3 dp at 1.5 gives
        // 5 px because 4.5 rounds up.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Frames of the loading animation (framework drawables).
     */
    public static int[] getResForIcon(Context context) {
        return new int[]{android.R.drawable.presence_invisible, android.R.drawable.presence_away,
                android.R.drawable.presence_online};
    }

    /**
     * Parses "#RRGGBB"; null or a malformed value gives the default route green.
     */
    public static int getColorFromHexString(String hexColor) {
        if (hexColor == null) {
            return DEFAULT_ROUTE_COLOR;
        }
        try {
            // Trimmed so spaces around the value do not fail; Color.parseColor also takes
            // #AARRGGBB and some color names such as "red".
            return Color.parseColor(hexColor.trim());
        } catch (IllegalArgumentException e) {
            return DEFAULT_ROUTE_COLOR;
        }
    }

    //endregion

    //region Validation

    public static boolean checkIsEdittextFilled(EditText editText) {
        return editText.getText().toString().trim().length() > 0;
    }

    public static boolean isValidEmail(CharSequence email) {
        // Checks the whole text against the platform pattern; null and "" give false without
        // reaching the matcher.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isAlphaNumericText(String text) {
        // Only ASCII letters and digits, with at least one of them; an empty text gives false and
        // null throws.
        return text.matches("[a-zA-Z0-9]+");
    }

    /**
     * Returns the card type ("visa", "mastercard", "american express", "discover", "diners club"
     * or "jcb card") of a number that passes the Luhn check, else "NOT_VALID".
     */
    public static String getCreditCardType(String cardNumber) {
        // Needs 12 to 19 ASCII digits with no spaces or dashes; anything else fails before the
        // checksum.
        if (!cardNumber.matches("\\d{12,19}")) {
            return "NOT_VALID";
        }
        int sum = 0;
        boolean doubleDigit = false;
        // This is the Luhn check from the rightmost digit, doubling every second one. A doubled
        // digit above 9 loses 9, so 7 gives 14 and then 5. For 4111111111111111 the sum is 30, so
        // the number passes.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (doubleDigit) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleDigit = !doubleDigit;
        }
        if (sum % 10 != 0) {
            return "NOT_VALID";
        }
        // Types are tried in this order, and each pattern also fixes the length: visa 13, 16 or 19
        // digits, mastercard 16, american express 15, discover 16 to 19, diners club 14, jcb card
        // 16.
        if (cardNumber.matches("4(\\d{12}|\\d{15}|\\d{18})")) {
            return "visa";
        } else if (cardNumber.matches("(5[1-5]\\d{2}|222[1-9]|22[3-9]\\d|2[3-6]\\d{2}|27[01]\\d|2720)\\d{12}")) {
            return "mastercard";
        } else if (cardNumber.matches("3[47]\\d{13}")) {
            return "american express";
        } else if (cardNumber.matches("(6011|65\\d{2}|64[4-9]\\d)\\d{12,15}")) {
            return "discover";
        } else if (cardNumber.matches("3(0[0-5]|[689]\\d)\\d{11}")) {
            return "diners club";
        } else if (cardNumber.matches("35(2[89]|[3-8]\\d)\\d{12}")) {
            return "jcb card";
        }
        return "NOT_VALID";
    }

    public static boolean isInternetConnectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean hasTelePhonyFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Opens the dialer with the number (no call permission needed).
     */
    public static void callPhone(Context context, String number) {
        // Throws ActivityNotFoundException where no app handles tel: URIs.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    //endregion

    //region Parsing and formatting

    /**
     * Parses the text, giving the default for null, blank or non-numeric text.
     */
    public static double convertStringToDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int convertStringToInteger(String value, int defaultValue) {
        try {
            // Out-of-range text such as "3000000000" throws NumberFormatException and gives the
            // default, as does a decimal like "1.5".
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Two decimals with a "." and no grouping, for example 1234.5 gives "1234.50".
     */
    public static String doubleDigitDecimalFormat(double value) {
        // Locale.US keeps the "." whatever the device locale; a German default locale would give
        // "1234,50".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Decodes an encoded polyline; null gives an empty list.
     */
    public static List<LatLng> decodePoly(String encoded) {
        List<LatLng> points = new ArrayList<>();
        if (encoded == null) {
            return points;
        }
        // lat and lng are running totals in units of 1e-5 degrees; each encoded value is the
        // change from the previous point.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int shift = 0, result = 0, b;
            do {
                // Each character minus 63 carries 5 bits, lowest first; 0x20 set means another
                // chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The sign sits in bit 0, so an odd result is negative: 2 gives +1 and 1 gives -1
            // (~0). "AA" decodes to one point (0.00001, 0.00001).
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Both must be reset before the longitude, or its bits would pile onto the latitude's.
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /**
     * Turns the 7 day flags (Sunday first, "1" = chosen) into names, for example "0100010" gives
     * "Mon, Fri". Null gives null.
     */
    public static String createDays(String dayFlags) {
        if (dayFlags == null) {
            return null;
        }
        StringBuilder days = new StringBuilder();
        // Reads at most 7 flags. Extra characters are ignored, a shorter text reads only what it
        // has, and all zeros gives "".
        for (int i = 0; i < DAY_NAMES.length && i < dayFlags.length(); i++) {
            if (dayFlags.charAt(i) == '1') {
                if (days.length() > 0) {
                    days.append(", ");
                }
                days.append(DAY_NAMES[i]);
            }
        }
        return days.toString();
    }

    /**
     * Upper-cases the first letter of each word and lower-cases the rest.
     */
    public static String toTitleCase(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // Only whitespace starts a new word, so "o'neil-smith" gives "O'neil-smith" and "hELLO
            // wORLD" gives "Hello World".
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    //endregion
}
