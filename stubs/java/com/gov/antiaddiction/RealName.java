// Small working replacement for the state's real-name service, which can't be had here. A record
// holds a name and the birth date read from a valid resident ID number; it lives in memory only.
// It answers at once; it answers onVerifing, after keeping the record, only while a test's own
// call to setVerifying(true) holds.
package com.gov.antiaddiction;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.HashMap;
import java.util.Map;

/**
 * Records are keyed by userKey: startAuthentication answers INVALID_INFO for an empty name or an
 * ID number that fails birthDate's checks, and otherwise stores or overwrites the record. Until
 * then, queryAuthentication and getRealName answer NO_RECORD. getRealName sends midnight of the
 * birth date in the system zone as epoch milliseconds, and getAgeFromStamp turns that back into
 * whole years up to today.
 */
public final class RealName {
    public static final int INVALID_INFO = 1;
    public static final int NO_RECORD = 2;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARACTERS = "10X98765432";
    private static final DateTimeFormatter BIRTH_DATE =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final RealName INSTANCE = new RealName();
    private static boolean verifying;

    public interface realNameCallBack {
        void onSuccess(String name, String age_stamp);
        void onFailed(int code);
    }

    public interface AuthenticationCallBack {
        void onSuccess(String name);
        void onVerifing();
        void onFailed(int code);
    }

    private final Map<String, String> names = new HashMap<>();
    private final Map<String, LocalDate> birthDates = new HashMap<>();

    public static RealName instance() {
        return INSTANCE;
    }

    public static void setVerifying(boolean pending) {
        verifying = pending;
    }

    public synchronized void startAuthentication(String userKey, String name, String idNumber, AuthenticationCallBack callBack) {
        LocalDate birthDate = birthDate(idNumber);
        if (name.isEmpty() || birthDate == null) {
            callBack.onFailed(INVALID_INFO);
            return;
        }
        names.put(userKey, name);
        birthDates.put(userKey, birthDate);
        if (verifying) {
            callBack.onVerifing();
        } else {
            callBack.onSuccess(name);
        }
    }

    public synchronized void queryAuthentication(String userKey, AuthenticationCallBack callBack) {
        if (names.containsKey(userKey)) {
            callBack.onSuccess(names.get(userKey));
        } else {
            callBack.onFailed(NO_RECORD);
        }
    }

    public synchronized void getRealName(String userKey, realNameCallBack callBack) {
        if (names.containsKey(userKey)) {
            long stamp = birthDates.get(userKey).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            callBack.onSuccess(names.get(userKey), String.valueOf(stamp));
        } else {
            callBack.onFailed(NO_RECORD);
        }
    }

    public int getAgeFromStamp(String age_stamp) {
        LocalDate birthDate = Instant.ofEpochMilli(Long.parseLong(age_stamp))
                .atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(birthDate, LocalDate.now()).getYears();
    }

    // The birth date of an 18-character resident ID number (GB 11643), or null if it is not valid.
    private static LocalDate birthDate(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
        }
        if (idNumber.charAt(17) != CHECK_CHARACTERS.charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birthDate = LocalDate.parse(idNumber.substring(6, 14), BIRTH_DATE);
            return birthDate.isBefore(LocalDate.now()) ? birthDate : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
