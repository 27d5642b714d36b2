/*
 * Escapes whitespace in QTI XHTML markup as numeric character references while leaving script
 * bodies unchanged. Each public entry point first has removeScripts swap every dyn body and ${...}
 * body for its list index. It then runs whitespace passes that edit one StringBuilder in place,
 * and has replaceScripts restore the saved bodies by index, so those two calls must bracket the
 * passes with the same list. One Matcher per call is carried through these steps, switched by
 * usePattern and reset. Each edit loop shifts its search position by the length change of every
 * replacement.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The WhiteSpaceMutator rewrites whitespace in QTI XHTML content as character references
 * (&#09; for tabs, &#32; for spaces, &#13;&#10; for line breaks inside pre-wrap paragraphs).
 * Script content (dyn elements and ${...} expressions) is swapped out for index placeholders
 * before mutation and restored afterwards, so it is left untouched.
 */
public class WhiteSpaceMutator {

    private WhiteSpaceMutator() {
    }

    /**
     * Group 1 is the whole text run after a '>', since [^<] cannot pass a '<'. It is taken only
     * when that '<' opens or closes a tag, so in "<b>1 < 2</b>" neither run matches. Under
     * COMMENTS each "# ...\n" piece is a regex comment and pattern whitespace is ignored.
     */
    private static final Pattern BETWEEN_TAGS = Pattern.compile(
            "# Finds text after lookbehind for '>' and before lookahead for '<tag>'\n" +
                    "# Lookbehind for '>'\n" +
                    "(?<=>)" +
                    "# content between tags followed by a close or open tag, possibly with attribtues \n" +
                    "([^<]+?)" +
                    "(?=</?\\w+(?:\\b[^>]*>))",
            Pattern.DOTALL | Pattern.COMMENTS);
    /**
     * The \b after p keeps tags such as <param> out, and the reluctant body ends at the first
     * </p>.
     */
    private static final Pattern IN_PARAGRAPH = Pattern.compile(
            "# Non-capturing group which finds an opening paragraph tag with possible attributes \n" +
                    "(?:<p\\b[^>]*?>)" +
                    "# Capturing group for the paragraph's body \n" +
                    "(.*?)" +
                    "# Non-capturing group which finds the closing paragraph tag \n" +
                    "(?:</p>)",

            Pattern.DOTALL | Pattern.COMMENTS);
    /**
     * Exactly one of group 1 (dyn body) and group 2 (${...} body, which cannot hold '}') takes
     * part in a match; either may be empty.
     */
    private static final Pattern SCRIPTS = Pattern.compile(
            "# identifies openening dyn tag with possible attributes\n" +
                    "(?:<dyn\\b[^>]*?>)" +
                    "# tag content followed by the closing tag \n" +
                    "(.*?)" +
                    "(?:</dyn>)" +
                    "# OR the start of a script expression \\$\\{  \n" +
                    "|(?:\\$\\{)" +
                    "# followed by its content and terminator }\n" +
                    "([^}]*?)" +
                    "(?:})",
            Pattern.DOTALL | Pattern.COMMENTS);
    /**
     * After removeScripts every dyn and ${...} body is just its decimal index, and group 1 or
     * group 2 holds it as in SCRIPTS.
     */
    private static final Pattern SCRIPTS_INDEX = Pattern.compile(
            "# Like the scriptsPattern pattern, but \n" +
                    "# locates digits between dyn tags OR \\$\\{ and } delimeters \n" +
                    "(?:<dyn\\b[^>]*?>)(\\d+)(?:</dyn>)|(?:\\$\\{)(\\d+)(?:})",
            Pattern.DOTALL | Pattern.COMMENTS);
    /**
     * Without MULTILINE, ^ and $ mean the ends of the whole input, so in "  a\n b " only the two
     * leading spaces and the final space match.
     */
    private static final Pattern TRIM_WHITESPACE = Pattern.compile("(^\\s+|\\s+$)");
    /**
     * Shared by every call to preserveLeadingTrailingWhiteSpace, which resets it onto its input
     * each time.
     */
    private static final Matcher WHITESPACE_MATCHER = TRIM_WHITESPACE.matcher("");
    /**
     * Group 1 is the body of a p whose open tag holds white-space:pre-wrap, with spaces allowed
     * around the colon.
     */
    private static final Pattern WHITESPACE_PRE_WRAP = Pattern.compile(
            "# Non-capturing group which locates an opening paragraph with a\n" +
                    "# style attribute contianing pre-wrap white-space directive \n" +
                    "(?:<p[^>]*?white-space\\s*:\\s*pre-wrap[^>]*?>)" +
                    "# Capturing group for paragraph body \n" +
                    "(.*?)" +
                    "# Non-capturing group which finds the closing paragraph tag \n" +
                    "(?:</p>)",
            Pattern.DOTALL | Pattern.COMMENTS);
    /**
     * Each alternative captures exactly one group, which findGroup picks out. For the body
     * "a\tb<br/>c d", alternative two takes "a\tb" before the first tag and alternative three
     * takes "c d" after the last one.
     */
    private static final Pattern WHITESPACE_PRE_WRAP_TARGETS = Pattern.compile(
            "# Find text as PCData within an element\n" +
                    "(?<=[>])" +
                    "([^<]+?)" +
                    "(?=[<])" +
                    "# Or starts a line and precedes an open tag\n" +
                    "|^([^<]+?)(?=[<])" +
                    "# Or ends a line following a tag\n" +
                    "|(?<=[>])([^<]+)$" +
                    "# or is on a line without any tags\n" +
                    "|^([^<^>]+?)$",
            Pattern.DOTALL | Pattern.COMMENTS);

