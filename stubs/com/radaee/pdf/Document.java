/*
 * Stand-in for RadaeePDF's Document (com.radaee.pdf), a vendor PDF engine with a native library
 * that no registry serves. Only Open() is called: it checks that the file is a PDF and that the
 * password opens it (PDF standard security handler, revisions 2 to 4). It renders nothing.
 */
package com.radaee.pdf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final byte[] PAD = {
            0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56, (byte) 0xFF,
            (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68, 0x3E, (byte) 0x80, 0x2F,
            0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A};

    private boolean opened;

    /**
     * 0 when the document opens; -1 for a wrong password, -2 for an encryption it doesn't know,
     * -3 for a file that isn't a PDF, -10 when the file can't be read.
     */
    public int Open(String path, String password) {
        // Unlike RadaeePDF's Document, which keeps an opened file so that its pages can be read,
        // this stub reads the whole file only to check its header and password, and keeps nothing
        // of it but a flag.
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return -10;
        }
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            return -3;
        }
        Matcher encryptRef = Pattern.compile("/Encrypt\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(text);
        if (!encryptRef.find()) {
            opened = true;
            return 0;
        }
        Matcher object = Pattern.compile("(?s)\\b" + encryptRef.group(1) + "\\s+" + encryptRef.group(2)
                + "\\s+obj(.*?)endobj").matcher(text);
        Matcher id = Pattern.compile("/ID\\s*\\[\\s*<([0-9A-Fa-f]*)>").matcher(text);
        if (!object.find() || !id.find()) {
            return -3;
        }
        String dict = object.group(1);
        int revision = intOf(dict, "/R", -1);
        if (revision < 2 || revision > 4 || !dict.contains("/Standard")) {
            return -2;
        }
        byte[] owner = stringOf(dict, "/O");
        byte[] user = stringOf(dict, "/U");
        if (owner == null || user == null) {
            return -3;
        }
        int length = revision == 2 ? 5 : intOf(dict, "/Length", 40) / 8;
        boolean encryptMetadata = !dict.matches("(?s).*/EncryptMetadata\\s+false.*");
        byte[] key = key(password == null ? "" : password, owner, intOf(dict, "/P", 0), hex(id.group(1)),
                revision, length, encryptMetadata);
        opened = checkUserPassword(key, user, hex(id.group(1)), revision);
        return opened ? 0 : -1;
    }

    private static byte[] key(String password, byte[] owner, int permissions, byte[] fileId, int revision,
                              int length, boolean encryptMetadata) {
        MessageDigest md5 = md5();
        md5.update(padded(password));
        md5.update(owner, 0, 32);
        md5.update(new byte[]{(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16),
                (byte) (permissions >> 24)});
        md5.update(fileId);
        if (revision >= 4 && !encryptMetadata) {
            md5.update(new byte[]{-1, -1, -1, -1});
        }
        byte[] hash = md5.digest();
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                hash = md5().digest(Arrays.copyOf(hash, length));
            }
        }
        return Arrays.copyOf(hash, length);
    }

    private static boolean checkUserPassword(byte[] key, byte[] user, byte[] fileId, int revision) {
        if (revision == 2) {
            return Arrays.equals(rc4(key, PAD), Arrays.copyOf(user, 32));
        }
        MessageDigest md5 = md5();
        md5.update(PAD);
        md5.update(fileId);
        byte[] value = rc4(key, md5.digest());
        for (int i = 1; i <= 19; i++) {
            byte[] roundKey = new byte[key.length];
            for (int j = 0; j < key.length; j++) {
                roundKey[j] = (byte) (key[j] ^ i);
            }
            value = rc4(roundKey, value);
        }
        return Arrays.equals(value, Arrays.copyOf(user, 16));
    }

    private static byte[] padded(String password) {
        byte[] bytes = password.getBytes(StandardCharsets.ISO_8859_1);
        byte[] result = new byte[32];
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, 0, result, 0, n);
        System.arraycopy(PAD, 0, result, n, 32 - n);
        return result;
    }

    private static byte[] rc4(byte[] key, byte[] input) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] output = new byte[input.length];
        for (int k = 0, i = 0, j = 0; k < input.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            output[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return output;
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int intOf(String dict, String key, int fallback) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s+(-?\\d+)").matcher(dict);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    /** A hex string <...> or a literal string (...) with its escapes. */
    private static byte[] stringOf(String dict, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*([<(])").matcher(dict);
        if (!m.find()) {
            return null;
        }
        int start = m.end();
        if (m.group(1).equals("<")) {
            return hex(dict.substring(start, dict.indexOf('>', start)));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 1;
        for (int i = start; i < dict.length(); i++) {
            char c = dict.charAt(i);
            if (c == '\\') {
                char e = dict.charAt(++i);
                if (e >= '0' && e <= '7') {
                    int end = i;
                    while (end < i + 3 && end < dict.length() && dict.charAt(end) >= '0' && dict.charAt(end) <= '7') {
                        end++;
                    }
                    out.write(Integer.parseInt(dict.substring(i, end), 8));
                    i = end - 1;
                } else {
                    out.write("nrtbf".indexOf(e) >= 0 ? "\n\r\t\b\f".charAt("nrtbf".indexOf(e)) : e);
                }
            } else if (c == ')' && --depth == 0) {
                break;
            } else {
                if (c == '(') {
                    depth++;
                }
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private static byte[] hex(String hex) {
        String digits = hex.replaceAll("\\s", "");
        if (digits.length() % 2 == 1) {
            digits += "0";
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
