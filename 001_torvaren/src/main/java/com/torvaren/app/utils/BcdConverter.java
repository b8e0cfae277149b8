package com.torvaren.app.utils;

public class BcdConverter {

    private BcdConverter() {
    }

    /**
     * Packs two decimal digits a byte, the first digit in the high nibble: "20241231" gives
     * {0x20, 0x24, 0x12, 0x31}. An odd count of digits gets a leading 0.
     */
    public static byte[] stringToBcd(String digits) {
        // e.g. "123" becomes "0123", giving {0x01, 0x23}.
        String str = (digits.length() % 2 == 0) ? digits : "0" + digits;
        byte[] bcd = new byte[str.length() / 2];
        for (int ii = 0; ii < bcd.length; ii++) {
            // Input must hold only the digits 0-9; Character.digit returns -1 for anything else.
            int high = Character.digit(str.charAt(ii * 2), 10);
            int low = Character.digit(str.charAt(ii * 2 + 1), 10);
            bcd[ii] = (byte) ((high << 4) | low);
        }
        return bcd;
    }
}