    /**
     * Tabs are replaced first, or \s would turn them into &#32;. CR and LF are dropped rather than
     * turned into spaces, so " \t\r\n" becomes "&#32;&#09;".
     */
    private static String convertWhiteSpace(String input) {
        return input.replaceAll("\t", "&#09;")
                .replaceAll("[\n\r]", "")
                .replaceAll("\\s", "&#32;");
    }

    /**
     * Only tabs in text runs change, so tabs inside a tag's attributes stay literal.
     */
    private static StringBuilder handleIntraTagTabs(StringBuilder text) {
        Matcher matcher = WhiteSpaceMutator.BETWEEN_TAGS.matcher(text);
        int position = 0;
        // find(int) resets the matcher, so each round sees the builder's new length; a single tab
        // turned into &#09; moves the position by 4.
        while (matcher.find(position)) {
            position = matcher.end();
            String matchText = matcher.group(1);
            StringBuilder replacementText = new StringBuilder(matchText.replaceAll("\t", "&#09;"));
            text.replace(matcher.start(1), matcher.end(1), replacementText.toString());
            // shift the search position by the length change of the replaced text
            position += replacementText.length() - matchText.length();
        }
        return text;
    }

    /**
     * Escapes only the edges of each text run, so ">\n  x y<" gives "&#32;&#32;x y" because CR/LF
     * are dropped; the inner space is left for the pair pass in mutateCDATA.
     */
    private static void handleIntraTagWhiteSpace(StringBuilder text, Matcher matcher) {
        matcher.usePattern(BETWEEN_TAGS);
        matcher.reset(text);
        int position = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            String matchText = matcher.group(1);
            StringBuilder replacementText = preserveLeadingTrailingWhiteSpace(new StringBuilder(matchText));
            text.replace(matcher.start(1), matcher.end(1), replacementText.toString());
            position += replacementText.length() - matchText.length();
        }
    }

    /**
     * Each whole paragraph, tags included, is copied, has tabs in its text runs escaped, and is
     * written back.
     */
    private static void handleParagraphWhiteSpaceNormal(StringBuilder text, Matcher matcher) {
        matcher.usePattern(IN_PARAGRAPH);
        matcher.reset(text);
        int position = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            String matchText = matcher.group();
            StringBuilder replacementText = handleIntraTagTabs(new StringBuilder(matchText));
            // Only the single whitespace character right after </object> becomes &#32;.
            replacementText.replace(0, replacementText.length(),
                    replacementText.toString().replaceAll("</object>\\s", "</object>&#32;"));
            text.replace(matcher.start(), matcher.end(), replacementText.toString());
            position += replacementText.length() - matchText.length();
        }
    }

    /**
     * Only group 1 is replaced, so the paragraph's own tags stay as written.
     */
    private static void handlePragraphWhiteSpacePreWrap(StringBuilder text, Matcher matcher) {
        matcher.usePattern(WHITESPACE_PRE_WRAP);
        matcher.reset(text);
        int position = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            String matchText = matcher.group(1);
            StringBuilder replacementText = new StringBuilder(preformPreWrap(matchText));
            text.replace(matcher.start(1), matcher.end(1), replacementText.toString());
            position += replacementText.length() - matchText.length();
        }
    }

    /**
     * For "<b> x</b>${a  b}" the text becomes "<b> x</b>${0}", then "<b>&#32;x</b>${0}", then
     * "<b>&#32;x</b>${a  b}"; the double space survives because scripts are out during the tab and
     * pair passes.
     */
    public static String mutateCDATA(String input) {
        Validator.notNull("input", input);
        if (input.length() == 0) {
            return input;
        }
        StringBuilder text = preserveLeadingTrailingWhiteSpace(new StringBuilder(input));
        List<String> scripts = new LinkedList<>();
        Matcher matcher = WhiteSpaceMutator.SCRIPTS.matcher("");
        removeScripts(text, matcher, scripts);
        text.replace(0, text.length(), text.toString().replaceAll("\t", "&#09;"));
        handleIntraTagWhiteSpace(text, matcher);
        // Each non-overlapping pair of whitespace characters becomes two &#32; and a lone one
        // stays literal, so "a   b" becomes "a&#32;&#32; b".
        text.replace(0, text.length(), text.toString().replaceAll("\\s{2}", "&#32;&#32;"));
        replaceScripts(text, matcher, scripts);
        return text.toString();
    }

    public static String mutateParagraphWhiteSpace(String input) {
        Validator.notNull("input", input);
        if (input.length() == 0) {
            return input;
        }
        StringBuilder text = new StringBuilder(input);
        List<String> scripts = new LinkedList<>();
        Matcher matcher = WhiteSpaceMutator.SCRIPTS.matcher("");
        removeScripts(text, matcher, scripts);
        // Pre-wrap bodies go first so that their CR/LF become &#13;&#10; before the next pass,
        // which turns a whitespace character right after </object> into &#32;.
        handlePragraphWhiteSpacePreWrap(text, matcher);
        handleParagraphWhiteSpaceNormal(text, matcher);
        replaceScripts(text, matcher, scripts);
        return text.toString();
    }

    /**
     * Each CR and each LF becomes its own &#13;&#10;, so "\r\n" yields "&#13;&#10;&#13;&#10;".
     * Tabs are converted before \s for the same reason as in convertWhiteSpace.
     */
    private static String preformPreWrap(String input) {
        StringBuilder result = new StringBuilder(input);
        Matcher matcher = WHITESPACE_PRE_WRAP_TARGETS.matcher(result);
        int position = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            int group = findGroup(matcher);
            if (group == -1) {
                throw new IllegalStateException("Expected at least one match group");
            }
            String matchText = matcher.group(group);
            String replacementText = matchText
                    .replaceAll("\t", "&#09;")
                    .replaceAll("[\n\r]", "&#13;&#10;")
                    .replaceAll("\\s", "&#32;");
            result.replace(matcher.start(group), matcher.end(group), replacementText);
            position += replacementText.length() - matchText.length();
        }
        return result.toString();
    }

    /**
     * Returns the lowest-numbered group that took part in the current match, or -1 if none did.
     */
    private static int findGroup(Matcher matcher) {
        int numGroups = matcher.groupCount();
        int result = -1;
        for (int foundGroup = 1; foundGroup <= numGroups; foundGroup++) {
            if (matcher.group(foundGroup) != null) {
                result = foundGroup;
                break;
            }
        }
        return result;
    }

    /**
     * Edits input in place and returns it, so "  a\t" becomes "&#32;&#32;a&#09;".
     */
    private static StringBuilder preserveLeadingTrailingWhiteSpace(StringBuilder input) {
        // An all-whitespace input is one leading match, so " \n" becomes "&#32;" and no trailing
        // match follows.
        WHITESPACE_MATCHER.reset(input);
        int position = 0;
        while (WHITESPACE_MATCHER.find(position)) {
            position = WHITESPACE_MATCHER.end();
            String matchText = WHITESPACE_MATCHER.group(1);
            String replacementText = convertWhiteSpace(matchText);
            input.replace(WHITESPACE_MATCHER.start(1), WHITESPACE_MATCHER.end(1), replacementText);
            position += replacementText.length() - matchText.length();
        }
        return input;
    }

    private static void removeScripts(StringBuilder text, Matcher matcher, Collection<String> scripts) {
        matcher.usePattern(SCRIPTS);
        matcher.reset(text);
        int position = 0;
        int scriptIndex = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            int matchIndex = matcher.group(1) != null ? 1 : 2;
            String script = matcher.group(matchIndex);
            scripts.add(script);
            // Indices count up from 0 in document order and equal positions in scripts:
            // "<dyn>x+y</dyn>${a}" becomes "<dyn>0</dyn>${1}" with scripts [x+y, a], and the first
            // shift is 1 - 3 = -2.
            String replacementText = String.valueOf(scriptIndex++);
            text.replace(matcher.start(matchIndex), matcher.end(matchIndex), replacementText);
            position += replacementText.length() - script.length();
        }
    }

    private static void replaceScripts(StringBuilder text, Matcher matcher, List<String> scripts) {
        matcher.usePattern(SCRIPTS_INDEX);
        matcher.reset(text);
        int position = 0;
        while (matcher.find(position)) {
            position = matcher.end();
            int matchIndex = matcher.group(1) != null ? 1 : 2;
            String matchText = matcher.group(matchIndex);
            // The digits are parsed back into the list index that removeScripts gave this body.
            String replacementText = scripts.get(Integer.valueOf(matchText));
            text.replace(matcher.start(matchIndex), matcher.end(matchIndex), replacementText);
            position += replacementText.length() - matchText.length();
        }
    }
}
