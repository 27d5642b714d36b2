/*
 * Runs AESEncryptor's command line with "-e" on two strings, reads the encrypted values from what
 * it prints, and runs it with "-d" on those values. The test expects the two original strings back
 * in their original order. run() captures standard output while main runs and picks out the value
 * after each "label : " line.
 */
package com.dorlera.exam.web.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class AESEncryptorTest {

    /** @return what main prints after "label : " on each line. */
    private static List<String> run(String label, String... args) throws Exception {
        // The real output stream is saved and restored in finally, so output returns to the
        // console even when main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on and the charset matches the one used to read the bytes back.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AESEncryptor.main(args);
        } finally {
            System.setOut(out);
        }
        List<String> values = new ArrayList<String>();
        // The label is used as a regular expression. ".*" stops at a line end, so each match is
        // one printed line, and trim drops trailing spaces or a carriage return.
        Matcher matcher = Pattern.compile(label + " : (.*)").matcher(printed.toString("UTF-8"));
        while (matcher.find()) {
            values.add(matcher.group(1).trim());
        }
        return values;
    }

    @Test
    public void encryptsAndDecryptsBackTwoStrings() throws Exception {
        List<String> encrypted = run("Encrypted Text", "-e", "dbuser", "s3cret pass");
        assertEquals(2, encrypted.size());
        assertEquals("[dbuser, s3cret pass]",
                run("Decrypted Text", "-d", encrypted.get(0), encrypted.get(1)).toString());
    }
}
